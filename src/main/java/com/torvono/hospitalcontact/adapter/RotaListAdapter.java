package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.Model_IdName;
import com.torvono.hospitalcontact.model.Rota;

import java.util.List;

public class RotaListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Rota> mRotas;

	public RotaListAdapter(Context context, List<Rota> rotas) {
		mContext = context;
		mRotas = rotas;
	}

	@Override
	public int getCount() {
		return mRotas.size();
	}

	@Override
	public Rota getItem(int position) {
		return mRotas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_list_rota, parent, false);
		Rota rota = getItem(position);
		setName(view, R.id.textview_department, rota.getDepartment());
		setName(view, R.id.textview_rota_importance, rota.getRotaImportance());
		setName(view, R.id.textview_rota_status, rota.getRotaStatus());
		((TextView) view.findViewById(R.id.textview_message)).setText(rota.getOccurrenceTime() + " " + rota.getDescription());
		return view;
	}

	private void setName(View view, int textViewId, Model_IdName model) {
		((TextView) view.findViewById(textViewId)).setText(model != null ? model.getName() : "");
	}
}
