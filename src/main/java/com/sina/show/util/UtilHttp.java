/*
 * Sends a GET or form POST through HttpURLConnection and returns the body as a UTF-8 string. It
 * returns null on any non-200 status or any exception. Every public method ends in query, which
 * picks POST only when a body string is given.
 */
package com.sina.show.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.os.Handler;

/** HTTP 请求（走系统代理设置），失败返回 null */
public class UtilHttp {

	private static final String TAG = "UtilHttp";

	public static String queryStringForGet(String url) {
		// Uses 10-second connect and read timeouts.
		return query(url, null, 10000, 10000);
	}

	public static String queryStringForGet(String url, int connectTimeout, int readTimeout, Handler h) {
		// Passes the caller's timeouts on to query.
		return query(url, null, connectTimeout, readTimeout);
	}

	public static String queryStringForPost(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Builds the form body. For example, {a: "x y", b: null} becomes "a=x+y&b=", in the
			// map's iteration order. An empty map gives "", not null, so the request is still a
			// POST with an empty body.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure returns null before any connection is made.
			return null;
		}
		return query(url, sb.toString(), 10000, 10000);
	}

	private static String query(String url, String post, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// A null body means GET. Writing the body before asking for the status code sends the
			// request.
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(post.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200, including other 2xx codes, is logged and gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				UtilLog.log(TAG, url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies the whole body into memory in 4 KB chunks until read returns -1.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			UtilLog.log(TAG, url + " -> " + e);
			return null;
		} finally {
			// Runs on success, on a non-200 status and on an exception alike, so the connection is
			// released on every path.
			if (conn != null)
				conn.disconnect();
		}
	}
}
