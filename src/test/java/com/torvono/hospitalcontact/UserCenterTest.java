/*
 * Before each test, user 1001 is stored with synced data and HomeMenuActivity is set up without a
 * login. The tests cover the personal-info tab's favourites and shift-info buttons, the same two
 * entries in ContactListActivity's menu, and the total-shift tab. That tab has four web-app
 * buttons, each passing a token-bearing address to WebAppActivity, and a two-page statistics
 * pager. favour writes favourites straight to the database, so they refer to rows that are already
 * synced.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.torvono.hospitalcontact.adapter.DepartmentContactListAdapter;
import com.torvono.hospitalcontact.adapter.EmployeeContactListAdapter;
import com.torvono.hospitalcontact.db.DatabaseHelper;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.FavoriteDepartment;
import com.torvono.hospitalcontact.model.FavoriteEmployee;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Favourites and shift info from the user-centre tab and the classic menu; the total-shift tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * A fresh home activity is built for each test in the method below.
	 */
	private HomeMenuActivity home;

	@Before
	public void home() throws Exception {
		Support.signedInWithSyncedData();
		home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
	}

	private void tab(int id) {
		((RadioGroup) home.findViewById(R.id.bottom_radiogroup)).check(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The employee and department rows are looked up by id, so signedInWithSyncedData must have
	 * stored them first; each call adds one favourite of each kind for userId.
	 */
	private static void favour(long userId, String publicId, long deptId) throws Exception {
		DatabaseHelper helper = new DatabaseHelper(Support.context());
		FavoriteEmployee employee = new FavoriteEmployee();
		employee.setRef_UserId(userId);
		employee.setEmployee(helper.getEmployeeDataDao().queryForId(publicId));
		helper.getFavoriteEmployeeDataDao().create(employee);
		FavoriteDepartment department = new FavoriteDepartment();
		department.setRef_UserId(userId);
		department.setDepartment(helper.getDepartmentDataDao().queryForId(deptId));
		helper.getFavoriteDepartmentDataDao().create(department);
		helper.close();
	}

	@Test
	public void favouritesShowTheSignedInUsersEmployeesAndDepartments() throws Exception {
		favour(1, "1003", 3);
		// The favourites of user 2 must not appear, so the lists are filtered by the signed-in
		// user's id, 1.
		favour(2, "1002", 1);
		tab(R.id.personnel_info);
		home.findViewById(R.id.button_favorite).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		FavoriteContactListActivity favorites = Robolectric.buildActivity(FavoriteContactListActivity.class, opened).setup().get();

		// Both lists sit inside the pager, so each one is found by the type of its adapter.
		ListView employees = Support.listWith(favorites.findViewById(R.id.viewpager), EmployeeContactListAdapter.class);
		ListView departments = Support.listWith(favorites.findViewById(R.id.viewpager), DepartmentContactListAdapter.class);
		assertEquals(1, employees.getAdapter().getCount());
		assertEquals("王强", ((Employee) employees.getAdapter().getItem(0)).getEmployeeName());
		assertEquals(1, departments.getAdapter().getCount());
		assertEquals("急诊科", ((Department) departments.getAdapter().getItem(0)).getDeptName());

		shadowOf(departments).performItemClick(0);
		// Tapping a favourite department opens its details screen.
		assertEquals(DepartmentContactDetailsActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shiftInfoShowsTheUsersPage() {
		tab(R.id.personnel_info);
		home.findViewById(R.id.button_shift_info).performClick();
		Activity shift = Robolectric.buildActivity(ShiftInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The shift page is addressed by the signed-in work number, 1001.
		assertEquals("http://contact.hospital.example:8081/phone/Service/ShiftInfo?empId=1001",
				shadowOf((WebView) shift.findViewById(R.id.webviewShiftInfo)).getLastLoadedUrl());
	}

	@Test
	public void classicMenuOpensFavouritesAndShiftInfo() {
		ContactListActivity classic = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		classic.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
		assertEquals(FavoriteContactListActivity.class.getName(), shadowOf(classic).getNextStartedActivity().getComponent().getClassName());
		classic.onOptionsItemSelected(new RoboMenuItem(R.id.action_shift_info));
		assertEquals(ShiftInfoActivity.class.getName(), shadowOf(classic).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void totalShiftOpensTheWebAppsWithTheUsersTokenAndShowsBothStatistics() {
		tab(R.id.general_shift_btn);
		// buttons and apps are parallel arrays: the button at index i opens the web app at the
		// same index.
		int[] buttons = {R.id.button_xunjian, R.id.button_jiaojie, R.id.button_jilu, R.id.button_message};
		String[] apps = {"PatrolsApp", "TransfersApp", "RotasApp", "MessagesApp"};
		String token = SharedPreferencesUtils.getStringValue(home, "tk", "");
		assertEquals("token-1001", token);
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			// Each address is made from the app name and the "tk" token; the button passes it as
			// the "url" extra, and WebAppActivity loads exactly that.
			String url = "http://contacts-server.example:8081/phone/" + apps[i] + "/index?token=" + token;
			assertEquals(url, opened.getStringExtra("url"));
			Activity app = Robolectric.buildActivity(WebAppActivity.class, opened).setup().get();
			assertEquals(url, shadowOf((WebView) app.findViewById(R.id.webview)).getLastLoadedUrl());
		}

		ViewPager statistics = (ViewPager) home.findViewById(R.id.viewpager);
		// The statistics pager has two pages, and the first one's image must have a drawable set.
		assertEquals(2, statistics.getAdapter().getCount());
		assertNotNull(((ImageView) statistics.getChildAt(0)).getDrawable());
	}
}
