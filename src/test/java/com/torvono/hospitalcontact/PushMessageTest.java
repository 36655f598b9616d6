/*
 * Follows a pushed message from PushNotificationService's notification to MessageDetailActivity
 * and on to EmployeeMateSelectActivity, with PhoneApiServer's JSON as the server side. Each test
 * starts the server and stores a signed-in user with synced lists through Support. Replies arrive
 * from other threads, so results are awaited by idling the main looper. The first test replays the
 * notification's intent, waits for the server to mark the message read, then forwards it and
 * passes the picker's result back. The others cover a forward the server refuses and a service
 * destroyed before its first poll.
 */
package com.torvono.hospitalcontact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torvono.hospitalcontact.model.PushMessage;
import com.torvono.hospitalcontact.service.PushNotificationService;

import hospital.PhoneApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** A pushed message becomes a notification, its details mark it read, and it is forwarded to a colleague. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@Test
	public void notificationOpensTheMessageWhichIsReadAndForwarded() throws Exception {
		// data() is the JSON the server reads and changes while it runs, so later checks can see
		// both the Read flag and the appended forward in it.
		final JSONObject data = PhoneApiServer.start().data();
		Support.signedInWithSyncedData();
		// Only create() is called, so whatever polling the service does must be set up from
		// onCreate; the test waits for exactly one notification.
		Robolectric.buildService(PushNotificationService.class).create();
		final NotificationManager manager = (NotificationManager) Support.context().getSystemService(Context.NOTIFICATION_SERVICE);
		Support.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);

		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The content intent is replayed into buildActivity, which acts as the user's tap on the
		// notification.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		assertEquals("明天上午九点在门诊楼召开科室会议", ((TextView) detail.findViewById(R.id.textview_message)).getText().toString());
		// The detail screen marks the message read with a request that is answered later, so the
		// flag is polled rather than asserted at once.
		Support.waitUntil(() -> data.getJSONArray("messages").getJSONObject(0).getBoolean("Read"));

		detail.findViewById(R.id.button_forward).performClick();
		// The picker is started for a result, and this same intent is handed back through
		// receiveResult at the end.
		Intent forward = shadowOf(detail).getNextStartedActivityForResult().intent;
		final EmployeeMateSelectActivity select = Robolectric.buildActivity(EmployeeMateSelectActivity.class, forward).setup().get();
		final ListView mates = (ListView) select.findViewById(R.id.list_view);
		// The mate list loads asynchronously, and for user 1001's department the server data holds
		// one colleague.
		Support.waitUntil(() -> mates.getAdapter().getCount() == 1); // 李娜, the other of 内科

		// With no row chosen, forwarding must show a toast and leave the picker open.
		select.onOptionsItemSelected(new RoboMenuItem(R.id.action_forward));
		assertEquals("请选择一个接收人", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());

		shadowOf(mates).performItemClick(0);
		select.onOptionsItemSelected(new RoboMenuItem(R.id.action_forward));
		// The picker finishes only after the server accepts the forward, so finishing is awaited,
		// not asserted.
		Support.waitUntil(select::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		JSONArray messages = data.getJSONArray("messages");
		// The server appends the forward to its messages, so the last entry is the new one; WorkNo
		// 1002 is the colleague picked at row 0.
		JSONObject forwarded = messages.getJSONObject(messages.length() - 1);
		assertEquals("1002", forwarded.getString("WorkNo"));
		assertEquals("明天上午九点在门诊楼召开科室会议", forwarded.getString("Message"));

		// Returning RESULT_OK to the detail screen makes it finish as well.
		shadowOf(detail).receiveResult(forward, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void forwardRefusedByTheServerKeepsTheScreenOpen() throws Exception {
		PhoneApiServer.start();
		Support.signedInWithSyncedData();
		PushMessage withdrawn = new PushMessage();
		// The message is built locally with ID 99 and handed to the picker through the
		// "PushMessage" extra, which skips the notification and detail screen; the server refuses
		// this ID.
		withdrawn.parseJSONValue(new JSONObject().put("ID", 99).put("Message", "已撤回的消息"));
		final EmployeeMateSelectActivity select = Robolectric.buildActivity(EmployeeMateSelectActivity.class,
				new Intent(Support.context(), EmployeeMateSelectActivity.class).putExtra("PushMessage", withdrawn)).setup().get();
		final ListView mates = (ListView) select.findViewById(R.id.list_view);
		Support.waitUntil(() -> mates.getAdapter().getCount() == 1);

		shadowOf(mates).performItemClick(0);
		select.onOptionsItemSelected(new RoboMenuItem(R.id.action_forward));
		// The toast text comes from the server's reply, which arrives later, so its text is
		// polled.
		Support.waitUntil(() -> "没有该消息或接收人".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(select.isFinishing());
	}

	@Test
	public void stoppedServiceNoLongerPolls() throws Exception {
		PhoneApiServer.start();
		Support.signedInWithSyncedData();
		// The service is created and destroyed at once, so no poll should ever fire.
		Robolectric.buildService(PushNotificationService.class).create().destroy();
		long end = System.currentTimeMillis() + 5000; // the first poll is due after 3 s
		// The main looper is idled for five seconds, past the first poll's due time, and the check
		// after it expects no notification.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		NotificationManager manager = (NotificationManager) Support.context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
