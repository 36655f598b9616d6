/*
 * Common base for the list adapters: it wraps a list of models for count, item and id lookups, and
 * gives a static helper that reuses a row view or inflates a new one.
 */
package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的共同部分：数据列表与条目视图的复用
 */
public abstract class ModelListAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	private final List<T> mList;

	protected ModelListAdapter(Context context, List<T> list) {
		mContext = context;
		// The list is kept by reference and not copied, so changes the caller makes show up after
		// notifyDataSetChanged.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position. The spinner adapter overrides this with the model id.
		return position;
	}

	/** convertView，或新填充的条目布局 */
	static View itemView(Context context, int layout, View convertView, ViewGroup parent) {
		// Inflating with parent and false applies the parent's layout params without attaching the
		// row, because the list attaches it itself.
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}
}
