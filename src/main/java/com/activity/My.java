/*
 * Account page that shows either a login form or a menu, depending on whether Comm.customerId
 * holds a value. onResume picks the visible panel each time the page returns. login checks the
 * form and sends a GET request; on success it stores the customer id in Comm and in shared
 * preferences, then shows the menu. click is bound to the listed views by ViewUtils.inject in
 * BaseActivity and routes menu items to order, account and other pages, passing a page_type code
 * where the target page takes one.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.SPUtil;
import com.utils.T;
import com.renrorex.R;

import org.json.JSONObject;

/**
 * 我的
 */
public class My extends BaseActivity {

	@ViewInject(R.id.login_ll)
	private LinearLayout login_ll;// 登录
	@ViewInject(R.id.login_phone)
	private EditText login_phone;
	@ViewInject(R.id.login_pwd)
	private EditText login_pwd;

	@ViewInject(R.id.menu_ll)
	private LinearLayout menu_ll;// 登录后的菜单
	@ViewInject(R.id.my_name)
	private TextView my_name;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.my;
	}

	@Override
	protected String getTitleName() {
		return "我的";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, not only at creation, so a change to Comm.customerId made while
		// the page was hidden shows up when it returns.
		if (Comm.customerId == null || "".equals(Comm.customerId)) {
			login_ll.setVisibility(View.VISIBLE);
			menu_ll.setVisibility(View.GONE);
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		login_ll.setVisibility(View.GONE);
		menu_ll.setVisibility(View.VISIBLE);
		my_name.setText(SPUtil.getUserName(this));
	}

	private void login() {
		String phone = login_phone.getText().toString().trim();
		String pwd = login_pwd.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty and stops
		// with a field error before any request is sent.
		if ("".equals(phone)) {
			login_phone.setError("手机号不能为空");
			return;
		}
		if ("".equals(pwd)) {
			login_pwd.setError("密码不能为空");
			return;
		}
		// The progress dialog is closed in onFailure and again at the end of onSuccess, whichever
		// way parsing goes.
		FullProgressDialog.show(mContext, "");
		String path = Comm.LOGIN + "?phone=" + phone + "&password=" + pwd + Comm.time();
		LogUtils.d("登录 的路径==" + path);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						T.showShort(mContext, "网络好像不给力啊！");
						FullProgressDialog.close();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.d("登录 的返回值==" + info.result);
						try {
							JSONObject json = new JSONObject(info.result);
							int checked = json.optInt("checked");
							// optInt returns 0 when "checked" is absent or not a number, so such a
							// reply also takes this branch.
							if (checked == 0) {
								// Comm.customerId drives onResume's panel choice, while the
								// preference entries keep the id and name across restarts.
								Comm.customerId = json.optString("customerId");
								SharedPreferences sp = getSharedPreferences(Comm.spName, Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("userId", Comm.customerId);
								editor.putString("myName", json.optString("username"));
								editor.commit();
								showMenu();
								T.showShort(mContext, "登录成功");
							} else {
								T.showShort(mContext, json.optString("msg"));
							}
						} catch (Exception e) {
							// A body that is not a JSON object lands here and shows the same
							// message as a network failure.
							T.showShort(mContext, "网络好像不给力啊！");
							e.printStackTrace();
						}
						FullProgressDialog.close();
					}
				});
	}

	private void openOrder(String type) {
		Intent intent = new Intent(mContext, MyOrder.class);
		intent.putExtra("page_type", type);
		startActivity(intent);
	}

	private void openAccount(String type) {
		Intent intent = new Intent(mContext, MyAccount.class);
		intent.putExtra("page_type", type);
		startActivity(intent);
	}

	/**
	 * Each id maps to one destination; the five order entries share MyOrder and the two account
	 * entries share MyAccount, differing only in the page_type extra.
	 */
	@OnClick({ R.id.login_btn, R.id.my_dfk, R.id.my_dfh, R.id.my_dsh,
			R.id.my_tk, R.id.my_wc, R.id.my_ye, R.id.my_jl,
			R.id.my_attention, R.id.my_paypwd, R.id.my_about })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.my_dfk:
			openOrder("dfk");
			break;
		case R.id.my_dfh:
			openOrder("dfh");
			break;
		case R.id.my_dsh:
			openOrder("dsh");
			break;
		case R.id.my_tk:
			openOrder("tk");
			break;
		case R.id.my_wc:
			openOrder("wc");
			break;
		case R.id.my_ye:
			openAccount("ye");
			break;
		case R.id.my_jl:
			openAccount("jl");
			break;
		case R.id.my_attention:
			startActivity(MyAttention.class);
			break;
		case R.id.my_paypwd:
			startActivity(ModifyPayPwd.class);
			break;
		case R.id.my_about:
			startActivity(AboutApp.class);
			break;
		default:
			break;
		}
	}
}
