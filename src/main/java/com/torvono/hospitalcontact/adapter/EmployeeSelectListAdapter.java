package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.adapter.model.EmployeeMate;

import java.util.List;

/**
 * 单选同事列表，未选择时 selectedIndex 为 -1
 */
public class EmployeeSelectListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<EmployeeMate> mList;
	private int mSelectedIndex = -1;

	public EmployeeSelectListAdapter(Context context, List<EmployeeMate> list) {
		mContext = context;
		mList = list;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		mSelectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public EmployeeMate getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_employee_mate_select_list, parent, false);
		((TextView) view.findViewById(R.id.textviewName)).setText(getItem(position).getName());
		view.findViewById(R.id.image_correct).setVisibility(position == mSelectedIndex ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
