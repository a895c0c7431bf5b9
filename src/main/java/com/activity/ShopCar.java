/*
 * Loads the logged-in customer's shopping cart from the server and shows it as an expandable list
 * whose groups are all kept open. Every onResume runs start. When Comm.customerId is empty, start
 * shows a not-logged-in notice; otherwise it sends a GET for the cart. A response with checked 0
 * builds a fresh adapter from the "content" array and expands each group. A first back press
 * finishes the activity.
 */
package com.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.ShopCarExpandableAdapter;
import com.bean.ShopCarBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.Comm;
import com.utils.Dig;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import java.util.List;

import org.json.JSONObject;

public class ShopCar extends BaseActivity {
	@ViewInject(R.id.carlv)private ExpandableListView carLV;
	@ViewInject(R.id.txt_outlogin)private TextView txt_outlogin;

	LinearLayout cargoods;
	EditText edt1,edt2;
	Button addbt1,addbt2,subbt1,subbt2;
	TextView js,tipnull;
	int num1 = 0,num2=0;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.shopcar;
	}

	@Override
	protected void initView() {
		// groups stay expanded: swallow group clicks
		carLV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Returning true consumes the click, so the list never toggles a group, and the groups
			// that start expands stay open.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// The cart is fetched again on each resume, so changes made on other screens appear when
		// the user comes back.
		start();
		super.onResume();
	}
	private void start(){
		if(Comm.customerId == null || Comm.customerId.equals("")){
			txt_outlogin.setText("尚未登录");
			txt_outlogin.setVisibility(View.VISIBLE);
		}else{
			txt_outlogin.setVisibility(View.GONE);
			FullProgressDialog.show(mContext, "");
			String path = "http://app.shop.example:9067/appshopcart/searchgood?customerId="+Comm.customerId+Comm.time();
			LogUtils.d("购物车 的路径=="+path);
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.GET,path, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					FullProgressDialog.close();
					Dig.show(mContext, "网络异常，请稍后再试！", false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					FullProgressDialog.close();
					LogUtils.d("购物车 的返回值=="+responseInfo.result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseInfo.result);
						int code = jsonObject.optInt("checked");
						if(code == 0){
							List<ShopCarBean> carBean = ShopCarBean.getJsonArr(jsonObject.optJSONArray("content"));
							// A new adapter is built on every load instead of updating an old one,
							// so the list always matches the latest response.
							ShopCarExpandableAdapter adapter = new ShopCarExpandableAdapter(mContext, carBean);
							carLV.setAdapter(adapter);
							// Groups start collapsed after setAdapter, so the count read here
							// equals the number of groups, and expanding them inside the loop
							// doesn't change the bound.
							int count = carLV.getCount();
							for (int i = 0; i < count; i++) {
								carLV.expandGroup(i);
							}
							// Zero groups means the cart is empty, and the view that carries the
							// login notice shows the empty-cart text instead.
							if(count>0){
								txt_outlogin.setVisibility(View.GONE);
							}else{
								txt_outlogin.setText("购物车为空");
								txt_outlogin.setVisibility(View.VISIBLE);
								return;
							}
						}else{
							T.showShort(mContext,"服务器正在偷懒，请举报……");
						}
					} catch (Exception e) {
						// A parse error or any other exception thrown while building the list ends
						// up here as a toast instead of crashing the activity.
						T.showShort(mContext,"网络好像不给力啊！");
						e.printStackTrace();
					}
					FullProgressDialog.close();
				}

			});
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Only the first press, with repeat count 0, finishes the activity; the event still
			// passes on to super either way.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	
}
