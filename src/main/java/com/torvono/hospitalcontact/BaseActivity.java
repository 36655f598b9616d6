package com.torvono.hospitalcontact;

import android.app.Activity;

import com.torvono.hospitalcontact.db.DatabaseHelper;

public class BaseActivity extends Activity {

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
			mDatabaseHelper = null;
		}
	}
}
