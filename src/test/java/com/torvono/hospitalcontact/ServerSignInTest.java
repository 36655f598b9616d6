/*
 * Signs in through HomeMenuActivity against PhoneApiServer, which is started before each test. It
 * checks what a good login stores (departments, manager ids, and the token in both the login info
 * and "tk") and which bottom tabs each employee's permissions show. It also covers two failures: a
 * database error during the first sync, and a login the server refuses, which returns to
 * MainActivity. Support.signInAtHome saves the form's three numbers, then waits for the employee
 * count and the upgrade dialog.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.util.DeviceUtils;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import hospital.PhoneApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Against the stand-in server: login, first sync, the permission tabs. */
@RunWith(RobolectricTestRunner.class)
public class ServerSignInTest {

	@Before
	public void server() throws Exception {
		PhoneApiServer.start();
	}

	@Test
	public void signInLoadsTheListsKeepsTheTokenAndShowsThePermittedTabs() throws Exception {
		// The last argument is the number of synced employees to wait for.
		HomeMenuActivity home = Support.signInAtHome("1001", "13800000001", "330101198001010011", 4);

		assertEquals(3, home.getMyApplication().getDepartments().size());
		assertFalse(home.getMyApplication().isManager(home, "1001"));
		// 1004 is in the server's manager list and 1001 is not.
		assertTrue(home.getMyApplication().isManager(home, "1004"));
		String token = SharedPreferencesUtils.getLoginInfo(home).getToken();
		assertFalse(token.isEmpty());
		// The token is kept twice, in the login info and under "tk", and both copies must agree.
		assertEquals(token, SharedPreferencesUtils.getStringValue(home, "tk", ""));
		assertEquals(1, SharedPreferencesUtils.getLoginInfo(home).getId());
		assertEquals(View.VISIBLE, home.findViewById(R.id.shift_btn).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.general_shift_btn).getVisibility());
	}

	@Test
	public void tabsFollowEachPermission() throws Exception {
		// Employee 1003 has the shift permission but not total-shift, so only one of the two tabs
		// shows.
		HomeMenuActivity home = Support.signInAtHome("1003", "13900001003", "330101198303030033", 4);
		assertEquals(View.VISIBLE, home.findViewById(R.id.shift_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.general_shift_btn).getVisibility());

		((RadioGroup) home.findViewById(R.id.bottom_radiogroup)).check(R.id.shift_btn);
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) home.findViewById(R.id.webviewShiftInfo);
		// The shift page's address ends in the device token from DeviceUtils, not in the login
		// token.
		assertEquals("http://phone.hospital.example:8081/phone/ShiftsApp/Main?token=" + DeviceUtils.getDeviceToken(home),
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void mobileWithACountryCodeSignsIn() throws Exception {
		// The server record is changed before login, so a mobile number with a country code on
		// both sides must still match.
		PhoneApiServer.start().data().getJSONArray("employees").getJSONObject(0).put("MobileTel", "+8613800000001");
		assertFalse(Support.signInAtHome("1001", "+8613800000001", "330101198001010011", 4).isFinishing());
	}

	@Test
	public void databaseErrorDuringTheFirstSyncIsShownAndClosesTheDialog() throws Exception {
		// With the Employee table dropped, the first sync's writes fail; the test expects the code
		// 0003 toast and the sync dialog closed.
		Support.dropTable(Employee.class);
		Support.saveSignIn("1001", "13800000001", "330101198001010011");
		Robolectric.buildActivity(HomeMenuActivity.class,
				new Intent(Support.context(), HomeMenuActivity.class).putExtra("needLogin", true)).setup();
		Support.waitUntil(() -> "出错了，请联系管理员(code:0003)".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Support.dialog("同步").isShowing());
	}

	@Test
	public void refusedLoginShowsTheServersMessageBackAtSignIn() throws Exception {
		// The ID-card number does not match 1001's record, so the server refuses the login.
		Support.saveSignIn("1001", "13800000001", "000000000000000000");
		final HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class,
				new Intent(Support.context(), HomeMenuActivity.class).putExtra("needLogin", true)).setup().get();
		Support.waitUntil(home::isFinishing);

		assertEquals("工号、手机号或身份证号不正确", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// isBack tells MainActivity to show its form instead of going home again.
		assertTrue(back.getBooleanExtra("isBack", false));
		// A refused login leaves the application's employee list empty.
		assertTrue(home.getMyApplication().getEmployees().isEmpty());
	}
}
