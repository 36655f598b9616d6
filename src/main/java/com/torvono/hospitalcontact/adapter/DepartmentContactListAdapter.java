package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.Department;

import java.util.List;

public class DepartmentContactListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Department> mDepartments;

	public DepartmentContactListAdapter(Context context, List<Department> departments) {
		mContext = context;
		mDepartments = departments;
	}

	@Override
	public int getCount() {
		return mDepartments.size();
	}

	@Override
	public Department getItem(int position) {
		return mDepartments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(mContext, getItem(position), convertView, parent);
	}

	/** 科室条目：名称、电话 */
	static View getView(Context context, Department department, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_department_contact, parent, false);
		((TextView) view.findViewById(R.id.textviewName)).setText(department.getDeptName());
		((TextView) view.findViewById(R.id.textviewTel)).setText(department.getDeptTel());
		return view;
	}
}
