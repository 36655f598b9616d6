/*
 * Stand-in for okhttputils' callback base: turns the response into a T on okhttp3's thread;
 * onError, onResponse and inProgress are called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response, int id, Handler main) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);

	public void inProgress(float progress, long total, int id) {
	}
}
