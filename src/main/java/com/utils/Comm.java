/*
 * Holds the shared server addresses and app-wide static state. Every endpoint constant is BASE_URL
 * plus a path, and BASE_URL is plain HTTP to HOST_IP on port 9067. The non-final statics
 * (customerId, PAYINFACE, IMGURL, currentPath, collectionPath) are process-wide and any caller can
 * reassign them; SPUtil.getId treats an empty customerId as not logged in.
 */
package com.utils;

public class Comm {
	public static final String HOST_IP = "app.shopserver.example";		//本服务器
	/**
	 * Ends with a slash, so each constant below appends its path without a leading one.
	 */
	public static final String BASE_URL = "http://" + HOST_IP + ":9067/";
	public static final String REFUNDUI = BASE_URL + "appcustomer/refundUI"; // 退款订单明细
	public static final String SHOPINGCAR= BASE_URL + "appshopcart/searchgood";//购物车数据
	public static final String REMOVEGOOD = BASE_URL + "appshopcart/removegood"; // 删除商品
	public static final String ADDGOOD = BASE_URL + "appshopcart/addgood"; //添加商品
	public static final String SETTLEGOOD = BASE_URL + "appshopcart/settlegood";
	public static final String UPDATEADREEUI = BASE_URL + "appshopcart/updateAdreeUI"; // 修改地址
	public static final String ADDUSER = BASE_URL + "appcollection/addUser"; // 用户信息
	public static final String SELECTUSER = BASE_URL + "appcollection/selectUser"; // 查询用户注册信息
	public static final String MODIFYADRESS = BASE_URL + "appshopcart/modifyadress"; // 修改地址
	public static final String SUBMITORDER = BASE_URL + "appshopcart/submitOrder";
	public static final String PAYFUND = BASE_URL + "appshopcart/payfund";
	public static final String CHECKCOLLECT = BASE_URL + "appcollection/checkcollect"; // 判断当前商品是否被当前用户收藏
	public static final String CONLLECT = BASE_URL + "appcollection/conllect"; // 收藏
	public static final String REMOVECOLLECT = BASE_URL + "appcollection/removecollect"; // 删除收藏
	public static final String MALLHOME = BASE_URL + "appmall/home";
	public static final String MALLHOMEMOVE = BASE_URL + "appmall/mallList";
	public static final String SORTLIST_1 = BASE_URL + "appmall/sortList_1";
	public static final String SORTLIST_2 = BASE_URL + "appmall/sortList_2";
	public static final String MALLDETAILS = BASE_URL + "appmall/mallDetails";
	public static final String GOODDETAILS = BASE_URL + "appmall/goodDetails";
	public static final String ORDERPAY = BASE_URL + "appshopcart/orderPay";
	public static final String PWDMSG = BASE_URL + "appcustomer/pwdmsg"; //修改密码判断手机号

	public static final String SETPASSWORD = BASE_URL + "appcustomer/setPassword"; //设置支付密码
	public static final String UPDATEPWD = BASE_URL + "appcustomer/updatepwd"; //修改支付密码

	public static final String LOGIN = BASE_URL + "appcustomer/login"; //登陆
	public static final String VERIFY = BASE_URL + "appcustomer/verify"; //验证
	public static final String RECHARGE = BASE_URL + "appcustomer/recharge"; //充值
	public static final String GETBALANCE = BASE_URL + "appcustomer/getBalance"; //余额
	public static final String SETING = BASE_URL + "appcustomer/set"; //设置
	public static final String PAYLIST = BASE_URL + "appcustomer/payList";
	public static final String CHECKFOLLOW = BASE_URL + "appcollection/checkfollow";
	public static final String CHECKOTHERCOLLECT = BASE_URL + "appcollection/checkOtherCollect";
	public static final String REMOVEFOLLOW = BASE_URL + "appcollection/removefollow"; // 取消关注
	public static final String ORDERLIST = BASE_URL + "appcustomer/orderList";
	public static final String TURESEND = BASE_URL + "appcustomer/tureSend"; // 确认送达接口
	public static final String REFUND = BASE_URL + "appcustomer/refund"; // 退款接口
	public static final String REMOVEORDER = BASE_URL + "appcustomer/removeOrder"; // 删除订单
	public static final String UPLOADFACE = BASE_URL + "appcustomer/uploadFace"; // 上传用户的头像
	public static final String GETIMGPATH=BASE_URL + "getimgpath"; // 获取图片根目录
	/**
	 * Unlike the endpoints around it, this is not final, so it can be changed at runtime.
	 */
	public static String PAYINFACE=BASE_URL + "appshopcart/payAli"; // 支付宝支付
	public static final String GETSWEEP=BASE_URL + "appsweep/getsweep"; // 扫码接口
	public static final String REBATEMESSAGE = BASE_URL + "appcustomer/rebateMessage"; // 返利信息接口
	/**
	 * SPUtil.getId treats an empty value here as not logged in; being a plain static, it starts
	 * empty on every process start.
	 */
	public static String customerId = ""; // 当前用户ID

	/**
	 * Same name as the preferences file that SPUtil.getUserID and getUserName read their userId
	 * and myName keys from.
	 */
	public static final String spName = "WeiZhiShu";// 共享参数名称
	/**
	 * FileUtis appends this directly to the external storage root, which is why it begins with a
	 * slash.
	 */
	public static final String appfileName = "/WeiZhiShu";// sd卡中的文件名称
	/**
	 * Has no trailing slash, so anything appended to it needs its own separator.
	 */
	public static String IMGURL = "http://images.shopserver.example";// 图片路径

	/**
	 * Both paths stay empty until a caller assigns them, and they are kept only in memory.
	 */
	public static String currentPath = ""; // 当前商城、店铺的路径（商城码,店铺码），收藏和加入购物车时作为url
	public static String collectionPath = ""; // 从关注人的收藏进入时，那条收藏的路径

	/**
	 * Returns &time= followed by the current epoch milliseconds, so calls in different
	 * milliseconds give different strings; the leading ampersand means it can only follow a URL
	 * that already has a query string.
	 */
	public static String time() {
		return "&time=" + System.currentTimeMillis();
	}
}
