/*
 * Shows the duty schedule page in a WebView with JavaScript on, putting the signed-in user's work
 * number into the URL template.
 */
package com.torvono.hospitalcontact;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvono.hospitalcontact.util.HttpUtils;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

/**
 * 值班信息
 */
public class ShiftInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shift_info);
		WebView webView = (WebView) findViewById(R.id.webviewShiftInfo);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView. The URL line reads the
		// saved login directly, so a user is expected to be signed in.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(String.format(HttpUtils.URL.WEB_SHIFT_INFO,
				SharedPreferencesUtils.getLoginInfo(this).getWorkNo()));
	}
}
