/*
 * Base fragment that gets the database helper from its host activity, which must be a
 * BaseFragmentActivity or the cast fails. loadData and syncData are empty hooks that subclasses
 * may override.
 */
package com.torvono.hospitalcontact.fragment;

import android.support.v4.app.Fragment;

import com.torvono.hospitalcontact.BaseFragmentActivity;
import com.torvono.hospitalcontact.db.DatabaseHelper;

public class BaseFragment extends Fragment {

	public BaseFragmentActivity getBaseActivity() {
		return (BaseFragmentActivity) getActivity();
	}

	public DatabaseHelper getHelper() {
		return getBaseActivity().getHelper();
	}

	/** 从本地数据库重新加载列表 */
	public void loadData() {
	}

	/** 从服务器同步数据 */
	public void syncData() {
	}
}
