/*
 * Shows the customer's orders requested with mark=0 in a plain list and reloads them every time
 * the screen resumes. initView switches off the list's pull gestures. onResume then opens a
 * progress dialog and sends a GET for the order list. When the reply's checked field is 0, the
 * orderlist array is turned into MyOrderBean items and shown through a new MyOrderAdapter on
 * dfkLV; any other value shows a toast.
 */
package com.activity;

import android.os.Bundle;

import com.adapter.MyOrderAdapter;
import com.bean.MyOrderBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.xlistview.XListView;
import com.renrorex.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单--》待付款
 */
public class MyOrderDfkActivity extends BaseActivity{

	@ViewInject(R.id.dfklv)
	private XListView dfkLV;
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_my_order_dfk;
	}
	 
	@Override
	protected void initView() {
		// Both pull-to-load and pull-to-refresh are off, so the request in onResume is the only
		// way the list gets filled or refreshed.
		dfkLV.setPullLoadEnable(false);
		dfkLV.setPullRefreshEnable(false);   
		 
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog opened here is closed in the failure callback and also after the try block on
		// success, so an unparsable reply still dismisses it.
		FullProgressDialog.show(mContext, "");
		String path="http://orders.example:9067/appcustomer/orderList?customerId="+Comm.customerId+"&mark=0"+Comm.time();
		LogUtils.d("待付款 的路径=="+path);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "服务器正在偷懒，请举报……");
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtils.d("待付款  的返回值=="+info.result);
				
				try {
					JSONObject json = new JSONObject(info.result);
					int code = json.optInt("checked"); //解析code看时候成功  
					// optInt returns 0 when checked is missing or not a number, so a reply without
					// that field is treated as success here.
					if (code == 0) {  
						List<MyOrderBean> list = MyOrderBean.getJsonArr(json, "orderlist"); 
						MyOrderAdapter adapter = new MyOrderAdapter(mContext, list);
						dfkLV.setAdapter(adapter);
						
					} else {
						T.showShort(mContext, "服务器正在偷懒，请举报……");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				FullProgressDialog.close();
			}
		});
	}

}
