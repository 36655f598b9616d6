/*
 * Shows one push message passed in the intent and posts a read mark to the server as soon as the
 * screen opens. The forward button opens a colleague picker, and when the picker returns RESULT_OK
 * this screen closes too.
 */
package com.torvono.hospitalcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvono.hospitalcontact.model.PushMessage;
import com.torvono.hospitalcontact.util.HttpUtils;

/**
 * 推送消息详情：显示时标记为已读，可转发给同科室同事
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_FORWARD = 1;

	private PushMessage mPushMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		mPushMessage = (PushMessage) getIntent().getSerializableExtra("pushMessage");
		((TextView) findViewById(R.id.textview_message)).setText(mPushMessage.getMessage());
		findViewById(R.id.button_forward).setOnClickListener(this);

		// The message id fills the placeholder in the read-message URL. The request has no body
		// and no listeners, so its result is not looked at.
		String url = String.format(HttpUtils.URL.POST_READ_MESSAGE, mPushMessage.getId());
		getMyApplication().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, url, null, null, null));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, EmployeeMateSelectActivity.class);
		intent.putExtra("PushMessage", mPushMessage);
		// The request code lets onActivityResult recognise this picker's result. A cancelled pick
		// leaves this screen open.
		startActivityForResult(intent, REQUEST_FORWARD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FORWARD && resultCode == RESULT_OK) {
			finish();
		}
	}
}
