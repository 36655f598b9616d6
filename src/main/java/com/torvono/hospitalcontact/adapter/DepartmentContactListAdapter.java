/*
 * List adapter for departments. Row filling is a static method so that the mixed contact adapter
 * draws department rows the same way.
 */
package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.Department;

import java.util.List;

public class DepartmentContactListAdapter extends ModelListAdapter<Department> {

	public DepartmentContactListAdapter(Context context, List<Department> departments) {
		super(context, departments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(mContext, getItem(position), convertView, parent);
	}

	/** 科室条目：名称、电话 */
	static View getView(Context context, Department department, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as it is, so callers must pass only views built from
		// this layout. Both text views are set on every call, so a recycled row keeps no text from
		// its last department.
		View view = itemView(context, R.layout.item_department_contact, convertView, parent);
		((TextView) view.findViewById(R.id.textviewName)).setText(department.getDeptName());
		((TextView) view.findViewById(R.id.textviewTel)).setText(department.getDeptTel());
		return view;
	}
}
