/*
 * Shows the home list. onCreate injects the views, clears the shared Comm.currentPath and
 * Comm.collectionPath, sends a GET for the home data and binds the "homeMalls" array to the list
 * through HomeBean and HomeAdapter. Separately, dataThread polls the isEnd flag once per second
 * and then sends message 0 to mHandler on the main thread. That handler parses the jsons field's
 * "dataList" into maps keyed id, img, logo, name and content. isEnd and jsons are the state that
 * connects the thread to the handler.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.adapter.HomeAdapter;
import com.bean.HomeBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Activity directly, so it does its own view injection and keeps its own context.
 */
public class HomeActivity extends Activity {


	@ViewInject(R.id.homelist)
	ListView homeList;

	Context mContext;

	/**
	 * Polled by dataThread; when it turns true, mHandler parses jsons.
	 */
	boolean isEnd = false;
	String jsons = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Injection must run before the request callback touches homeList.
		ViewUtils.inject(this);
		mContext = this;
		// The current millisecond timestamp makes every request URL distinct.
		String path = "http://api.mall.example:9067/appmall/home?time="+ System.currentTimeMillis();
		LogUtils.d("首页的路径==" + path);
		
		// Comm.currentPath is sent as the "url" parameter when a product is added to the cart, so
		// it starts empty from this screen.
		Comm.currentPath = "";
		Comm.collectionPath = "";

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					// The dialog opened here is closed in both onFailure and onSuccess.
					@Override
					public void onStart() {
						FullProgressDialog.show(mContext, "");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						FullProgressDialog.close();
						T.showShort(mContext, "网络好像不给力啊！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("首页的返回值==" + arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int code = jsonObject.optInt("checked");
							if (code == 0) {
								JSONArray jsonArray = jsonObject
										.optJSONArray("homeMalls");
								List<HomeBean> arr = HomeBean
										.getHomeBean(jsonArray);
								HomeAdapter homeAdapter = new HomeAdapter(
										mContext, arr);
								homeList.setAdapter(homeAdapter);
							} else {
								// A non-zero "checked" shows the same network toast as a failed
								// request.
								T.showShort(mContext, "网络好像不给力啊！");
							}
						} catch (Exception e) {
							T.showShort(mContext, "网络好像不给力啊！");
							e.printStackTrace();
						}
						FullProgressDialog.close();
					}

				});
	}

	/**
	 * 等到 isEnd 为真后通知 mHandler 解析 jsons
	 */
	Runnable dataThread = new Runnable() {

		@Override
		public void run() {
			// The outer loop retries after any exception thrown while sleeping, and it exits only
			// after the message has been sent.
			while (true) {
				try {
					while (!isEnd) {
						Thread.sleep(1000);
					}
					mHandler.sendEmptyMessage(0);
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * A Handler built with the no-argument constructor uses the looper of the thread that creates
	 * the activity, so handleMessage runs on the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(jsons);
					// getJSONArray and getString throw when a key is missing, which ends the loop
					// in the catch block with the network toast.
					JSONArray jsonArray = jsonObject.getJSONArray("dataList");
					List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobj = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", jobj.getString("id"));
						map.put("img",
								jobj.getString("img") == null ? "" : jobj
										.getString("img"));
						map.put("logo",
								jobj.getString("logo") == null ? "" : jobj
										.getString("logo"));
						map.put("name",
								jobj.getString("name") == null ? "" : jobj
										.getString("name"));
						map.put("content",
								jobj.getString("content") == null ? "" : jobj
										.getString("content"));
						listItem.add(map);
					}
				} catch (Exception e) {
					T.showShort(mContext, "网络好像不给力啊！");
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

}
