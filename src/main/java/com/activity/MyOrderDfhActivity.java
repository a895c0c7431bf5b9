/*
 * Shows the signed-in customer's orders requested with mark=1, the awaiting-shipment list, as a
 * plain list inside the MyOrder tab host. Every onResume sends the request again. When the server
 * answers checked 0, it sets a new adapter built from the orderlist array, so each visit replaces
 * the shown rows rather than adding to them.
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
import com.utils.T;
import com.xlistview.XListView;
import com.renrorex.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 待发货
 * 
 * 
 */
public class MyOrderDfhActivity extends BaseActivity {

	@ViewInject(R.id.dfklv)
	private XListView dfkLV;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_my_order_dfk;
	}

	@Override
	protected void initView() {
		// Both pull gestures are off because the list is filled by one request that has no page
		// parameter.
		dfkLV.setPullLoadEnable(false);
		dfkLV.setPullRefreshEnable(false);
	}

	


	@Override
	protected void onResume() {

		super.onResume();
		// customerId is put into the URL as it is; a null value becomes the text null in the
		// query.
		LogUtils.d("Comm。customerId=="+Comm.customerId);
		final String path="http://app.example:9067/appcustomer/orderList?customerId="+Comm.customerId+"&mark=1"+Comm.time();
		
		LogUtils.d("待发货  路径=="+path);
		HttpUtils client = new HttpUtils();
		client.send(HttpRequest.HttpMethod.GET, path,

				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
						T.showShort(mContext, "服务器正在偷懒，请举报……");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("待发货  的返回值=="+arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							int code = json.optInt("checked");

							// Any value other than 0, or a body that fails to parse, leaves the
							// previous adapter in place.
							if(code==0){
								List<MyOrderBean> beans =MyOrderBean.getJsonArr(json, "orderlist");
								MyOrderAdapter adapter =new MyOrderAdapter(mContext, beans);
								dfkLV.setAdapter(adapter);	    
								}else {
									T.showShort(mContext, "服务器正在偷懒，请举报……");

								}
						} catch (Exception e) {

							e.printStackTrace();
						}				

					}				
				});		
	
	}

}
