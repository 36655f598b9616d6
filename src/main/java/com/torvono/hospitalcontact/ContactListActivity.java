/*
 * Shows two paged contact lists, employees first and departments second. When started with the
 * needLogin extra, it logs in with the saved credentials, checks the server's app version, stores
 * the returned user and manager ids, and writes the returned employees and departments into the
 * local database. A login response goes from doLogin, through the optional
 * allowEnterBeforeCheckVersion dialog, to doSaveLoginInfo and then doSyncContacts. A worker thread
 * writes the rows and sends INCREASE and RELOADDATAS messages to MyHandler on the main thread,
 * which moves the progress bar and reloads each fragment. A missing saved user, a rejected login,
 * a connection error or choosing to update sends the user back to MainActivity and closes this
 * screen.
 */
package com.torvono.hospitalcontact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.j256.ormlite.dao.Dao;
import com.torvono.hospitalcontact.fragment.BaseFragment;
import com.torvono.hospitalcontact.fragment.DepartmentContactListFragment;
import com.torvono.hospitalcontact.fragment.EmployeeContactListFragment;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.DeviceUtils;
import com.torvono.hospitalcontact.util.GlobalUtils;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;
import com.torvono.hospitalcontact.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录列表
 */
public class ContactListActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Page index 0 is the employee list and index 1 the department list; onPageSelected, onClick
	 * and getPageTitle all rely on this order.
	 */
	private ViewPager mViewPager;
	/**
	 * The adapter holds this same list instance, and MyHandler walks it to reload data, so the
	 * fragments added here are exactly the pages shown and refreshed.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private EditText mEditTextSearch;

	private MyAdapter myAdapter;
	/**
	 * Horizontal bar whose maximum is set to the total record count in doSyncContacts; each
	 * INCREASE message advances it by one.
	 */
	private ProgressDialog mSyncProgressDialog;
	private ProgressDialog mLoginProgressDialog;

	/**
	 * Message codes that the sync thread sends to MyHandler.
	 */
	private static final int INCREASE = 0;
	private static final int RELOADDATAS = 1;
	/**
	 * Created during construction on the main thread, so its messages and posted runnables run on
	 * the main thread, where UI updates are allowed.
	 */
	private Handler mHandler = new MyHandler();
	/**
	 * A field rather than a local because the Cancel button of the version dialog reads it after
	 * allowEnterBeforeCheckVersion has returned.
	 */
	boolean isExpiredAppVersion = false; // 当前版本是否已过期（已超过新版本指定的过期时间）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayShowHomeEnabled(false);
		this.setContentView(R.layout.activity_contact_list);

		// 是否需要登录
		boolean needLogin = getIntent().getBooleanExtra("needLogin", false);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mFragmentList.add(new EmployeeContactListFragment());
		mFragmentList.add(new DepartmentContactListFragment());
		myAdapter = new MyAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(myAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the hint changes here; the search screen that actually opens is chosen in
				// onClick from the current page.
				switch (position) {
				case 0://员工列表
					mEditTextSearch.setHint(R.string.hint_search_employee);
					break;
				case 1://科室列表
					mEditTextSearch.setHint(R.string.hint_search_department);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mEditTextSearch = (EditText) findViewById(R.id.edittextSearch);
		mEditTextSearch.setOnClickListener(this);
		// With focus disabled, a tap is delivered as a click to onClick instead of starting text
		// entry in this box.
		mEditTextSearch.setFocusable(false);

		// 同步数据时间较长，提供进度条，并在数据加载完成后收回
		mSyncProgressDialog = new ProgressDialog(this);
		mSyncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mSyncProgressDialog.setTitle("同步");
		mSyncProgressDialog.setMessage("数据同步中，请稍候");
		mSyncProgressDialog.setIndeterminate(false);
		mSyncProgressDialog.setCancelable(false);

		// 登录过程需要加载，提供等待条
		mLoginProgressDialog = new ProgressDialog(this);
		mLoginProgressDialog.setTitle("登录");
		mLoginProgressDialog.setMessage("登录中，请稍候");
		mLoginProgressDialog.setCancelable(false);

		// Runs after both dialogs are built, because doLogin shows the login dialog and may go on
		// to use the sync dialog.
		if (needLogin) {// 启动时需要自动登录
			doLogin();
		}
	}

	/**
	 * 处理新线程发送消息
	 */
	private class MyHandler extends Handler {
		/**
		 * INCREASE moves the sync bar one step. RELOADDATAS calls loadData on every page, so every
		 * fragment in mFragmentList must be a BaseFragment or the cast fails.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INCREASE:// 单步同步进度
				mSyncProgressDialog.incrementProgressBy(1);
				break;
			case RELOADDATAS:// 重新加载数据
				for (Fragment f : mFragmentList) {// 重新加载列表数据
					if (f != null) {
						((BaseFragment) f).loadData();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_favorite:
			startActivity(new Intent(ContactListActivity.this, FavoriteContactListActivity.class));
			return true;
		case R.id.action_shift_info:
			startActivity(new Intent(ContactListActivity.this, ShiftInfoActivity.class));
			return true;
		case R.id.action_sync://同步
			int currentIndex = mViewPager.getCurrentItem();
			// The fragment comes from the adapter's list, so syncData runs on the instance created
			// in onCreate; getItem returns null for an index past the list.
			final BaseFragment fragment = (BaseFragment) myAdapter.getItem(currentIndex);
			if (fragment != null) {// 同步之前确认，同步需耗费流量和时间
				new AlertDialog.Builder(ContactListActivity.this)
						.setTitle("同步" + myAdapter.getPageTitle(currentIndex))
						.setMessage("同步数据将会耗费一定流量并花费几分钟的时间，确定要进行同步？\n(建议在WIFI环境下进行)")
						.setPositiveButton("同步", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								fragment.syncData();
							}
						}).setNegativeButton("取消", null).create().show();
			}
			return true;
		}
		// Items not handled above fall through to the default behaviour.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittextSearch://搜索条
			// Index 0 opens the employee search and index 1 the department search; any other index
			// does nothing.
			int currentIndex = mViewPager.getCurrentItem();
			switch (currentIndex) {
			case 0:
				startActivity(new Intent(ContactListActivity.this, EmployeeSearchActivity.class));
				break;
			case 1:
				startActivity(new Intent(ContactListActivity.this, DepartmentSearchActivity.class));
				break;
			}
			break;
		}
	}
	// 加载viewPager的适配器
	class MyAdapter extends FragmentStatePagerAdapter {
		/**
		 * The pager gets its pages from getItem, which returns the same fragment instances each
		 * time rather than creating new ones.
		 */
		private List<Fragment> fragments;

		public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// getCount reports the list size, so the pager only asks for valid positions; the null
			// result covers any other caller.
			if (fragments != null && fragments.size() > position)
				return this.fragments.get(position);
			else
				return null;
		}

		@Override
		public int getCount() {
			if (fragments == null)
				return 0;
			else
				return this.fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int pos) {// 返回viewPager标题
			switch (pos) {
			case 0:
				return "员工";
			case 1:
				return "科室";
			default:
				return "";
			}
		}
	}
	// 返回登录界面
	private void returnLoginActivity() {
		// The finish call closes this screen even when no MainActivity is below it in the task for
		// CLEAR_TOP to return to.
		Intent intent = new Intent(this, MainActivity.class);
		// 清除目标Activity之上的全部Activity，并将其设置为顶端Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 标记为返回跳转
		intent.putExtra("isBack", true);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Shows the login dialog and reads the saved user; with no saved user it goes straight back to
	 * login. Otherwise it sends a GET with four query values, and Volley delivers the result to
	 * the listeners on the main thread. Every failure path dismisses the dialog. On success
	 * doSaveLoginInfo dismisses it, either at once or after the user picks Cancel in the version
	 * dialog.
	 */
	private void doLogin() {
		mLoginProgressDialog.show();
		User user = SharedPreferencesUtils.getLoginInfo(this);
		if (user == null) {// 加载用户信息失败
			mLoginProgressDialog.dismiss();
			returnLoginActivity();
			return;
		}
		// Uri.encode escapes each stored value, so characters such as & or spaces cannot break the
		// query string.
		String url = String.format(
				"http://api.directory.example:8081/phone/api/login?publicId=%s&mobilePhone=%s&" + "cardId=%s&macAddress=%s&device=iphone",
				Uri.encode(user.getWorkNo()), Uri.encode(user.getCellPhone()), Uri.encode(user.getIdentityNo()), Uri.encode(DeviceUtils.getDeviceToken(ContactListActivity.this)));
		RequestQueue mRequestQueue = getMyApplication().getRequestQueue();
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// optBoolean yields false when "status" is missing or not a boolean, so a
				// malformed body takes the failure branch.
				if (response.optBoolean("status")) {// 登陆成功
					// The version check runs only when the response carries a "version" object;
					// without one, the login continues directly.
					if (response.optJSONObject("version") != null) {// 请求到最新app版本信息
						// A false result means a dialog is now showing, and its buttons decide
						// whether the save and sync below run.
						if (allowEnterBeforeCheckVersion(response) == false) {
							return;
						}
					}
					doSaveLoginInfo(response);
					doSyncContacts(response);
				} else {
					mLoginProgressDialog.dismiss();
					Toast.makeText(ContactListActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
					returnLoginActivity();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				mLoginProgressDialog.dismiss();
				Toast.makeText(ContactListActivity.this, "连接服务器失败", Toast.LENGTH_LONG).show();
				returnLoginActivity();
			}
		});
		mRequestQueue.add(jsonRequest);
	}

	// 检查版本，有新版本时弹出更新提示并返回false
	private boolean allowEnterBeforeCheckVersion(final JSONObject jsonObject) {
		// Reset so that an expiry result from an earlier call does not carry over.
		isExpiredAppVersion = false;
		final JSONObject versionObject = jsonObject.optJSONObject("version");
		if (GlobalUtils.getVersionCode(ContactListActivity.this) < versionObject.optInt("Version")) { // 判断当前版本小于最新版本
			long currtime = System.currentTimeMillis();
			if (versionObject.optString("ExpiredDate") != null && currtime > StringUtils.getStringNumLong(versionObject.optString("ExpiredDate"))) { // 当前系统时间大于最新版本上指定的过期时间，即当前版本为过期版本
				isExpiredAppVersion = true;
				Toast.makeText(ContactListActivity.this, "请更新应用", Toast.LENGTH_LONG).show();
			}
			// Expiry only changes what Cancel does; the update dialog below is shown whether or
			// not the version has expired.
			final String downloadUrl = versionObject.optString("Url");
			new AlertDialog.Builder(ContactListActivity.this).setMessage("发现新版本，请更新").setTitle("有新版本")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This screen is closed first, then the download address is opened by
							// whichever app handles ACTION_VIEW for it.
							returnLoginActivity();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
							ContactListActivity.this.startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isExpiredAppVersion) { // 当前版本已过期，如果不更新版本，不能登录，重新返回登录界面
								returnLoginActivity();
							} else {
								// For a version that has not expired, Cancel continues exactly as
								// a login with no newer version would, using the same response.
								doSaveLoginInfo(jsonObject);
								doSyncContacts(jsonObject);
							}
						}
					}).setCancelable(false).create().show();
			return false; // 有新版本时由对话框决定后续操作
		}
		return true;
	}

	// 同步数据
	private void doSyncContacts(JSONObject jsonObject) {
		JSONArray employees = jsonObject.optJSONArray("list");
		JSONArray departments = jsonObject.optJSONArray("depts");
		final JSONArray jaEmployees = employees != null ? employees : new JSONArray();
		final JSONArray jaDepartments = departments != null ? departments : new JSONArray();
		if ((jaEmployees != null && jaEmployees.length() > 0) || (jaDepartments != null && jaDepartments.length() > 0)) {
			mSyncProgressDialog.setMax(jaEmployees.length() + jaDepartments.length());
			mSyncProgressDialog.setProgress(0);
			mSyncProgressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					try {// 第一步：将远程数据同步到本地
						Dao<Employee, String> employeeDao = getHelper().getEmployeeDataDao();
						Dao<Department, Long> departmentDao = getHelper().getDepartmentDataDao();
						for (int i = 0; i < jaEmployees.length(); ++i) {
							// The step is sent before the null check, so skipped entries still
							// advance the bar and the total can reach the maximum.
							mHandler.sendEmptyMessage(INCREASE);
							JSONObject jo = jaEmployees.optJSONObject(i);
							if (jo != null) {
								Employee employee = new Employee();
								employee.parseJSONValue(jo);
								employeeDao.createOrUpdate(employee);
							}
						}
						for (int i = 0; i < jaDepartments.length(); ++i) {
							mHandler.sendEmptyMessage(INCREASE);
							JSONObject jo = jaDepartments.optJSONObject(i);
							if (jo != null) {
								Department department = new Department();
								department.parseJSONValue(jo);
								departmentDao.createOrUpdate(department);
							}
						}
						// Queued after every INCREASE, and the handler processes messages in
						// order, so the lists reload only after the bar is full.
						mHandler.sendEmptyMessage(RELOADDATAS);// 第二步：重新加载员工和科室
						mSyncProgressDialog.dismiss();
					} catch (SQLException e) {
						mSyncProgressDialog.dismiss();
						// The runnable is posted to the main-thread handler, so the Toast is shown
						// from the main thread.
						mHandler.post(new Runnable() {// Toast 只能在主线程显示
							public void run() {
								Toast.makeText(ContactListActivity.this, "出错了，请联系管理员(code:0003)", Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();// 打印到控制台
					}
				}
			}).start();
		}
	}

	/**
	 * Replaces the saved user with the server's "user" object and stores the "managers" array as
	 * JSON text under "managerIds". It then closes the login dialog, and doSyncContacts, which
	 * runs next, may open the sync dialog.
	 */
	private void doSaveLoginInfo(JSONObject jsonObject) {
		User user = new User();
		JSONObject userObject = jsonObject.optJSONObject("user");// 登录信息
		user.parseJSONValue(userObject);
		SharedPreferencesUtils.saveLoginInfo(ContactListActivity.this, user);
		// 管理员ids
		JSONArray jaManagers = jsonObject.optJSONArray("managers");
		// 本地存储JSONArray
		SharedPreferencesUtils.save(ContactListActivity.this, "managerIds", jaManagers.toString());
		mLoginProgressDialog.dismiss();

	}
}
