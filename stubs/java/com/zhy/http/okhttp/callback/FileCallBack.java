/*
 * Stand-in for okhttputils' FileCallBack: writes the response body to destFileDir/destFileName,
 * telling the progress on the main thread, and answers with the file.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

	private final String destFileDir;
	private final String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response, final int id, Handler main) throws Exception {
		File dir = new File(destFileDir);
		dir.mkdirs();
		File file = new File(dir, destFileName);
		final long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				final float progress = total > 0 ? done * 1.0f / total : 0;
				main.post(new Runnable() {
					public void run() {
						inProgress(progress, total, id);
					}
				});
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
