/*
 * Order confirmation screen that settles a shopping cart and submits the order. initView reads the
 * cart id, item list, address id and price from the launching intent. initData sends the cart id
 * and list to the settle endpoint and fills the fare and goods lists, the total, and the address
 * fields from the reply. The address row opens AddAddress for a result, and the buy button submits
 * the order by cart id. A separate payment path builds and signs a payment order string, runs the
 * payment SDK on a worker thread and hands its result to mHandler on the UI thread.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.AccountFareLVAdapter;
import com.adapter.AccountLVAdapter;
import com.alipay.PayResult;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.bean.AccountLVBean;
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
import com.utils.LocalFontColor;
import com.utils.NoScrollListView;
import com.utils.T;
import com.renrorex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//结算界面
public class AccountShoping extends BaseActivity {

	// 支付宝签约参数
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";

	@ViewInject(R.id.chooseaddress)
	private RelativeLayout chooseaddress;
	@ViewInject(R.id.buybut)
	private LinearLayout buybut;
	@ViewInject(R.id.receiver)
	private TextView receiver;
	@ViewInject(R.id.detialaddress)
	private TextView detialaddress;
	@ViewInject(R.id.totalprice)
	private TextView totalprice;
	@ViewInject(R.id.goodlv)
	private NoScrollListView goodLV;
	@ViewInject(R.id.farelv)
	private NoScrollListView fareLV;
	@ViewInject(R.id.phone)
	private TextView phone;

	private String shopCartId, aid, list;
	private PopupWindow pop, pop1;
	private String fullAddr, province;
	private List<String> fareList = new ArrayList<String>();// 邮费list;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.accountshoping;
	}

	@Override
	protected void initView() {
		// All ids come from the launching screen's extras; shopPrice falls back to 0 when the
		// extra is absent.
		Bundle b = getIntent().getExtras();
		aid = b.getString("aid");
		shopCartId = b.getString("shopCartId");
		list = b.getString("list");
		shopPrice = b.getDouble("shopPrice", 0);
		LogUtils.d("shopPrice ==" + shopPrice);

	}

	@Override
	protected String getTitleName() {
		return "确认订单";
	}

	@Override
	protected void initData() {
		FullProgressDialog.show(mContext, "");
		String path = "http://app.shop.example:9067/appshopcart/settlegood?scid=" + shopCartId
				+ "&list=" + list + Comm.time();
		LogUtils.d("购物车结算 的路径==" + path);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("购物车结算 的返回值==" + arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					int checked = object.optInt("checked");
					// optInt returns 0 when the key is missing, so a reply without "checked" is
					// also handled as success.
					if (checked == 0) {
						// The settle array is read by position: 0 holds totals and fare data, 1
						// the default address, 2 the shop goods; a missing array or entry throws
						// inside the try and ends in the generic network toast.
						JSONObject totals = (JSONObject) object.optJSONArray(
								"settle").opt(0);
						JSONObject address = (JSONObject) object.optJSONArray(
								"settle").opt(1);
						JSONObject shop = (JSONObject) object.optJSONArray(
								"settle").opt(2);
						// optDouble yields NaN for a missing key; the label shows the order
						// amount, so 25.5 is displayed as ￥25.5.
						totalMoney = totals.optDouble("totalMoney");
						orderAmount = totals.optDouble("orderMoney");
						LogUtils.d("totalMoney==" + totalMoney);
						LogUtils.d("orderAmount==" + orderAmount);
						totalprice.setText("￥" + orderAmount);

						int exist = totals.optInt("exist");

						// Fare rows exist only when exist is 1; they are added in fixed order one,
						// two, three, four, and the adapter gets the server's selected value to
						// mark one of them.
						if (exist == 1) {
							// 运费有服务器控制
							fareList.add(totals.optString("one"));
							fareList.add(totals.optString("two"));
							fareList.add(totals.optString("three"));
							fareList.add(totals.optString("four"));

							// 地址
							String selected = totals.optString("selected");
							// The server's address id replaces the one from the intent, so a later
							// address edit starts from this id.
							aid = totals.optString("aid");

							AccountFareLVAdapter fareLVAdapter = new AccountFareLVAdapter(
									mContext, fareList, selected);
							fareLV.setAdapter(fareLVAdapter);

						}

						// These are kept in fields only; the views are filled from
						// onActivityResult, and the values are passed on when the address screen
						// opens.
						name = address.optString("name");
						PHONE = address.optString("phone");
						fullAddr = address.optString("address");
						province = address.optString("province");
						List<AccountLVBean> accountLVBeans = AccountLVBean
								.getJsonObj(shop);
						AccountLVAdapter accountLVAdapter = new AccountLVAdapter(
								mContext, accountLVBeans);
						goodLV.setAdapter(accountLVAdapter);

					} else {
						T.showShort(mContext, "服务器正在偷懒，请举报……");
					}
				} catch (Exception e) {
					T.showShort(mContext, "网络好像不给力啊！");
					e.printStackTrace();
				}
				FullProgressDialog.close();
			}
		});

	}

	@OnClick(value = { R.id.nowbuy, R.id.chooseaddress })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.nowbuy:
			// 下单
			if (Comm.customerId == null || "".equals(Comm.customerId)) {
				T.showShort(mContext, "尚未登录");
				return;
			}
			String phones = phone.getText().toString();
			// The phone view is written only in onActivityResult in this class, so the check
			// rejects both empty text and the text 收货地址.
			if (phones == null || "".equals(phones) || "收货地址".equals(phones)) {
				T.showShort(mContext, "请填写收货地址");
				return;
			}

			xiadan();

			break;
		case R.id.chooseaddress:
			Intent intent = new Intent(mContext, AddAddress.class);
			intent.putExtra("aid", aid);
			intent.putExtra("name", name);
			intent.putExtra("phone", PHONE);
			intent.putExtra("province", province);
			intent.putExtra("fullAddr", fullAddr);
			// Request code 1 is the only code onActivityResult acts on.
			startActivityForResult(intent, 1);
			break;
		}
	}

	// 下单
	private void xiadan() {
		// Only the cart id is sent; the fare and address chosen on this screen are not part of the
		// request.
		FullProgressDialog.show(mContext, "");
		String path = "http://app.shop.example:9067/appshopcart/submitOrder?shopCartId="
				+ shopCartId
				+ Comm.time();
		LogUtils.d("提交订单 的路径==" + path);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "请求失败,请在试试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("提交订单返回值==" + arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					int checked = object.optInt("checked");
					// On success the server's msg is shown and the screen closes; any other
					// checked value or a parse error leaves the screen open.
					if (checked == 0) {
						String msg = object.optString("msg");
						T.showShort(mContext, msg + "");
						finish();
					} else {
						T.showShort(mContext, "提交失败");
					}
				} catch (Exception e) {
					T.showShort(mContext, "提交失败");
					e.printStackTrace();
				}
				FullProgressDialog.close();
			}
		});
	}

	private String name;
	private String PHONE;
	/**
	 * Used as out_trade_no in getOrderInfo.
	 */
	private String orderid;
	double totalMoney;
	double shopPrice;
	double orderAmount;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a saved result from the address screen; a cancelled screen returns no data
		// and changes nothing.
		if (data != null && requestCode == 1 && resultCode == Activity.RESULT_OK) {
			name = data.getStringExtra("name");
			LogUtils.d("name==" + name);

			PHONE = data.getStringExtra("phone");

			province  = data.getStringExtra("province");
			
			fullAddr = data.getStringExtra("fullAddr");
						
			
			// The views are updated only when name, phone and address all differ from the empty
			// string.
			if (!"".equals(name) && !"".equals(PHONE) && !"".equals(fullAddr)) {
				receiver.setText("收  货  人:" + name);
				phone.setText("联系电话:" + PHONE);
				detialaddress.setText("详细地址:" + province + fullAddr);
				receiver.setVisibility(View.VISIBLE);
				detialaddress.setVisibility(View.VISIBLE);
				// The coloured lengths match the labels before the colon: 收  货  人 with two spaces
				// between characters is 7 characters, 联系电话 and 详细地址 are 4 each.
				LocalFontColor.changeFontColor(receiver, Color.RED, 0, 7);
				LocalFontColor.changeFontColor(phone, Color.RED, 0, 4);
				LocalFontColor.changeFontColor(detialaddress, Color.RED, 0, 4);
			}
		}
	}

	// 支付功能
	boolean payp = false;

	/**
	 * Message codes that tell mHandler which result arrived.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AccountShoping.this, "支付成功", Toast.LENGTH_SHORT)
					.show();
					AccountShoping.this.finish();
					
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AccountShoping.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就判断为支付失败
						Toast.makeText(AccountShoping.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(AccountShoping.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The SDK expects exactly orderInfo plus the signature and sign type; the signature is
	 * computed over the unencoded orderInfo, and only the signature is URL-encoded before
	 * appending.
	 */
	public void nowPay(String shoppingname, String des, String price) {
		LogUtils.d(" price==" + price);
		String orderInfo = getOrderInfo(shoppingname, des, price);// 订单信息

		String sign = sign(orderInfo); // 签名
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(AccountShoping.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		// PayTask.pay returns only when the payment flow ends, so it runs on this thread and the
		// result string reaches the UI through mHandler as SDK_PAY_FLAG.
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderid + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + Comm.PAYINFACE
				+ "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付完成后跳转的页面路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and joined with & in a fixed order; for example,
		// subject Tea, body x and price 0.01 give …&subject="Tea"&body="x"&total_fee="0.01"&…. The
		// signature covers this exact string, so nothing may change between signing and sending.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the RSA_PRIVATE key; nowPay URL-encodes the result before it goes into the
		// pay string.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Must name the algorithm sign() used, because it is sent beside the signature.
		return "sign_type=\"RSA\"";
	}

}
