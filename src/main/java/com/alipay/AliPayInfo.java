/*
 * Holds the merchant settings as mutable statics and builds the order string for Alipay's mobile
 * payment service. getOrderInfo fixes the parameter order, sign signs that string with RSA_PRIVATE
 * through SignUtils, and getSignType supplies the matching sign-type fragment. Both getOrderInfo
 * and sign read the statics at call time, so the statics must be set before either is called.
 */
package com.alipay;

import com.utils.Comm;

/**
 * 支付宝支付信息（由服务器返回后填入）
 */
public class AliPayInfo {

	// 合作者身份ID
	public static String PARTNER = "";
	// 卖家支付宝账号
	public static String SELLER = "";
	// 商户私钥，pkcs8格式
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static String RSA_PUBLIC = "";

	/**
	 * 创建订单信息
	 */
	public static String getOrderInfo(String subject, String body, String price, String oid) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + oid + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + Comm.PAYINFACE + "\"";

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

		// The result is one &-joined line of key="value" pairs in a fixed order; for example, oid
		// "42" contributes &out_trade_no="42" right after seller_id.
		return orderInfo;
	}

	/**
	 * 对订单信息进行签名
	 */
	public static String sign(String content) {
		// Returns null when RSA_PRIVATE cannot be read as a key, since SignUtils catches that
		// failure.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * 签名方式
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
