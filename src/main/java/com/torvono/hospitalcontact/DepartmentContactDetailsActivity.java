/*
 * Shows one department passed in the serialized "department" extra, lets the user call its phone,
 * and toggles whether it is a favorite of the saved login user. A favorite is a FavoriteDepartment
 * row matched by ref_UserId and department_id. checkFavorite queries for such a row, and
 * onCreateOptionsMenu and changeFavorite use its answer to pick the menu title or the action.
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

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.FavoriteDepartment;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 科室联系人详细信息
 */
public class DepartmentContactDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTextViewDeptName;
	private TextView mTextViewDeptStand;
	private TextView mTextViewDeptTel;
	private Button mButtonCall;
	/**
	 * Read from the intent and used in onCreate, callPhone and the favorite queries without a null
	 * check, so callers must always pass the extra.
	 */
	private Department mDepartment;
	/**
	 * The saved login user; its id limits the favorite rows to this user.
	 */
	private User mUser;
	private MenuItem mMenuItemSetFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		this.setContentView(R.layout.activity_department_contact_details);
		mDepartment = (Department) getIntent().getSerializableExtra("department");
		mUser = SharedPreferencesUtils.getLoginInfo(this);
		mButtonCall = (Button) findViewById(R.id.buttonCall);
		mButtonCall.setOnClickListener(this);
		mTextViewDeptName = (TextView) findViewById(R.id.textviewDeptName);
		mTextViewDeptStand = (TextView) findViewById(R.id.textviewDeptStand);
		mTextViewDeptTel = (TextView) findViewById(R.id.textviewDeptTel);
		mTextViewDeptName.setText(mDepartment.getDeptName());
		mTextViewDeptStand.setText(mDepartment.getDeptStand());
		mTextViewDeptTel.setText(mDepartment.getDeptTel());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.department_contact_details, menu);
		this.mMenuItemSetFavorite = menu.findItem(R.id.action_setfavorite);
		// The title changes only when a favorite row exists; otherwise it keeps the title from the
		// menu resource.
		if (checkFavorite()) {
			this.mMenuItemSetFavorite.setTitle(R.string.action_cancel_favorite);
		}
		return true;
	}

	// 菜单点击事件的处理分发
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_setfavorite:// 设置常用科室
			changeFavorite();
			return true;
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCall:
			callPhone(mDepartment.getDeptTel());
			break;
		}
	}

	// 拨打电话
	private void callPhone(String tel) {
		// ACTION_CALL places the call directly instead of opening the dialer with the number
		// filled in.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}
	// 添加或消除常用科室
	private void changeFavorite() {
		// The database is queried again on each toggle instead of keeping a flag, so the action
		// always follows the stored state.
		if (checkFavorite()) { // 该科室已是常用科室，此时点击事件应为“取消常用”
			try {
				DeleteBuilder<FavoriteDepartment, Long> favoriteDeleteBuilder = getHelper().getFavoriteDepartmentDataDao().deleteBuilder();
				// Deletes every row matching both user and department, so duplicate rows would all
				// be removed.
				favoriteDeleteBuilder.where().eq("ref_UserId", mUser.getId()).and()
						.eq("department_id", mDepartment.getDeptId());
				favoriteDeleteBuilder.delete();
				mMenuItemSetFavorite.setTitle(R.string.action_add_favorite);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else { // 该科室非常用科室，此时点击事件应为“添加常用”
			try {
				Dao<FavoriteDepartment, Long> favoriteDao = getHelper().getFavoriteDepartmentDataDao();
				FavoriteDepartment fav = new FavoriteDepartment();
				fav.setRef_UserId(mUser.getId());
				fav.setDepartment(mDepartment);
				// create inserts a new row; checkFavorite has just found none, so there is
				// normally at most one row per user and department.
				favoriteDao.create(fav);
				mMenuItemSetFavorite.setTitle(R.string.action_cancel_favorite);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	// 检查该科室是否已是常用科室
	private boolean checkFavorite() {
		try {
			// Any matching row counts as a favorite; an SQLException is treated as not a favorite,
			// so the next toggle will try to add one.
			List<FavoriteDepartment> list = getHelper().getFavoriteDepartmentDataDao().queryBuilder().where()
					.eq("ref_UserId", mUser.getId()).and()
					.eq("department_id", mDepartment.getDeptId()).query();
			if (list.size() > 0) {// 已是常用科室
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;// 不是常用科室
	}
}
