/*
 * After a full login, adds one employee and one department to the server's live data and pulls
 * them in with the title-bar sync on each ViewPager page. Page 0 syncs employees and page 1 syncs
 * departments, each after a confirmation dialog. A second test overwrites the "tk" token so that
 * the server refuses the sync and the three stored departments stay.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import hospital.PhoneApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The title bar's sync, confirmed, fetches the page's list into the database and the list. */
@RunWith(RobolectricTestRunner.class)
public class SyncOnDemandTest {

	/**
	 * The current page decides which confirmation dialog the menu shows; its positive button
	 * starts that sync.
	 */
	private static void syncPage(HomeMenuActivity home, int page) {
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page);
		home.findViewById(R.id.title_bar_right_menu).performClick();
		Support.dialog(page == 0 ? "同步员工" : "同步科室").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void syncFetchesNewEmployeesAndDepartments() throws Exception {
		JSONObject data = PhoneApiServer.start().data();
		final HomeMenuActivity home = Support.signInAtHome("1001", "13800000001", "330101198001010011", 4);
		// Copying record 1 through toString makes a separate object with every field; PublicID,
		// name and name code are then changed.
		data.getJSONArray("employees").put(new JSONObject(data.getJSONArray("employees").getJSONObject(1).toString())
				.put("PublicID", "1006").put("Name", "陈静").put("NameCode", "cj"));
		data.getJSONArray("departments").put(new JSONObject().put("DeptID", 4).put("DeptName", "儿科").put("DeptCode", "EK"));

		syncPage(home, 0);
		Support.waitUntil(() -> home.getMyApplication().getEmployees().size() == 5);
		// PublicID is the employee table's id, so the new row is looked up as "1006".
		assertEquals("陈静", home.getHelper().getEmployeeDataDao().queryForId("1006").getEmployeeName());

		syncPage(home, 1);
		Support.waitUntil(() -> home.getMyApplication().getDepartments().size() == 4);
		// The new department is expected first in the application's list, not last as it was
		// appended on the server.
		assertEquals("儿科", home.getMyApplication().getDepartments().get(0).getDeptName());
	}

	@Test
	public void syncWithARefusedTokenChangesNothing() throws Exception {
		PhoneApiServer.start();
		final HomeMenuActivity home = Support.signInAtHome("1001", "13800000001", "330101198001010011", 4);
		// The sync sends the token stored under "tk", so overwriting that key alone makes the
		// server refuse it.
		SharedPreferencesUtils.save(home, "tk", "expired-token");
		// Clearing the toasts keeps a toast from the login from satisfying the wait below.
		ShadowToast.reset();

		syncPage(home, 1);
		Support.waitUntil(() -> "Load Failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, home.getHelper().getDepartmentDataDao().countOf());
	}
}
