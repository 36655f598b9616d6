/*
 * Polls the server for messages and turns each one into a status-bar notification. onCreate gets
 * the notification manager and the application's shared Volley queue, then starts the timer, so
 * both exist before the first tick fires three seconds later. Each tick calls getPushMessages,
 * which posts the stored work number and token; its response listener calls showMessage once per
 * returned entry. onDestroy cancels the timer, and bound clients get a binder that returns this
 * running instance.
 */
package com.torvono.hospitalcontact.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvono.hospitalcontact.MessageDetailActivity;
import com.torvono.hospitalcontact.MyApplication;
import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.model.PushMessage;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.HttpUtils;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;
import com.torvono.hospitalcontact.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PushNotificationService extends Service {

    private NotificationManager mNotificationManager;
    private MyBinder myBinder = new MyBinder();
    private RequestQueue mQueue;
    /**
     * Replaced on every startCheckTask call; onDestroy cancels whichever timer is current and
     * relies on onCreate having created one.
     */
    private Timer mTimer;

    /**
     * Returned from onBind, so a bound client can reach this running service and call
     * startCheckTask on it directly.
     */
    public class MyBinder extends Binder {
        public PushNotificationService getService() {
            return PushNotificationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        mQueue = ((MyApplication) getApplication()).getRequestQueue();
        Log.d("PNService.onCreate()", "PushNotificationService start");
        startCheckTask();
    }

    @Override
    public void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * 启动指定后台定时处理任务
     */
    public void startCheckTask() {
        // Cancelling the previous timer means a restart leaves only one polling loop running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // This is a daemon timer thread, so it does not keep the process alive by itself. The task
        // first runs after 3000 ms and then every 60000 ms.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    getPushMessages();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 3000, 60000);
    }

    /**
     * 从服务器获取最新推送消息列表
     */
    private void getPushMessages() throws JSONException {
        // With no stored login there is nothing to authenticate with, so this tick sends no
        // request and waits for the next one.
        User user = SharedPreferencesUtils.getLoginInfo(this);
        if (user == null) {
            return;
        }

        final JSONObject jsonPostBody = new JSONObject();
        jsonPostBody.put("workNo", user.getWorkNo());
        jsonPostBody.put("token", user.getToken());
        // The work number and token go in the JSON body of a POST. Only a response with a true
        // status and a non-empty results array leads to notifications.
        JsonObjectRequest request = new JsonObjectRequest(HttpUtils.URL.POST_PUSH_MESSAGE_S, jsonPostBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonResponse) {
                if (jsonResponse.optBoolean("status")) {
                    JSONArray jsonArray = jsonResponse.optJSONArray("results");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null && !JSONObject.NULL.toString().equals(jsonObject)) {
                                PushMessage pushMessage = new PushMessage();
                                pushMessage.parseJSONValue(jsonObject);
                                showMessage(pushMessage);
                            }
                        }
                    }
                }
            }
        }, null);
        mQueue.add(request);
    }

    /**
     * 显示推送消息到通知栏
     */
    @SuppressWarnings({"deprecation", "static-access"})
    private void showMessage(PushMessage pushMessage) {
        // The message id serves as both the notification id and the request code. A later message
        // with the same id therefore replaces the earlier notification and its pending intent.
        int notifyId = pushMessage.getId() % Integer.MAX_VALUE;
        // The send date string is converted to a long, which becomes the notification's timestamp.
        long when = StringUtils.getStringNumLong(pushMessage.getSendDate());
        Notification notification = new Notification(R.drawable.ic_launcher, pushMessage.getMessage(), when);
        Intent notificationIntent = new Intent(this, MessageDetailActivity.class);
        notificationIntent.putExtra("pushMessage", pushMessage);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with this request
        // code, so tapping opens the detail screen with the newest message object.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, "通知", pushMessage.getMessage(), contentIntent);
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotificationManager.notify(notifyId, notification);
    }

}
