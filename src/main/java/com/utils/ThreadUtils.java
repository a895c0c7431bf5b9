/*
 * Runs one HTTP request on a new background thread: GET when no pairs are given and POST
 * otherwise. It parses the response body as JSON and reports back through OnResultListener.
 * Results pass through a Handler, so Success and Fail run on the thread that created the request
 * object, and that thread must have a Looper. A null body, an IOException or a JSONException all
 * end in Fail.
 */
package com.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：线程工具类
 */
public class ThreadUtils {

	private String pathurl;
	private OnResultListener onResultListener;

	private List<NameValuePair> pairs;

	public void startThread(String path, List<NameValuePair> pairs,

			OnResultListener onResultListener) {
		// The Handler field is created while this instance is built on the caller's thread, which
		// ties the callbacks to that thread.
		ThreadUtils request = new ThreadUtils(); // 每个请求各用一份字段，后发的请求不覆盖先发的
		request.pathurl = path;
		request.onResultListener = onResultListener;
		request.pairs = pairs;
		request.startThread();
	}

	private void startThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String json;
				try {
					if (pairs == null) {
						json = HttpUtil.HttpClientDoGet(pathurl);
					} else {
						json = HttpUtil.HttpClientdoPost(pathurl, pairs);
					}
					if (json != null) {
						JSONObject jsonObject = new JSONObject(json);
						Message message = new Message();
						message.obj = jsonObject;
						// What 1 carries the parsed JSONObject in obj, and what 2 means failure;
						// handleMessage below switches on these values.
						message.what = 1;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					}
				} catch (IOException e) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
					e.printStackTrace();
				} catch (JSONException e) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onResultListener.Success((JSONObject) msg.obj);
				break;
			case 2:
				onResultListener.Fail();
				break;
			default:
				break;
			}
		}
	};

	public interface OnResultListener {
		void Success(JSONObject jsonObject);

		void Fail();
	}
}
