package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.Employee;

import java.util.List;

public class EmployeeContactListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Employee> mEmployees;

	public EmployeeContactListAdapter(Context context, List<Employee> employees) {
		mContext = context;
		mEmployees = employees;
	}

	@Override
	public int getCount() {
		return mEmployees.size();
	}

	@Override
	public Employee getItem(int position) {
		return mEmployees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(mContext, getItem(position), convertView, parent);
	}

	/** 员工条目：姓名、科室、手机 */
	static View getView(Context context, Employee employee, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_employee_contact, parent, false);
		((TextView) view.findViewById(R.id.textviewName)).setText(employee.getEmployeeName());
		((TextView) view.findViewById(R.id.textviewStand)).setText(employee.getSubDeptName());
		((TextView) view.findViewById(R.id.textviewMobile)).setText(employee.getEmployeeMobile());
		return view;
	}
}
