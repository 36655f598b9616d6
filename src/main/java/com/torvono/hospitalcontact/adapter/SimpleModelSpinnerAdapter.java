/*
 * Spinner adapter for id-name models. The closed spinner and its drop-down use the platform's two
 * built-in spinner layouts, and both show only the name.
 */
package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvono.hospitalcontact.model.Model_IdName;

import java.util.List;

/**
 * 下拉框：显示名称，item id 为模型的 id
 */
public class SimpleModelSpinnerAdapter extends ModelListAdapter<Model_IdName> {

	public SimpleModelSpinnerAdapter(Context context, List<Model_IdName> list) {
		super(context, list);
	}

	@Override
	public long getItemId(int position) {
		// Returning the model id makes getSelectedItemId give the server id, for example 3 for a
		// model parsed from {"ID":3}, not the position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View getView(int position, View convertView, ViewGroup parent, int layout) {
		// The cast works because both platform layouts are a single TextView.
		TextView view = (TextView) itemView(mContext, layout, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
