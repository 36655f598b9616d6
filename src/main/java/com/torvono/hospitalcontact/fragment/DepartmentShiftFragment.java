/*
 * Shows shift information in a WebView that loads a server page, with JavaScript enabled and a
 * device token from DeviceUtils in the query string. A progress bar tracks page loading and is
 * hidden once loading reaches 100 percent.
 */
package com.torvono.hospitalcontact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.util.DeviceUtils;

public class DepartmentShiftFragment extends BaseFragment {

	private ProgressBar mProgressBarWeb;
	
	private WebView mWebViewShiftInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_shift_info, container, false);

		initView(view);
		
		return view;
	}

	private void initView(View view) {
		mProgressBarWeb = (ProgressBar) view.findViewById(R.id.progressbarWeb);
		mWebViewShiftInfo = (WebView) view.findViewById(R.id.webviewShiftInfo);
		mWebViewShiftInfo.getSettings().setJavaScriptEnabled(true);//support java script
		mWebViewShiftInfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
		mWebViewShiftInfo.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBarWeb.setProgress(newProgress);
				// Any value below 100 shows the bar again, so it reappears for each new page load.
				if (newProgress >= 100) {
					mProgressBarWeb.setVisibility(View.GONE);
				} else {
					mProgressBarWeb.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		
		loadWebView();
	}
	
	private void loadWebView() {
		// Called at the end of initView, so the page loads again each time the fragment's view is
		// created.
		String urlWithToken = String.format("http://phone.hospital.example:8081/phone/ShiftsApp/Main?token=%s",
				DeviceUtils.getDeviceToken(getActivity()));
		mWebViewShiftInfo.loadUrl(urlWithToken);
	}
}
