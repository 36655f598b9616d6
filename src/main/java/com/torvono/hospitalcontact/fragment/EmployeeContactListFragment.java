/*
 * Lists employees from the local database and refreshes that data from the server. loadData
 * refills the list obtained from the application with employees sorted by name code, leaving out
 * those the application reports as managers. syncData requests a JSON array through Volley, and a
 * worker thread stores each entry while sending messages to MyHandler, which advances the progress
 * dialog, reloads the list and closes the dialog. onCreateView has to run before either method,
 * because it creates the adapter and both dialogs they use.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.j256.ormlite.dao.Dao;
import com.torvono.hospitalcontact.EmployeeContactDetailsActivity;
import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.adapter.EmployeeContactListAdapter;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录>>人员列表界面
 *
 */
public class EmployeeContactListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Message codes the sync worker thread sends to MyHandler.
	 */
	private static final int INCREASE = 0;
	private static final int NOTIFY_DATA_SET_CHANGED = 1;
	private static final int DISMISS_SYNC_DIALOG = 2;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * messages from the worker thread are handled there, where the dialogs and the adapter are
	 * touched.
	 */
	private Handler mHandler = new MyHandler();

	private ListView mListView;
	private EmployeeContactListAdapter mListViewAdapter;
	/**
	 * Taken from the application and never replaced, only cleared and refilled, so the instance
	 * given to the adapter is the one that changes.
	 */
	private List<Employee> mEmployees;

	/**
	 * Determinate and non-cancelable: its maximum is the number of entries in the server response,
	 * and it closes only on DISMISS_SYNC_DIALOG.
	 */
	private ProgressDialog mSyncProgressDialog;

	private ProgressDialog mLoadingProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_employee_contact_list,
				container, false);

		mEmployees = getBaseActivity().getMyApplication().getEmployees();

		View emptyView = view.findViewById(R.id.empty);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListViewAdapter = new EmployeeContactListAdapter(getActivity(),
				mEmployees);
		mListView.setAdapter(mListViewAdapter);
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(this);

		// 同步进度条
		mSyncProgressDialog = new ProgressDialog(getActivity());
		mSyncProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mSyncProgressDialog.setTitle("同步");
		mSyncProgressDialog.setMessage("数据同步中，请稍候");
		mSyncProgressDialog.setIndeterminate(false);
		mSyncProgressDialog.setCancelable(false);

		// 加载进度条，不确定宽度
		mLoadingProgressDialog = new ProgressDialog(getActivity());
		mLoadingProgressDialog.setTitle("加载中");
		mLoadingProgressDialog.setMessage("加载中，请稍候");
		mLoadingProgressDialog.setCancelable(false);

		loadData();
		return view;
	}

	@Override
	public void loadData() {
		// Clearing first means a database error leaves only the employees read before the failure,
		// and the adapter is still notified below.
		mEmployees.clear();
		try {
			for (Employee emp : getHelper().getEmployeeDataDao()
					.queryBuilder().orderBy("employeeNameCode", true).query()) {
				// 过滤掉管理员
				if (!getBaseActivity().getMyApplication().isManager(
						getActivity(), emp.getPublicId())) {
					mEmployees.add(emp);
				}
			}
		} catch (SQLException e) {
			Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		mListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Employee emp = mListViewAdapter.getItem(position);
		Intent intent = new Intent(getActivity(),
				EmployeeContactDetailsActivity.class);
		intent.putExtra("employee", emp);
		startActivity(intent);
	}

	@Override
	public void syncData() {
		super.syncData();
		mLoadingProgressDialog.show();

		String token = SharedPreferencesUtils.getStringValue(getActivity(),
				"tk", "");
		User user = SharedPreferencesUtils.getLoginInfo(getActivity());

		RequestQueue mQueue = getBaseActivity().getMyApplication().getRequestQueue();
		StringBuilder sb = new StringBuilder();
		// Builds the query string from the token stored under "tk" (empty when absent) and the
		// logged-in user's work number; for token "abc" and work number "1001" it yields
		// "?token=abc&workno=1001".
		sb.append("?").append("token").append("=").append(token).append("&")
				.append("workno").append("=").append(user.getWorkNo());

		String url = "http://contacts-server.example:8081/phone/api/employees"
				+ sb.toString();
		JsonArrayRequest jr = new JsonArrayRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(final JSONArray response) {
						mLoadingProgressDialog.dismiss();
						if (response == null) {
							return;
						}
						// For a response of 3 entries the maximum becomes 3, and three INCREASE
						// messages bring the bar to 3 before it closes.
						mSyncProgressDialog.setMax(response.length());
						mSyncProgressDialog.setProgress(0);
						mSyncProgressDialog.show();
						// 新建一个线程对象
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Dao<Employee, String> dataDao = getHelper()
											.getEmployeeDataDao();
									for (int i = 0; i < response.length(); i++) {
										// Sent before the null check, so every entry counts one
										// step, even one that is not a JSON object, and the bar
										// can reach its maximum.
										mHandler.sendEmptyMessage(INCREASE);

										JSONObject object = response
												.optJSONObject(i);
										if (object != null) {
											Employee employee = new Employee();
											// createOrUpdate below inserts a row when no row with
											// this employee's id exists and updates it otherwise;
											// rows absent from the response stay in the table.
											employee.parseJSONValue(object);
											// 增量更新
											dataDao.createOrUpdate(employee);
										}
									}
									mHandler.sendEmptyMessage(NOTIFY_DATA_SET_CHANGED);
								} catch (Exception e) {
									// Toast 只能在主线程显示
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getActivity(),
													"出错了，请联系管理员(code:0002)",
													Toast.LENGTH_LONG).show();
										}
									});
									e.printStackTrace();
								}
								// Outside the try block, so the sync dialog closes whether storing
								// succeeded or failed, and after the reload message because the
								// handler takes messages in the order sent.
								mHandler.sendEmptyMessage(DISMISS_SYNC_DIALOG);
							}
						}).start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingProgressDialog.dismiss();
						Toast.makeText(getActivity(), "Load Failed",
								Toast.LENGTH_LONG).show();
					}
				});
		mQueue.add(jr);
	}

	/**
	 * Applies the worker thread's messages on the handler's thread; a reload re-reads the whole
	 * table through loadData instead of adding the parsed entries.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INCREASE:
				mSyncProgressDialog.incrementProgressBy(1);
				break;
			case NOTIFY_DATA_SET_CHANGED:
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
