/*
 * Shows the account balance and runs an Alipay top-up. onResume fetches the balance along with the
 * merchant ids and keys, which are kept in static fields shared by every instance. The recharge
 * button asks the server for an order id and fresh keys. nowPay then builds the order string,
 * signs it with the private key and hands it to PayTask on a worker thread. The pay result returns
 * to the main thread through mHandler, which toasts the outcome and, on success, reruns onResume
 * to refresh the balance.
 */
package com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayResult;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.utils.ClearEditText;
import com.utils.Comm;
import com.utils.Dig;
import com.utils.FullProgressDialog;
import com.utils.SPUtil;
import com.utils.T;
import com.renrorex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 账号余额
 */
public class MyAccountYeActivity extends BaseActivity{
	/**
	 * Set from each recharge reply and read by getOrderInfo as out_trade_no, so it must be
	 * assigned before nowPay runs.
	 */
	private String orderid ;//订单号
	@ViewInject(R.id.cz)
	private TextView cz;//充值按钮
	
	@ViewInject(R.id.czll)
	private LinearLayout czll;//充值输入框
	
	@ViewInject(R.id.moneyed)
	private ClearEditText moneyed;//充值金额编辑框
	
	@ViewInject(R.id.balance)
	private TextView balance;//余额

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_my_account_ye;
	}

	@Override
	protected void initView() {
		
	}
	// 每次回到页面时刷新余额
			@Override
			protected void onResume() {
				super.onResume();
				// No balance request is sent unless SPUtil.getId returns true.
				if (SPUtil.getId(mContext)) {
					String path = "http://api.shop.example:9067/appcustomer/getBalance?customerId="+Comm.customerId+Comm.time();
					LogUtils.d("获取余额 的路径=="+path);
					HttpUtils http_Util=new HttpUtils();
					http_Util.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
						
						@Override
						public void onFailure(HttpException exception, String msg) {
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							// 返回值含有密钥，不写入日志
							LogUtils.d("获取余额 的返回值已收到");
							JSONObject jsonObject;
							
							try {
								jsonObject=new JSONObject(responseInfo.result);
								int code=jsonObject.optInt("checked");
								// On a non-zero code an empty object is used, so money reads as
								// NaN and the four key fields below are reset to empty strings. If
								// "money" is missing on a success reply, json is null and the
								// catch shows its toast.
								JSONObject json = code==0 ? jsonObject.optJSONObject("money") : new JSONObject();	
								
								double money=json.optDouble("money");
								
								RSA_PUBLIC=json.optString("ali_public_key");
								RSA_PRIVATE=json.optString("private_key");
								SELLER=json.optString("seller");
								PARTNER=json.optString("partner");
								
								if(code==0)
								{
									// Two decimal places, e.g. 12.5 shows as 12.50.
									balance.setText(String.format("%.2f", money));
								}
								else {
									T.showShort(mContext, "服务器正在偷懒，请举报……");
								}
							} catch (Exception e) {
								T.showShort(mContext, "网络好像不给力啊！");
								e.printStackTrace();
							}
						}
					});
				
				} 
			}
	
	@OnClick({R.id.cz,R.id.czgo})
	private void click(View v)
	{
		switch (v.getId()) {
		case R.id.cz:
			// The first tap only swaps the recharge button for the amount input; the czgo button
			// then sends the order.
			cz.setVisibility(View.GONE);
			czll.setVisibility(View.VISIBLE);
			break;
		case R.id.czgo:
			
			 final String money=moneyed.getText().toString().trim();
			
			// Only emptiness is checked. The typed text goes unchanged into the query string here
			// and later into total_fee.
			if(money==null|| "".equals(money))
			{
				moneyed.setError("充值金额不能为空");
				moneyed.setFocusable(true);
				break;
			}
			
			String path = "http://api.shop.example:9067/appcustomer/recharge?customerId="+Comm.customerId+"&money="+money+Comm.time();
			LogUtils.d("充值 的路径=="+path);
			FullProgressDialog.show(mContext,"");
			HttpUtils http_Util=new HttpUtils();
			http_Util.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					FullProgressDialog.close();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					FullProgressDialog.close();
					// 返回值含有密钥，不写入日志
					LogUtils.d("充值 的返回值已收到");
					JSONObject jsonObject;
					
					try {
						jsonObject=new JSONObject(responseInfo.result);
						int code=jsonObject.optInt("checked");
						
						// These overwrite the static fields, so the sign call in nowPay uses the
						// keys from this reply, not those from the balance call.
						RSA_PUBLIC=jsonObject.optString("ali_public_key");
						RSA_PRIVATE=jsonObject.optString("private_key");
						SELLER=jsonObject.optString("seller");
						PARTNER=jsonObject.optString("partner");
						
						orderid=jsonObject.optString("orderid");
						
						if(code==0)
						{
							// Runs only when code is 0, after orderid and the keys have been set.
							// The amount is the captured input text.
							nowPay("充值:"+orderid, "示例商户", money+"");
							
						}
						else {
							T.showShort(mContext, "服务器正在偷懒，请举报……");
						}
					} catch (Exception e) {
						Dig.show(mContext, "网络忙，请稍后再试！", false);
						e.printStackTrace();
					}
				}
			});
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * 支付宝
	 */
// 商户PID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static String RSA_PUBLIC = "";
	
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * show toasts and call onResume.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyAccountYeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					
					// Calling onResume directly refetches the balance without a lifecycle change.
					MyAccountYeActivity.this.onResume();
			    	
				} else {
					// 8000 表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyAccountYeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(MyAccountYeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(MyAccountYeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The steps run in order: build the unsigned order, sign it, URL-encode the signature, then
	 * append the sign and sign_type fields. The signature covers only orderInfo, not the fields
	 * appended after it.
	 */
	public void nowPay(String subject,String body,String price ) {
		// 订单
		String orderInfo = getOrderInfo(subject, body, price);
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyAccountYeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// The result string travels as msg.obj with what set to SDK_PAY_FLAG, so
				// handleMessage parses it with PayResult.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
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

		// 商户网站唯一订单号out_trade_no
		orderInfo += "&out_trade_no=" + "\"" + orderid + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://api.shop.example:9067/appcustomer/payAli" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付完成后跳转的页面路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and joined by &. For example, orderid "123",
		// subject "充值:123" and price "10" give
		// partner="…"&seller_id="…"&out_trade_no="123"&subject="充值:123"&body="…"&total_fee="10",
		// followed by the fixed notify, service, payment, charset, timeout and return fields.
		return orderInfo;
	}


	
	
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended last in nowPay, giving a tail like &sign="…"&sign_type="RSA".
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 */
	public String sign(String content) {
		// Signs with whatever private key the latest balance or recharge reply stored in the
		// static field.
		return SignUtils.sign(content, RSA_PRIVATE);
	}
}
