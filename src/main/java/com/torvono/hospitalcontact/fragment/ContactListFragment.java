/*
 * Hosts a two-page pager, employees at position 0 and departments at position 1, with a search
 * field whose hint and target search activity follow the current page. doSyncContacts takes a JSON
 * object with a "list" array of employees and a "depts" array of departments, writes each entry
 * into the database on a worker thread, and reports progress through MyHandler; once every entry
 * is written, each page fragment reloads from the database. doSyncAction instead asks the user to
 * confirm and then lets only the current page's fragment run its own sync. initView must have run
 * before either sync method, because both use the pager, adapter and dialog it creates.
 */
package com.torvono.hospitalcontact.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.torvono.hospitalcontact.DepartmentSearchActivity;
import com.torvono.hospitalcontact.EmployeeSearchActivity;
import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Message codes for MyHandler: INCREASE advances the sync dialog by one entry, RELOADDATAS
	 * makes each page reload from the database.
	 */
	private static final int INCREASE = 0;
	private static final int RELOADDATAS = 1;
	
	private ViewPager mViewPager;
	/**
	 * The order in this list is shared by the hint switch, the search click switch and
	 * getPageTitle: index 0 employees, index 1 departments.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private EditText mEditTextSearch;
	private MyAdapter myAdapter;
	
	private ProgressDialog mSyncProgressDialog;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * messages sent from the sync thread are handled on that thread.
	 */
	private Handler mHandler = new MyHandler();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		
		// Cleared first so that recreating the view does not leave the old page fragments ahead of
		// the new ones, which would shift the positions.
		mFragmentList.clear();
		mFragmentList.add(new EmployeeContactListFragment());
		mFragmentList.add(new DepartmentContactListFragment());
		
		myAdapter = new MyAdapter(getActivity().getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(myAdapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// mEditTextSearch is assigned later in initView; this works because the
					// callback only fires on page changes after initView has returned.
					mEditTextSearch.setHint(R.string.hint_search_employee);
					break;
				case 1:
					mEditTextSearch.setHint(R.string.hint_search_department);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
		});
		
		mEditTextSearch = (EditText) view.findViewById(R.id.edittextSearch);
		mEditTextSearch.setOnClickListener(this);
		// Not focusable, so a tap never brings up the keyboard and instead reaches onClick, which
		// opens the search screen for the current page.
		mEditTextSearch.setFocusable(false);
		
		mSyncProgressDialog = new ProgressDialog(getActivity());
		mSyncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mSyncProgressDialog.setTitle("同步");
		mSyncProgressDialog.setMessage("数据同步中，请稍候");
		mSyncProgressDialog.setIndeterminate(false);
		mSyncProgressDialog.setCancelable(false);
	}
	
	class MyAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;

		public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions past the end of the list return null; doSyncAction checks for that.
			if (fragments != null && fragments.size() > position) {
				return fragments.get(position);
			} else {
				return null;
			}
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the mFragmentList order; any other position gets an empty title.
			switch (position) {
			case 0:
				return "员工";
			case 1:
				return "科室";
			}
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittextSearch:
			// The current page decides which search opens: 0 for employees, 1 for departments; any
			// other position does nothing.
			switch (mViewPager.getCurrentItem()) {
			case 0:
				startActivity(new Intent(getActivity(), EmployeeSearchActivity.class));
				break;
			case 1:
				startActivity(new Intent(getActivity(), DepartmentSearchActivity.class));
				break;
			}
			
			break;
		}
	}
	
	public void doSyncContacts(final JSONObject json) {
		// optJSONArray returns null when the key is missing or its value is not an array.
		JSONArray employeeList = json.optJSONArray("list");
		JSONArray departmentList = json.optJSONArray("depts");
		// a missing array is treated as empty
		final JSONArray jaEmployees = employeeList != null ? employeeList : new JSONArray();
		final JSONArray jaDepartments = departmentList != null ? departmentList : new JSONArray();
		// With nothing to write, the dialog is never shown and no thread is started.
		if (jaEmployees.length() <= 0 && jaDepartments.length() <= 0) {
			return ;
		}
		// The maximum is the total entry count, e.g. 30 employees and 5 departments give 35,
		// matching one INCREASE per entry, including entries that are not objects and get skipped.
		mSyncProgressDialog.setMax(jaEmployees.length()+jaDepartments.length());
		mSyncProgressDialog.setProgress(0);
		mSyncProgressDialog.show();
		//update the raw data base.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both DAOs are fetched before any write; a failure here or in any write ends
					// both loops, rows written before it stay, and no reload is sent.
					Dao<Employee, String> employeeDataDao = getHelper().getEmployeeDataDao();
					Dao<Department, Long> departmentDataDao = getHelper().getDepartmentDataDao();
					for (int i = 0; i < jaEmployees.length(); i++) {
						mHandler.sendEmptyMessage(INCREASE);
						JSONObject object = jaEmployees.optJSONObject(i);
						if (null != object) {
							Employee employee = new Employee();
							employee.parseJSONValue(object);
							// createOrUpdate inserts or overwrites by id, so syncing the same
							// payload twice does not duplicate rows.
							employeeDataDao.createOrUpdate(employee);
						}
					}
					for (int i = 0; i < jaDepartments.length(); i++) {
						mHandler.sendEmptyMessage(INCREASE);
						JSONObject object = jaDepartments.optJSONObject(i);
						if (null != object) {
							Department department = new Department();
							department.parseJSONValue(object);
							departmentDataDao.createOrUpdate(department);
						}
					}
					
					// Sent only after both loops finish, so pages reload once with the complete
					// data.
					mHandler.sendEmptyMessage(RELOADDATAS);
					mSyncProgressDialog.dismiss();
				} catch (SQLException e) {
					mSyncProgressDialog.dismiss();
					mHandler.post(new Runnable() {// Toast 只能在主线程显示
						@Override
						public void run() {
							Toast.makeText(getActivity(), "出错了，请联系管理员(code:0003)",Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
					return;
				}
			}
		}).start();
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INCREASE:
				mSyncProgressDialog.incrementProgressBy(1);
				break;
			case RELOADDATAS:
				// Null entries are skipped and each page is cast to BaseFragment, so every page in
				// mFragmentList must extend BaseFragment.
				for (Fragment fragment : mFragmentList) {
					if (fragment == null) {
						continue;
					}
					((BaseFragment) fragment).loadData();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void doSyncAction() {
		final int position = mViewPager.getCurrentItem();
		// getItem returns the page from mFragmentList, or null when the position is past its end.
		final BaseFragment baseFragment = (BaseFragment) myAdapter.getItem(position);
		
		if (baseFragment == null) {
			return ;
		}
		
		// The title joins the sync label with the page title, e.g. "同步" plus "员工" on page 0.
		AlertDialog askSync = new AlertDialog.Builder(getActivity())
				.setTitle("同步" + myAdapter.getPageTitle(position))
				.setMessage("同步数据将会耗费一定流量并花费几分钟的时间，确定要进行同步？\n(建议在WIFI环境下进行)")
				.setPositiveButton("同步", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the current page's own syncData runs on this path; doSyncContacts
						// is not involved.
						baseFragment.syncData();
					}
				}).setNegativeButton("取消", null).create();
		askSync.show();
	}
}
