/*
 * Replacement for AndBase's com.ab.http.AbHttpUtil (AndBase is served by no reachable registry), written
 * from the app's calls: GET and POST through HttpURLConnection on a background thread (so the JVM's proxy
 * setting applies), answering on the main thread: onStart, then onSuccess or onFailure, then onFinish.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AbHttpUtil {

	private static AbHttpUtil instance;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void get(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		String query = params == null ? "" : params.getParamString();
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		request(url, null, listener);
	}

	public void post(String url, AbStringHttpResponseListener listener) {
		post(url, new AbRequestParams(), listener);
	}

	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		request(url, params == null ? new AbRequestParams() : params, listener);
	}

	/** postParams 为 null 时发 GET, 否则发 POST */
	private void request(final String url, final AbRequestParams postParams,
			final AbStringHttpResponseListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (postParams != null) {
						conn.setRequestMethod("POST");
						postParams.writeTo(conn);
					}
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					content = in == null ? null : read(in);
					conn.disconnect();
					if (code < 200 || code > 299) {
						error = new IOException("请求失败: " + code);
					}
				} catch (IOException e) {
					error = e;
				}
				final int statusCode = code;
				final String body = content;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onSuccess(statusCode, body);
						} else {
							listener.onFailure(statusCode, body, failure);
						}
						listener.onFinish();
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
