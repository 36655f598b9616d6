/*
 * Robolectric tests of the list screen's sign-in. Each test saves login info, opens
 * ContactListActivity with needLogin set, waits for the dialog titled "有新版本" (a new version is
 * available), and then checks what follows. The data comes from a local API server started before
 * each test, and some tests edit that server's data before signing in, through the object start()
 * returns.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torvono.hospitalcontact.model.Employee;

import hospital.PhoneApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The classic screen's sign-in with the version and expiry check. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

	/**
	 * Saves fixed login info, runs the activity through setup and blocks until the new-version
	 * dialog is showing, so callers can press its buttons.
	 */
	private ContactListActivity signIn(String mobile) throws Exception {
		Support.saveSignIn("1001", mobile, "330101198001010011");
		ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class,
				new Intent(Support.context(), ContactListActivity.class).putExtra("needLogin", true)).setup().get();
		Support.waitUntil(() -> Support.dialog("有新版本") != null);
		return activity;
	}

	@Before
	public void server() throws Exception {
		PhoneApiServer.start();
	}

	@Test
	public void newerVersionNotYetExpiredMayBeDeclinedAndTheListsLoad() throws Exception {
		// Declining a version that has not expired lets sign-in go on. The wait passes once the
		// app-wide lists hold four employees and three departments.
		final ContactListActivity activity = signIn("13800000001");
		Support.dialog("有新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Support.waitUntil(() -> activity.getMyApplication().getEmployees().size() == 4
				&& activity.getMyApplication().getDepartments().size() == 3);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void expiredVersionSendsTheUserBackToSignIn() throws Exception {
		// Changing the version entry's ExpiredDate before sign-in makes the screen treat the
		// installed version as expired, as the toast checked next shows.
		PhoneApiServer.start().data().getJSONObject("version").put("ExpiredDate", "/Date(1000000000000+0800)/");
		ContactListActivity activity = signIn("13800000001");
		assertEquals("请更新应用", ShadowToast.getTextOfLatestToast());
		Support.dialog("有新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work queued by the button press before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();

		// On the expired path the screen reopens sign-in with isBack, so the form is shown instead
		// of an automatic sign-in. This screen finishes and the lists stay empty.
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("isBack", false));
		assertTrue(activity.isFinishing());
		assertTrue(activity.getMyApplication().getEmployees().isEmpty());
	}

	@Test
	public void mobileWithACountryCodeSignsIn() throws Exception {
		// The first employee's mobile gets a +86 prefix on the server and is typed the same way,
		// and sign-in must still succeed.
		PhoneApiServer.start().data().getJSONArray("employees").getJSONObject(0).put("MobileTel", "+8613800000001");
		assertFalse(signIn("+8613800000001").isFinishing());
	}

	@Test
	public void databaseErrorDuringTheSyncIsShownAndClosesTheDialog() throws Exception {
		// With the employee table dropped, the sync fails. The test expects the error toast with
		// its code and the sync dialog closed rather than left showing.
		Support.dropTable(Employee.class);
		signIn("13800000001");
		Support.dialog("有新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Support.waitUntil(() -> "出错了，请联系管理员(code:0003)".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Support.dialog("同步").isShowing());
	}
}
