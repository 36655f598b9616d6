/*
 * Stand-in for okhttputils, which no registry serves: a small version over okhttp3 with the calls
 * the app makes (a GET built from a URL, run with a callback answered on the main thread).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

	private static final OkHttpClient CLIENT = new OkHttpClient();

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static OkHttpClient getClient() {
		return CLIENT;
	}

	public static class GetBuilder {
		private String url;

		public GetBuilder url(String url) {
			this.url = url;
			return this;
		}

		public RequestCall build() {
			return new RequestCall(new Request.Builder().url(url).get().build());
		}
	}
}
