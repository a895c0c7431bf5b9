/*
 * Sends GET requests and URL-encoded form POSTs over HttpURLConnection and returns the body
 * decoded as UTF-8, or null for any status other than 200. Both methods share readBody and a
 * 15-second connect and read timeout. Each disconnects in finally, so the connection is released
 * even when reading throws. Network failures reach the caller as IOException.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @功能：Http请求工具类
 */
public class HttpUtil {

	/**
	 * Milliseconds, applied separately to connecting and to waiting on each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET请求，返回内容，状态码不是200时返回null
	 */
	public static String HttpClientDoGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST表单请求，返回内容，状态码不是200时返回null
	 */
	public static String HttpClientdoPost(String url, List<NameValuePair> pairs)
			throws IOException {
		// Joins name=value pairs with &, each part URL-encoded as UTF-8. For example, pairs (a, "x
		// y") and (b, null) give a=x+y&b=.
		StringBuilder form = new StringBuilder();
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				form.append('=');
				String value = pair.getValue();
				form.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		}
		byte[] data = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The length comes from the encoded bytes, not the string, so multi-byte characters
			// are counted correctly; the body is then streamed without buffering.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				// The output is closed before the response is read, which completes the request
				// body.
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// A non-200 status returns null without reading the error body; a network failure here
		// throws instead.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// The whole body is collected as bytes and decoded once, so a multi-byte character
			// split across two 4096-byte reads stays intact.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
