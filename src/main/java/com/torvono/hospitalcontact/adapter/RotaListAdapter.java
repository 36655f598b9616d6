/*
 * Adapter for the rota list. Each row shows the department, importance and status names, plus one
 * line that joins the occurrence time and the description.
 */
package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.Model_IdName;
import com.torvono.hospitalcontact.model.Rota;

import java.util.List;

public class RotaListAdapter extends ModelListAdapter<Rota> {

	public RotaListAdapter(Context context, List<Rota> rotas) {
		super(context, rotas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = itemView(mContext, R.layout.item_list_rota, convertView, parent);
		Rota rota = getItem(position);
		// Each of these three may be null. setName then clears the field, so a recycled row shows
		// none of its old names.
		setName(view, R.id.textview_department, rota.getDepartment());
		setName(view, R.id.textview_rota_importance, rota.getRotaImportance());
		setName(view, R.id.textview_rota_status, rota.getRotaStatus());
		((TextView) view.findViewById(R.id.textview_message)).setText(rota.getOccurrenceTime() + " " + rota.getDescription());
		return view;
	}

	/**
	 * Takes any id-name model and shows only its name, writing an empty string for a null model.
	 */
	private void setName(View view, int textViewId, Model_IdName model) {
		((TextView) view.findViewById(textViewId)).setText(model != null ? model.getName() : "");
	}
}
