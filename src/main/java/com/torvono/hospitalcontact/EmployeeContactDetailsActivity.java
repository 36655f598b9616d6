/*
 * Shows one Employee received under the intent extra "employee", and lets the user copy them into
 * the phone's contacts, dial their mobile or home number, and toggle them as a favourite of the
 * logged-in user. Favourite state lives in the FavoriteEmployee table reached through getHelper(),
 * where a row is found by the user's id and the employee's public id. onCreateOptionsMenu reads
 * that state to pick the menu title, and changeFavorite writes the table and then flips the same
 * menu item. The menu must therefore exist before changeFavorite runs.
 */
package com.torvono.hospitalcontact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.FavoriteEmployee;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.ContactUtils;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 员工联系人详细信息
 */
public class EmployeeContactDetailsActivity extends BaseActivity implements View.OnClickListener {


	private Employee mEmployee;           //当前查看的员工
	/**
	 * Loaded from saved login info; its id scopes every favourite query, insert and delete.
	 */
	private User mUser;

	private TextView mTextViewEmployeeName;
	private TextView mTextViewSubDeptName;
	private TextView mTextViewEmployeeMobile;
	private TextView mTextViewHouseTel;

	private Button mButtonAddContact;
	private Button mButtonCall;
	private Button mButtonCallHouseTel;

	private MenuItem mMenuItemSetFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置返回按钮
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_employee_contact_details);

		// The caller must supply a Serializable Employee here, because the lines below call its
		// getters straight away.
		mEmployee = (Employee) getIntent().getSerializableExtra("employee");

		mUser = SharedPreferencesUtils.getLoginInfo(this);

		mTextViewEmployeeName = (TextView) findViewById(R.id.textviewEmployeeName);
		mTextViewSubDeptName = (TextView) findViewById(R.id.textviewSubDeptName);
		mTextViewEmployeeMobile = (TextView) findViewById(R.id.textviewEmployeeMobile);
		mTextViewHouseTel = (TextView) findViewById(R.id.textviewHouseTel);

		mTextViewEmployeeName.setText(mEmployee.getEmployeeName());
		mTextViewSubDeptName.setText(mEmployee.getSubDeptName());
		mTextViewEmployeeMobile.setText(mEmployee.getEmployeeMobile());
		mTextViewHouseTel.setText(mEmployee.getHouseTel());


		mButtonAddContact = (Button) findViewById(R.id.buttonAddContact);
		mButtonAddContact.setOnClickListener(this);

		mButtonCall = (Button) findViewById(R.id.buttonCall);
		mButtonCall.setOnClickListener(this);

		mButtonCallHouseTel = (Button) findViewById(R.id.buttonCallHouseTel);
		mButtonCallHouseTel.setOnClickListener(this);

		// 测试是否存在住宅座机
		if (mEmployee.getHouseTel() == null || "".equals(mEmployee.getHouseTel().trim())) {
			mButtonCallHouseTel.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.employee_contact_details, menu);

		mMenuItemSetFavorite = menu.findItem(R.id.action_setfavorite);

		// The menu resource's own title is kept unless a matching favourite row already exists.
		if (checkFavorite()) {
			mMenuItemSetFavorite.setTitle(R.string.action_cancel_favorite);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_setfavorite) {
			changeFavorite();
			return true;
		}
		else if(id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.buttonAddContact:
				// The toast is shown after the call without checking any result from insertPerson.
				ContactUtils.insertPerson(getContentResolver(), mEmployee.getEmployeeName(), mEmployee.getEmployeeMobile(), mEmployee.getHouseTel());
				Toast.makeText(this, "添加联系人成功", Toast.LENGTH_LONG).show();
				break;

			case R.id.buttonCall:
				callPhone(mEmployee.getEmployeeMobile());
				break;

			case R.id.buttonCallHouseTel:
				callPhone(mEmployee.getHouseTel());
				break;
		}
	}

	private void callPhone(String phoneNumber) {
		// ACTION_CALL places the call directly rather than opening the dialer, which Android
		// allows only with the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	/**
	 * Re-queries the table on every tap instead of caching state, so successive taps alternate
	 * between delete and insert. The menu title changes only after the write succeeds; on
	 * SQLException the trace is printed and the title stays as it was.
	 */
	private void changeFavorite() {
		if (checkFavorite()) {
			try {
				DeleteBuilder<FavoriteEmployee, Long> deleteBuilder = getHelper().getFavoriteEmployeeDataDao().deleteBuilder();
				// Deletes every row for this user and employee, so duplicate rows are removed
				// together.
				deleteBuilder.where().eq("ref_UserId", mUser.getId()).and().eq("employee_id", mEmployee.getPublicId());
				deleteBuilder.delete();

				mMenuItemSetFavorite.setTitle(R.string.action_add_favorite);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				Dao<FavoriteEmployee, Long> favoriteDao = getHelper().getFavoriteEmployeeDataDao();
				FavoriteEmployee fav = new FavoriteEmployee();
				fav.setRef_UserId(mUser.getId());
				// checkFavorite later finds this row through its employee_id column, which it
				// compares with the employee's public id.
				fav.setEmployee(mEmployee);
				favoriteDao.create(fav);

				mMenuItemSetFavorite.setTitle(R.string.action_cancel_favorite);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检测是否保存在收藏列表中
	 */
	private boolean checkFavorite() {
		// Any matching row counts as a favourite; a SQLException is printed and reported as false,
		// which makes changeFavorite take the insert path.
		try {
			Dao<FavoriteEmployee, Long> employeeDao = getHelper().getFavoriteEmployeeDataDao();
			QueryBuilder<FavoriteEmployee, Long> employeeQueryBuilder = employeeDao.queryBuilder();
			employeeQueryBuilder.where().eq("ref_UserId", mUser.getId()).and().eq("employee_id", mEmployee.getPublicId());
			PreparedQuery<FavoriteEmployee> preparedQuery = employeeQueryBuilder.prepare();
			List<FavoriteEmployee> employees = employeeDao.query(preparedQuery);
			if (employees.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;
	}

}
