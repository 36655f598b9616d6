/*
 * Sign-in screen: it trims and checks the three fields, shows a toast for the first empty one,
 * saves the values as login info and hands over to the home menu. A saved login skips the form
 * unless the screen was reopened with isBack set. In that case the form is filled in from the
 * saved values. Both paths end in enterHome, which starts the push service, opens the home menu
 * with needLogin and finishes this activity.
 */
package com.torvono.hospitalcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.service.PushNotificationService;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

/**
 * 登录界面：工号、手机号、身份证号
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditTextWorkNo;
	private EditText mEditTextMobile;
	private EditText mEditTextCardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		User user = SharedPreferencesUtils.getLoginInfo(this);
		// 已保存登录信息且不是登录失败返回：自动登录
		if (user != null && !getIntent().getBooleanExtra("isBack", false)) {
			enterHome();
			return;
		}

		// This point is reached only when no login is saved or isBack is true, so the layout is
		// inflated only here.
		setContentView(R.layout.activity_main);
		mEditTextWorkNo = (EditText) findViewById(R.id.editText1);
		mEditTextMobile = (EditText) findViewById(R.id.editText2);
		mEditTextCardId = (EditText) findViewById(R.id.editText3);
		findViewById(R.id.buttonLogin).setOnClickListener(this);

		if (user != null) {
			mEditTextWorkNo.setText(user.getWorkNo());
			mEditTextMobile.setText(user.getCellPhone());
			mEditTextCardId.setText(user.getIdentityNo());
		}
	}

	@Override
	public void onClick(View v) {
		// Fields are checked in the order work number, mobile, ID card. Input made only of spaces
		// trims to empty and is rejected, so a mobile of "  " shows the mobile prompt.
		String workNo = mEditTextWorkNo.getText().toString().trim();
		String mobile = mEditTextMobile.getText().toString().trim();
		String cardId = mEditTextCardId.getText().toString().trim();
		if (workNo.length() == 0) {
			Toast.makeText(this, "请输入工号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mobile.length() == 0) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cardId.length() == 0) {
			Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
			return;
		}
		User user = new User();
		user.setWorkNo(workNo);
		user.setCellPhone(mobile);
		user.setIdentityNo(cardId);
		// Saving before leaving lets the next launch sign in automatically through the check in
		// onCreate.
		SharedPreferencesUtils.saveLoginInfo(this, user);
		enterHome();
	}

	// 启动消息推送服务，进入主界面并登录
	private void enterHome() {
		startService(new Intent(this, PushNotificationService.class));
		Intent intent = new Intent(this, HomeMenuActivity.class);
		intent.putExtra("needLogin", true);
		startActivity(intent);
		// Finishing removes the sign-in screen from the back stack, so pressing back on the home
		// menu does not return here.
		finish();
	}
}
