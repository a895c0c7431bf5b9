/*
 * Delivery address editor opened for a result by the order screen. It prefills receiver, phone and
 * address from the intent extras and loads the province list for the given address id into a
 * spinner. Province names and ids are kept in two parallel lists, so a spinner position picks
 * both. Save validates the fields, posts them with the customer id, and on success returns name,
 * phone, address and province name in the launching intent with RESULT_OK.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.ClearEditText;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//收货地址
public class AddAddress extends BaseActivity {

	@ViewInject(R.id.spll)
	private LinearLayout spll;
	/**
	 * The launching intent is kept and later reused as the result intent, so the extras written on
	 * save overwrite the incoming ones.
	 */
	private Intent intent;
	@ViewInject(R.id.provincesp)
	private Spinner provinceSP;
	private String addrId;
	@ViewInject(R.id.detailedaddress)
	private ClearEditText detailedaddress;
	private String aid;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.addaddress;
	}

	@Override
	protected String getTitleName() {
		return "收货地址";
	}

	@Override
	protected int getRightBtnIcon() {
		return R.color.dark_red;
	}

	@Override
	protected String getRightBtnName() {
		return "保存";
	}

	@ViewInject(R.id.phone)
	private ClearEditText AddrPhone;
	@ViewInject(R.id.harvest)
	private ClearEditText harvest;

	private String name, phone, fullAddr;

	@Override
	protected void initData() {
		intent = getIntent();
		LogUtils.d("addrId==" + addrId);

		aid = intent.getStringExtra("aid");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		fullAddr = intent.getStringExtra("fullAddr");
		harvest.setText(name);
		AddrPhone.setText(phone);
		detailedaddress.setText(fullAddr);

		FullProgressDialog.show(mContext, "");
		String path = "http://app.shop.example:9067/appshopcart/updateAdreeUI?aid=" + aid
				+ Comm.time();
		LogUtils.d("所有省份 的路径==" + path);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("所有省份 的返回值==" + arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					int checked = object.optInt("checked");
					if (checked == 0) {
						array = object.optJSONArray("provice");
						if (array.length() > 0 || !array.equals("")) {
							// Names and ids are appended in lockstep, so index i in both lists
							// describes the same province, as onItemSelected expects.
							for (int i = 0; i < array.length(); i++) {
								JSONObject area = array.optJSONObject(i);
								provinceList.add(area.optString("areaname"));
								provinceIdList.add(area.optString("areaid"));
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									mContext,
									android.R.layout.simple_spinner_item,
									provinceList);
							provinceSP.setAdapter(adapter);
							// indexOf gives -1 when the incoming province is absent or not in the
							// list; Math.max turns that into 0, so the first province is selected
							// instead.
							provinceSP.setSelection(Math.max(0, provinceList.indexOf(intent.getStringExtra("province"))));
						}
					} else {
						T.showShort(mContext, "网络好像不给力啊！");
					}
				} catch (Exception e) {
					T.showShort(mContext, "网络好像不给力啊！");
					e.printStackTrace();
				}
				FullProgressDialog.close();
			}
		});
		// The spinner's adapter is only set in the response callback, so every position reported
		// here indexes the lists filled there.
		provinceSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the spinner position, used for both the display name and the id sent to
				// the server.
				province = provinceList.get(arg2);
				provinceId = provinceIdList.get(arg2);
				LogUtils.d("provinceId==" + provinceId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	JSONArray array;
	/**
	 * Both start empty, so judge rejects saving until the spinner has reported a selection.
	 */
	private String provinceId = "";// 省份Id
	private String province = "";// 省份
	List<String> provinceList = new ArrayList<String>();
	List<String> provinceIdList = new ArrayList<String>();

	// 判断
	private boolean judge() {
		boolean faleg = false;
		name = harvest.getText().toString().trim();
		phone = AddrPhone.getText().toString().trim();
		fullAddr = detailedaddress.getText().toString().trim();

		if ("".equals(name) || name == null) {
			harvest.requestFocus();
			harvest.setError("收货人不能为空");
			return faleg;
		}

		if ("".equals(phone) || phone == null) {
			AddrPhone.requestFocus();
			AddrPhone.setError("手机号不能为空");
			return faleg;
		}

		// Province stays empty when the province list never loaded or came back empty.
		if ("".equals(province) || province == null) {
			provinceSP.requestFocus();
			T.showShort(mContext, "您购买商品目前无服务器");
			return faleg;
		}

		if ("".equals(fullAddr) || fullAddr == null) {
			detailedaddress.requestFocus();
			detailedaddress.setError("详细地址不能为空");
			return faleg;
		}
		faleg = true;
		return faleg;
	}

	@Override
	protected void onRightBtnClick() {
		if (judge()) {
			FullProgressDialog.show(mContext, "");
			RequestParams rp = new RequestParams();
			// The province is posted as its id, while the result intent carries its name for
			// display on the order screen.
			rp.addBodyParameter("customerId", Comm.customerId);
			rp.addBodyParameter("name", name);
			rp.addBodyParameter("phone", phone);
			rp.addBodyParameter("province", provinceId);
			rp.addBodyParameter("addresscontent", fullAddr);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://app.shop.example:9067/appshopcart/modifyadress", rp,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							FullProgressDialog.close();
							T.showShort(mContext, "设置地址失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtils.d("修改地址的返回值==" + arg0.result);
							try {
								JSONObject object = new JSONObject(arg0.result);
								int checked = object.optInt("checked");
								// checked 0 means saved; the order screen reads these four extras
								// in onActivityResult and shows them only when all are non-empty.
								if (checked == 0) {
									intent.putExtra("name", name);
									intent.putExtra("phone", phone);
									intent.putExtra("fullAddr", fullAddr);
									intent.putExtra("province", province);
									AddAddress.this.setResult(Activity.RESULT_OK,intent);
									finish();
									T.showShort(mContext, "设置地址成功");
								} else {
									T.showShort(mContext, "设置地址失败");
								}
							} catch (Exception e) {
								T.showShort(mContext, "设置地址失败");
								e.printStackTrace();
							}
							FullProgressDialog.close();
						}
					});
		}
	}
}
