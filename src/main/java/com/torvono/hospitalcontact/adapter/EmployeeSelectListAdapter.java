/*
 * Single-choice list of colleagues: the adapter keeps the chosen row's index and shows the check
 * mark only on that row.
 */
package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.adapter.model.EmployeeMate;

import java.util.List;

/**
 * 单选同事列表，未选择时 selectedIndex 为 -1
 */
public class EmployeeSelectListAdapter extends ModelListAdapter<EmployeeMate> {

	private int mSelectedIndex = -1;

	public EmployeeSelectListAdapter(Context context, List<EmployeeMate> list) {
		super(context, list);
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * This only stores the index. Check marks move only when the caller calls
	 * notifyDataSetChanged, and any value that matches no row, such as -1, shows no mark.
	 */
	public void setSelectedIndex(int selectedIndex) {
		mSelectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = itemView(mContext, R.layout.item_employee_mate_select_list, convertView, parent);
		((TextView) view.findViewById(R.id.textviewName)).setText(getItem(position).getName());
		// INVISIBLE rather than GONE keeps the mark's space in every row, and each call sets the
		// mark because recycled rows carry the old state.
		view.findViewById(R.id.image_correct).setVisibility(position == mSelectedIndex ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
