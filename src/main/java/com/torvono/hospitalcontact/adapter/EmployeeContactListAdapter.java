/*
 * List adapter for employees. Its static row builder also draws the employee rows of the mixed
 * contact adapter.
 */
package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.Employee;

import java.util.List;

public class EmployeeContactListAdapter extends ModelListAdapter<Employee> {

	public EmployeeContactListAdapter(Context context, List<Employee> employees) {
		super(context, employees);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(mContext, getItem(position), convertView, parent);
	}

	/** 员工条目：姓名、科室、手机 */
	static View getView(Context context, Employee employee, View convertView, ViewGroup parent) {
		// A row shows name, sub-department name and mobile. All three are set on every call
		// because a recycled view still holds the previous employee's text, and the caller must
		// pass only views from this layout.
		View view = itemView(context, R.layout.item_employee_contact, convertView, parent);
		((TextView) view.findViewById(R.id.textviewName)).setText(employee.getEmployeeName());
		((TextView) view.findViewById(R.id.textviewStand)).setText(employee.getSubDeptName());
		((TextView) view.findViewById(R.id.textviewMobile)).setText(employee.getEmployeeMobile());
		return view;
	}
}
