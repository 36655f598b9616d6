/*
 * Base for the app's screens: hands out the application object and one database helper per
 * activity, created on first use and closed when the activity is destroyed.
 */
package com.torvono.hospitalcontact;

import android.support.v4.app.FragmentActivity;

import com.torvono.hospitalcontact.db.DatabaseHelper;

public class BaseFragmentActivity extends FragmentActivity {

	private DatabaseHelper mDatabaseHelper;

	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	public synchronized DatabaseHelper getHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(this);
		}
		return mDatabaseHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			// Clearing the field makes a later getHelper call build a new helper rather than
			// return the closed one.
			mDatabaseHelper = null;
		}
	}
}
