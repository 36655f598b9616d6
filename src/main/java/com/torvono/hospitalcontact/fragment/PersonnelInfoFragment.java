/*
 * Inflates the personnel info layout and adds no behavior; attachToRoot is false because the
 * fragment manager attaches the returned view.
 */
package com.torvono.hospitalcontact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.hospitalcontact.R;

/**
 * 通讯录>>人员信息界面
 *
 */
public class PersonnelInfoFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personnel_info, container,
				false);
	}
}
