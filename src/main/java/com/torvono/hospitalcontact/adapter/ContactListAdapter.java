package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvono.hospitalcontact.adapter.model.Contact;

import java.util.List;

/**
 * 员工和科室混合列表
 */
public class ContactListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Contact> mContacts;

	public ContactListAdapter(Context context, List<Contact> contacts) {
		mContext = context;
		mContacts = contacts;
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return Contact.ContactType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getContactType().ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact contact = getItem(position);
		if (contact.getContactType() == Contact.ContactType.Department) {
			return DepartmentContactListAdapter.getView(mContext, contact.getDepartment(), convertView, parent);
		}
		return EmployeeContactListAdapter.getView(mContext, contact.getEmployee(), convertView, parent);
	}
}
