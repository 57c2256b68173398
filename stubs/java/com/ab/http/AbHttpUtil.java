/*
 * Stand-in for the andbase library's AbHttpUtil (outside code): a GET or form POST on its own
 * thread, its answer handed to the listener on the main thread.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbHttpUtil {

	private static AbHttpUtil instance;
	private int timeout = 10000;

	public static AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AbStringHttpResponseListener listener) {
		request(url, null, listener);
	}

	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		request(url, params == null ? "" : params.encode(), listener);
	}

	private void request(final String url, final String body,
			final AbStringHttpResponseListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; in != null && (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
					content = buf.toString("UTF-8");
				} catch (Exception e) {
					error = e;
				}
				final int fCode = code;
				final String fContent = content;
				final Throwable fError = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (fError == null && fCode == 200) {
							listener.onSuccess(fCode, fContent);
						} else {
							listener.onFailure(fCode, fContent, fError);
						}
						listener.onFinish();
					}
				});
			}
		}.start();
	}
}
