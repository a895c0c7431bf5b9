/*
 * Shows refund details for the order passed in as the "oid" extra, fetched when the view is set
 * up. The reply's msg fills the text, and the confirm button is shown only when sort is "1".
 * Tapping it sends a second GET for the same order and closes the screen when checked is 0.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import org.json.JSONObject;

public class TKInfo extends BaseActivity {
	@ViewInject(R.id.textname)
	private TextView textname;
	@ViewInject(R.id.textbtn)
	private TextView textbtn;
	/**
	 * Order id from the intent, used by both the info request and the confirm request.
	 */
	private String oid="";
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.tkinfo;
	}

	@Override
	protected String getTitleName() {
		return "退款信息";
	}

	@Override
	protected void initView() {
		oid=getIntent().getStringExtra("oid");
		// Closed in every callback, including after a parse error in onSuccess.
		FullProgressDialog.show(mContext, "");
		String path ="http://app.mall.example:9067/appcustomer/rebateMessage?orderId="+oid+Comm.time();
		LogUtils.d("退款信息 的路径=="+path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "请求失败,请在试试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("退款信息 返回值=="+arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					int checked = jsonObject.optInt("checked");
					String msg= jsonObject.optString("msg");
					String sort = jsonObject.optString("sort");
					if (checked==0){
						textname.setText(msg);
						// Any sort value other than "1", including a missing one, hides the
						// button.
						if ("1".equals(sort)) {
							textbtn.setVisibility(View.VISIBLE);
						}else {
							textbtn.setVisibility(View.GONE);
						}
					}else {
						T.showShort(mContext, "请求失败,请在试试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when the reply cannot be parsed, so the dialog is never left open.
				FullProgressDialog.close();
			}
		});
	}
	
	/**
	 * Only reachable while the button is visible, which is when the info reply had sort "1".
	 */
	@OnClick({ R.id.textbtn })
	private void click(View view) {
		FullProgressDialog.show(mContext, "");
		String path ="http://app.mall.example:9067/appcustomer/tureSend?orderId="+oid+Comm.time();
		LogUtils.d("确认 的路径=="+path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "请求失败,请在试试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("确认 返回值=="+arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					int checked = jsonObject.optInt("checked");
					if (checked==0){
						T.showShort(mContext, "操作成功");
						// The screen closes only after the server accepts with checked 0; a
						// failure keeps it open for another try.
						finish();
					}else {
						T.showShort(mContext, "操作失败,请在试试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				FullProgressDialog.close();
			}
		});
	}
}
