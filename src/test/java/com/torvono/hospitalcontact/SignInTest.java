/*
 * Tests MainActivity on its own, with no server. The form checks work number, mobile and ID number
 * in that order. A valid form saves a User, starts PushNotificationService and opens
 * HomeMenuActivity with needLogin. A saved login skips the form unless the intent carries isBack.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.service.PushNotificationService;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in on the device's side: the form's checks, what it saves and starts, and auto sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private static void type(MainActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void emptyFieldsAreRefusedOneByOne() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.buttonLogin).performClick();
		assertEquals("请输入工号", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.editText1, "1001");
		activity.findViewById(R.id.buttonLogin).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.editText2, "13800000001");
		type(activity, R.id.editText3, "   ");
		activity.findViewById(R.id.buttonLogin).performClick();
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

		// While any field is empty, nothing is saved, no activity is started and the form stays
		// open.
		assertNull(SharedPreferencesUtils.getLoginInfo(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void signInSavesTheNumbersStartsPushAndLogsInAtHome() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The spaces around the work number are trimmed before saving, as the assertion on "1001"
		// shows.
		type(activity, R.id.editText1, " 1001 ");
		type(activity, R.id.editText2, "13800000001");
		type(activity, R.id.editText3, "330101198001010011");
		activity.findViewById(R.id.buttonLogin).performClick();

		User saved = SharedPreferencesUtils.getLoginInfo(activity);
		assertEquals("1001", saved.getWorkNo());
		assertEquals("13800000001", saved.getCellPhone());
		assertEquals("330101198001010011", saved.getIdentityNo());
		assertEquals(PushNotificationService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeMenuActivity.class.getName(), home.getComponent().getClassName());
		// The form only saves the numbers; needLogin tells home to perform the server login.
		assertTrue(home.getBooleanExtra("needLogin", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedLoginGoesStraightHomeUnlessSentBack() {
		Support.saveSignIn("1001", "13800000001", "330101198001010011");
		MainActivity auto = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With login info already saved, MainActivity goes home and finishes without showing its
		// form.
		assertEquals(HomeMenuActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
		assertTrue(auto.isFinishing());

		// With isBack the form stays, and it is prefilled with the saved work number.
		Intent back = new Intent(Support.context(), MainActivity.class).putExtra("isBack", true);
		MainActivity form = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("1001", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
	}
}
