/*
 * Lists departments from the local database ordered by deptCode, opens a detail screen on tap, and
 * refreshes the table from a server endpoint on request. mDepartments is the list held by the
 * application object, so the adapter, loadData and any other holder of that list all see the same
 * contents. syncData first shows a loading dialog for the network request, then a progress dialog
 * while a worker thread upserts each returned department. MyHandler carries the progress, reload
 * and dismiss steps from that thread back to the handler's thread.
 */
package com.torvono.hospitalcontact.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.j256.ormlite.dao.Dao;
import com.torvono.hospitalcontact.DepartmentContactDetailsActivity;
import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.adapter.DepartmentContactListAdapter;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentContactListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Message codes: one INCREASE per array entry, a reload after all rows are written, and a
	 * dismiss of the sync dialog on both success and failure.
	 */
	private static final int INCREASE = 0;
	private static final int NOTIFY_DATA_SET_CHANGED = 1;
	private static final int DISMISS_SYNC_DIALOG = 2;
	
	private List<Department> mDepartments;
	
	private DepartmentContactListAdapter mListViewAdapter;
	private ListView mListView;
	
	private ProgressDialog mSyncProgressDialog;
	private ProgressDialog mLoadingProgressDialog;
	
	private Handler mHandler = new MyHandler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_department_contact_list, container, false);
		
		// Kept by reference: loadData clears and refills this list in place, changing the
		// application-wide list as well.
		mDepartments = getBaseActivity().getMyApplication().getDepartments();
		View emptyView = view.findViewById(R.id.empty);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListViewAdapter = new DepartmentContactListAdapter(getActivity(), mDepartments);
		mListView.setAdapter(mListViewAdapter);
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(this);
		
		mSyncProgressDialog = new ProgressDialog(getActivity());
		mSyncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mSyncProgressDialog.setTitle("同步");
		mSyncProgressDialog.setMessage("数据同步中，请稍候");
		mSyncProgressDialog.setIndeterminate(false);
		mSyncProgressDialog.setCancelable(false);
		
		mLoadingProgressDialog = new ProgressDialog(getActivity());
		mLoadingProgressDialog.setTitle("加载中");
		mLoadingProgressDialog.setMessage("加载中，请稍候");
		mLoadingProgressDialog.setCancelable(false);
		
		// The first fill from the database happens here, after the adapter exists, because
		// loadData ends by notifying it.
		loadData();
		
		return view;
	}
	
	@Override
	public void loadData() {
		// Cleared before the query, so a failed query leaves an empty list instead of stale rows;
		// the adapter is notified either way.
		mDepartments.clear();
		try {
			// Sorted ascending by the deptCode column; an empty result leaves the list empty, so
			// the empty view shows.
			List<Department> departments = getHelper().getDepartmentDataDao().queryBuilder()
					.orderBy("deptCode", true).query();
			if (departments != null && departments.size() != 0) {
				mDepartments.addAll(departments);
			}
		} catch (SQLException e) {
			Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		mListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Department department = mListViewAdapter.getItem(position);
		
		Intent intent = new Intent(getActivity(), DepartmentContactDetailsActivity.class);
		// The Department object travels as an intent extra, so it has to be Serializable or
		// Parcelable.
		intent.putExtra("department", department);
		startActivity(intent);
	}
	
	@Override
	public void syncData() {
		mLoadingProgressDialog.show();
		RequestQueue queue = getBaseActivity().getMyApplication().getRequestQueue();
		// Query parameters are the stored "tk" value, which is empty when none is stored, and the
		// logged-in user's work number.
		String params = "?token=" + SharedPreferencesUtils.getStringValue(getActivity(), "tk", "")
				+ "&workno=" + SharedPreferencesUtils.getLoginInfo(getActivity()).getWorkNo();
		JsonArrayRequest request = new JsonArrayRequest("http://phone.hospital.example:8081/phone/api/departments" + params,
				new Response.Listener<JSONArray>() {
			
					@Override
					public void onResponse(final JSONArray response) {
						mLoadingProgressDialog.dismiss();
						// A null array ends the sync after the loading dialog has closed, and the
						// progress dialog is never shown.
						if (response ==  null) {
							return ;
						}
						// The maximum equals the entry count, e.g. 12 departments give 12 steps,
						// one per INCREASE, including entries that are skipped because they are
						// not objects.
						mSyncProgressDialog.setMax(response.length());
						mSyncProgressDialog.setProgress(0);
						mSyncProgressDialog.show();
						//update the raw data base.
						new Thread() {
							@Override
							public void run() {
								try {
									Dao<Department, Long> departmentDataDao = getHelper().getDepartmentDataDao();
									// Any exception ends the loop: rows already written stay,
									// NOTIFY_DATA_SET_CHANGED is not sent, and the error toast is
									// shown instead.
									for (int i=0;i<response.length();i++) {
										mHandler.sendEmptyMessage(INCREASE);
										JSONObject object = response.optJSONObject(i);
										if (null != object) {
											Department department = new Department();
											department.parseJSONValue(object);
											departmentDataDao.createOrUpdate(department);
										}
									}
									mHandler.sendEmptyMessage(NOTIFY_DATA_SET_CHANGED);
								} catch (Exception e) {
									// Toast 只能在主线程显示
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getActivity(), "出错了，请联系管理员(code:0001)", Toast.LENGTH_LONG).show();
										}
									});
									e.printStackTrace();
								}
								// Sent after both the success and the failure path, so the sync
								// dialog closes either way; on success it comes after the reload
								// message.
								mHandler.sendEmptyMessage(DISMISS_SYNC_DIALOG);
							}
						}.start();
					}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure only the loading dialog has been shown, so only that one is
				// dismissed.
				mLoadingProgressDialog.dismiss();
				Toast.makeText(getActivity(), "Load Failed", Toast.LENGTH_LONG).show();
			}
		});
		queue.add(request);
		// Runs right after the request is queued, before any response has arrived.
		super.syncData();
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INCREASE:
				mSyncProgressDialog.incrementProgressBy(1);
				break;
			case NOTIFY_DATA_SET_CHANGED:
				// Rereads the whole table on the handler's thread and notifies the adapter.
				loadData();
				break;
			case DISMISS_SYNC_DIALOG:
				mSyncProgressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
