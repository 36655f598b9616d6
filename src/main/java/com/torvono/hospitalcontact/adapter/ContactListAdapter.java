/*
 * List adapter that mixes employees and departments. It reuses the static row builders of the two
 * single-type adapters, so each kind of row looks the same as in its own list.
 */
package com.torvono.hospitalcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.hospitalcontact.adapter.model.Contact;

import java.util.List;

/**
 * 员工和科室混合列表
 */
public class ContactListAdapter extends ModelListAdapter<Contact> {

	public ContactListAdapter(Context context, List<Contact> contacts) {
		super(context, contacts);
	}

	@Override
	public int getViewTypeCount() {
		// There is one view type per enum value and getItemViewType returns the ordinal. The list
		// therefore gives a recycled row only to rows of the same kind, which the static builders
		// depend on because they reuse convertView without checking its layout.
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
