/*
 * Binds a list of order beans to rows of an order list, choosing each row's status label and
 * visible buttons from the order's numeric status, and wires those buttons to server requests or
 * other activities. getView parses the status into a shared field and copies it into a per-row
 * final value, so click listeners act on their own row's status. Each request shows
 * FullProgressDialog while waiting. On a zero checked result it removes or updates the bean and
 * calls notifyDataSetChanged. Alipay payment goes through nowPay, which runs PayTask on a new
 * thread and hands the result to mHandler; mHandler reads payOrder to know which bean to remove.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.OrderRefund;
import com.activity.TKInfo;
import com.alipay.AliPayInfo;
import com.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.bean.MyOrderBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.utils.ClearEditText;
import com.utils.Comm;
import com.utils.CommonDialog;
import com.utils.FullProgressDialog;
import com.utils.NoScrollListView;
import com.utils.T;
import com.renrorex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单适配器
 * */
public class MyOrderAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, show dialogs and toasts, and start activities; nowPay casts it to
	 * Activity, so the Alipay path needs an Activity here.
	 */
	private Context context;
	/**
	 * The caller's list, held by reference; removals done here change that list, and getCount
	 * reads its size on every refresh.
	 */
	private List<MyOrderBean> orderBeans;
	/**
	 * Label picked by the status branch in getView and written to orderstate at the end of the
	 * same call; it is shared by all rows, so its value only matters within one getView.
	 */
	private String orderStatus;
	/**
	 * Password popup from the latest code 0 payment; a successful payfund response dismisses it.
	 */
	private PopupWindow pop;
	/**
	 * One image loader per adapter, created in the constructor and used for every row's shop icon.
	 */
	private BitmapUtils bitmapUtils;

	public MyOrderAdapter(Context context, List<MyOrderBean> orderBeans) {
		this.context = context;
		this.orderBeans = orderBeans;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// Row count follows the list size, so each remove followed by notifyDataSetChanged drops
		// exactly one row.
		return orderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	/**
	 * Builds one order row: fills texts, sets the nested detail adapter, chooses status text and
	 * buttons, then attaches fresh listeners that capture this row's bean, first detail item and
	 * status.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		 // Views are inflated and looked up only when no recycled view is offered; otherwise the
		 // holder stored in the tag is reused.
		 if (convertView == null) {
	        	holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.myorder_item, null);
			    holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			    holder.address = (TextView) convertView.findViewById(R.id.address);
			    holder.ordercode = (TextView) convertView.findViewById(R.id.ordercode);
			    holder.orderstate = (TextView) convertView.findViewById(R.id.orderstatus);
			    holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
			    holder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
			    holder.btn3 = (TextView) convertView.findViewById(R.id.btn3);
			    holder.btn4 = (TextView) convertView.findViewById(R.id.btn4);
			    holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			    holder.totalprice = (TextView) convertView.findViewById(R.id.totalprice);
			    holder.shopicon = (ImageView) convertView.findViewById(R.id.shopicon);
			    holder.orderitmelv = (NoScrollListView) convertView.findViewById(R.id.orderitmelv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		 
		 // firstGood is the first entry of the order's detail list and supplies the name, price,
		 // count and image sent to OrderRefund; an order with an empty detail list makes get(0)
		 // throw here.
		 final MyOrderBean orderBean = orderBeans.get(position);
		 final MyOrderBean firstGood = orderBeans.get(position).getOrderDetailsList().get(0);
		 
		 
			//加载图片
			 bitmapUtils.display(holder.shopicon, Comm.IMGURL + orderBean.getBranIcon());
			 
			 holder.shopname.setText(orderBean.getBrandname());
			 holder.ordercode.setText("NO."+orderBean.getNumber());
			 holder.totalprice.setText("￥"+orderBean.getOrderamount());
			 holder.address.setText("(收货地址:"+orderBean.getAddress()+")");
			 // Parses into the shared status field; on NumberFormatException the trace is printed
			 // and status keeps whatever value it held before this call.
			 try {
				status = Integer.parseInt(orderBean.getStatus());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			 // 本行的订单状态，供点击事件使用
			 final int itemStatus = status;
			//设置内部item
			 List<MyOrderBean> list = orderBean.getOrderDetailsList();
			 // A new inner adapter is built on every call, so a recycled row always shows this
			 // bean's own detail list.
			 MyOrderitme_itemAdapter adapter = new MyOrderitme_itemAdapter(context, list);
			 holder.orderitmelv.setAdapter(adapter);
			 //设置底部订单状态
		   if (status == 0) {
			 // Status 0 means unpaid: btn2 becomes the pay button and btn1 the cancel button, both
			 // handled by the itemStatus 0 branches of their listeners.
			 holder.orderstate.setVisibility(View.VISIBLE);
			 orderStatus = "未付款";
			 holder.btn2.setText("立即支付");
			 holder.btn1.setVisibility(View.VISIBLE);
			 holder.btn2.setVisibility(View.VISIBLE);
		  }else if(1==status){
			  holder.orderstate.setVisibility(View.VISIBLE);
			  orderStatus = "等待卖家发货";
				holder.btn1.setText("    退款    ");
				holder.btn1.setVisibility(View.VISIBLE);
		  }else if(2==status){
				// For status 2 the hint line appears only when msg is non-null and non-empty;
				// status 3 shows it unconditionally.
				if (orderBean.getMsg() == null || "".equals(orderBean.getMsg())) {
					holder.text1.setVisibility(View.GONE);
				}else{
					holder.text1.setText("(提示信息)"+orderBean.getMsg());
					holder.text1.setVisibility(View.VISIBLE);
				}
			  holder.orderstate.setVisibility(View.VISIBLE);
			  orderStatus = "已发货";
				holder.btn1.setText("    退款     ");
				holder.btn3.setText("确认收货");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn3.setVisibility(View.VISIBLE);
		  }else if(3==status){
			  orderStatus = "退款";
			  holder.text1.setText("(提示信息)"+orderBean.getMsg());
			  holder.text1.setVisibility(View.VISIBLE);
			  holder.orderstate.setVisibility(View.VISIBLE);
			  holder.btn4.setText("退款信息");
			  holder.btn4.setVisibility(View.VISIBLE);
			  // sort 1 shows btn2 as the confirm button; a successful tureSend response sets sort
			  // to 0, so after notifyDataSetChanged this branch hides btn2 for that order.
			  if (orderBean.getSort()==1) {
				  holder.btn2.setText("确认");
				  holder.btn2.setVisibility(View.VISIBLE);
			  }else{
				  holder.btn2.setVisibility(View.GONE);
			  }
		  }else if(4==status){
			  holder.orderstate.setVisibility(View.VISIBLE);
			  orderStatus = "交易成功";
			  holder.btn2.setText("删除订单");
			  holder.btn2.setVisibility(View.VISIBLE);
		  }
		  // Whichever branch ran, its label is applied here.
		  holder.orderstate.setText(orderStatus);
		  

		  //退款信息
				holder.btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The refund-info screen receives only the order id under the key oid.
						Intent intent = new Intent(context, TKInfo.class);
						intent.putExtra("oid", orderBean.getOid());
						context.startActivity(intent);
					}
				});

		  //取消订单/退款
				holder.btn1.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						// The three checks test exclusive values, so at most one dialog opens: 0
						// cancels the order after confirmation, while 1 and 2 both lead to the
						// same refund screen.
						if (itemStatus ==0) {
							//取消订单
							CommonDialog.show(context, new String[]{"","确定取消订单吗?","确定","取消"}, new CommonDialog.BtnClickListener(){
								@Override
								public void btnOK() {
									//显示等待弹框
									FullProgressDialog.show(context, "");
									//删除订单 的路径
									String path = "http://app.shop.example:9067/appcustomer/removeOrder?oid="+orderBean.getOid()+Comm.time();
									LogUtils.d("删除订单 的路径=="+path);
									HttpUtils http = new HttpUtils();
									// Both callbacks close the progress dialog, so it never stays
									// open after the request ends.
									http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException arg0, String arg1) {
											T.showShort(context, "请求失败,请在试试");
											FullProgressDialog.close();
										}

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											LogUtils.d("删除订单 返回值=="+responseInfo.result);
											try {
												JSONObject jsonObject = new JSONObject(responseInfo.result);
												// JSONObject.optInt returns 0 when the key is absent
												// or not numeric, so a reply without checked takes
												// the success branch.
												int isOK = jsonObject.optInt("checked");
												if (isOK == 0) {
													//成功
													orderBeans.remove(orderBean);
													notifyDataSetChanged();
													T.showShort(context, "操作成功");
												}else{
													T.showShort(context, "操作失败,请在试试");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Closed after the try block so the dialog goes away
											// even when the reply fails to parse.
											FullProgressDialog.close();
										}
									});
								}

								@Override
								public void btnNO() {
									
								}
							}).show();;
						}
						if (1 == itemStatus) {
							CommonDialog.show(context, new String[]{"","确定申请退款吗?","嗯","再想想"}, new CommonDialog.BtnClickListener(){

								@Override
								public void btnOK() {
									// shopname and goodsdetail both carry the first item's
									// goodname; goodsprice is turned into a string by
									// concatenation, and oid lets the refund screen identify the
									// order.
									Intent intent = new Intent(context,OrderRefund.class);
									intent.putExtra("shopname", firstGood.getGoodname());
									intent.putExtra("ordercode", orderBean.getNumber());
									intent.putExtra("goodsdetail", firstGood.getGoodname());
									intent.putExtra("goodsprice", firstGood.getGoodprice()+"");
									intent.putExtra("goodsnum", firstGood.getGoodnum());
									intent.putExtra("goodsimg", firstGood.getGoodimage());
									intent.putExtra("oid", orderBean.getOid());
									context.startActivity(intent);
								}

								@Override
								public void btnNO() {
									
								}
							}).show();
						}
						if (2==itemStatus) {
							CommonDialog.show(context, new String[]{"","确定申请退款吗?","嗯","再想想"}, new CommonDialog.BtnClickListener(){

								@Override
								public void btnOK() {
									Intent intent = new Intent(context,OrderRefund.class);
									intent.putExtra("shopname", firstGood.getGoodname());
									intent.putExtra("ordercode", orderBean.getNumber());
									intent.putExtra("goodsdetail", firstGood.getGoodname());
									intent.putExtra("goodsprice", firstGood.getGoodprice()+"");
									intent.putExtra("goodsnum", firstGood.getGoodnum());
									intent.putExtra("goodsimg", firstGood.getGoodimage());
									intent.putExtra("oid", orderBean.getOid());
									context.startActivity(intent);
								}

								@Override
								public void btnNO() {
									
								}
							}).show();
						}
					}
				});
				
			//立即支付/退款/确认/删除订单
				holder.btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					   // btn2 acts by status: 0 pays, 1 asks for a refund, 3 confirms, 4 deletes,
					   // and 2 does nothing.
					   if (itemStatus ==0) {
							//显示等待弹框
							FullProgressDialog.show(context, "");
							// First payment step: the server is sent the customer, order id and
							// amount, and replies with the amount, id, Alipay keys and a code
							// choosing the payment route.
							String path = "http://app.shop.example:9067/appshopcart/orderPay?customerId="+Comm.customerId+"&orderId="+orderBean.getOid()+"&orderAmount="+orderBean.getOrderamount()+Comm.time(); 
							LogUtils.d("提交订单 的路径=="+path);
							HttpUtils http = new HttpUtils();
							http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
								
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									T.showShort(context, "请求失败,请在试试");
									FullProgressDialog.close();
								}
								
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JSONObject jsonObject = new JSONObject(responseInfo.result);
										int isOK = jsonObject.optInt("checked");
										// 返回值含私钥，不记录完整内容
										LogUtils.d("提交订单返回值 checked=="+isOK);
										if (isOK == 0) {
											int code = jsonObject.optInt("code");
											final String money = jsonObject.optString("money");
											final String jsonoid = jsonObject.optString("oid");
											// The four Alipay values are written into AliPayInfo's
											// static fields before the code is checked, so they
											// are already set when code 2 calls nowPay.
											AliPayInfo.RSA_PUBLIC = jsonObject.optString("ali_public_key");
											AliPayInfo.RSA_PRIVATE = jsonObject.optString("private_key");
											AliPayInfo.SELLER = jsonObject.optString("seller");
											AliPayInfo.PARTNER = jsonObject.optString("partner");
											
											// Code 0 asks for an account password in a popup, code
											// 2 goes to Alipay; any other code only closes the
											// progress dialog below.
											if (code == 0) {
												//弹出支付密码输入框
												View popView = LayoutInflater.from(context).inflate(R.layout.pop_paypwd, null);
												// A full-screen, focusable popup, so input goes to
												// the password field rather than the list behind it.
												pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
												pop.setBackgroundDrawable(new BitmapDrawable());
												pop.setTouchable(true);
												pop.setFocusable(true);
												pop.setAnimationStyle(R.style.Animation_updown);
												pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
												pop.update();
												final ClearEditText paypwded = (ClearEditText) popView.findViewById(R.id.paypwded);
												TextView paypwdok = (TextView) popView.findViewById(R.id.paypwdok);
												TextView paytitle = (TextView) popView.findViewById(R.id.paytitle);
												TextView orderoid = (TextView) popView.findViewById(R.id.orderoid);
												
												// The popup shows the amount and order number from
												// the server reply, not the values stored in the
												// bean.
												paytitle.setText("￥"+money+"元");
												orderoid.setText("NO."+jsonoid);
												paypwdok.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// An empty or blank password only flags the field;
														// no request is sent until text is entered.
														String paypwd = paypwded.getText().toString().trim();
														if (paypwd ==null || "".equals(paypwd)) {
															paypwded.setFocusable(true);
															paypwded.setError("请先输入支付密码");
														}else{
															//显示等待弹框
															FullProgressDialog.show(context, "");
															// Second payment step uses money and jsonoid from
															// the first reply plus the bean's aid; the password
															// travels in the POST body.
															String path = "http://app.shop.example:9067/appshopcart/payfund?customerId="+Comm.customerId+"&orderAmount="+money+"&oid="+jsonoid+"&aid="+orderBean.getAid()+Comm.time(); 
															LogUtils.d("输入支付密码 的路径=="+path);
															// 支付密码放在POST请求体中
															RequestParams params = new RequestParams();
															params.addBodyParameter("password", paypwd);
															HttpUtils http = new HttpUtils();
															http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

																@Override
																public void onFailure(HttpException arg0, String arg1) {
																	T.showShort(context, "请求失败,请在试试");
																	FullProgressDialog.close();
																}
																
																@Override
																public void onSuccess(ResponseInfo<String> responseInfo) {
																	LogUtils.d("输入支付密码 返回值=="+responseInfo.result);
																	try {
																		JSONObject jsonObject = new JSONObject(responseInfo.result);
																		int isOK = jsonObject.optInt("checked");
																		
																		// On success the row is removed and the popup
																		// dismissed; otherwise the popup stays open so the
																		// password can be entered again.
																		if (isOK == 0) {
																			//成功
																			orderBeans.remove(orderBean);
																			notifyDataSetChanged();
																			pop.dismiss();
																			T.showShort(context, "支付成功");
																		}else{ 
																			T.showShort(context, "支付密码不正确,请在试试");
																		}
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																	FullProgressDialog.close();
																}
															});
															
														
														}
													}
												});
												
											}else if(2==code){
												//支付宝支付
												payOrder = orderBean;
												// payOrder is set just before this call so mHandler
												// can remove the right bean when the Alipay result
												// arrives.
												nowPay("消费:"+jsonoid+"示例商户", "示例商户", money+"", jsonoid);
											}
										}else{
											T.showShort(context, "提交失败,请在试试");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Runs for every parsed outcome of the first step; for code 0
									// the password popup stays open and shows its own dialog when
									// submitted.
									FullProgressDialog.close();
								}
							});
						}else if(1 == itemStatus){
							//退款 
							CommonDialog.show(context, new String[]{"","确定申请退款吗?","嗯","再想想"}, new CommonDialog.BtnClickListener(){

								@Override
								public void btnOK() {
									// Same refund hand-off as btn1 uses for statuses 1 and 2.
									Intent intent = new Intent(context,OrderRefund.class);
									intent.putExtra("shopname", firstGood.getGoodname());
									intent.putExtra("ordercode", orderBean.getNumber());
									intent.putExtra("goodsdetail", firstGood.getGoodname());
									intent.putExtra("goodsprice", firstGood.getGoodprice()+"");
									intent.putExtra("goodsnum", firstGood.getGoodnum());
									intent.putExtra("goodsimg", firstGood.getGoodimage());
									intent.putExtra("oid", orderBean.getOid());
									context.startActivity(intent);
								}

								@Override
								public void btnNO() {
									
								}
							}).show();
						 
						}else if(2 != itemStatus){
							if(3==itemStatus){
							// 确认退款
							//显示等待弹框
							FullProgressDialog.show(context, "");
							//退款确定 的路径
							String path = "http://app.shop.example:9067/appcustomer/tureSend?orderId="+orderBean.getOid()+Comm.time();
							LogUtils.d("确认 的路径=="+path);
							HttpUtils http = new HttpUtils();
							// The confirm request changes only sort on success, so the order stays
							// in the list and is redrawn without the confirm button.
							http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									T.showShort(context, "请求失败,请在试试");
									FullProgressDialog.close();
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									LogUtils.d("确认 返回值=="+responseInfo.result);
									try {
										JSONObject jsonObject = new JSONObject(responseInfo.result);
										int isOK = jsonObject.optInt("checked");
										if (isOK == 0) {
											//成功
											orderBean.setSort(0);
											notifyDataSetChanged();
											T.showShort(context, "操作成功");
										}else{
											T.showShort(context, "操作失败,请在试试");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									FullProgressDialog.close();
								}
							});
						}else if(4==itemStatus){
							// 删除订单
							CommonDialog.show(context, new String[]{"","确定删除订单吗?","确定","取消"}, new CommonDialog.BtnClickListener(){

								// Deletion for finished orders calls the same removeOrder endpoint
								// as cancelling an unpaid order, with the same success handling.
								@Override
								public void btnOK() {
									//显示等待弹框
									FullProgressDialog.show(context, "");
									//删除订单 的路径
									String path = "http://app.shop.example:9067/appcustomer/removeOrder?oid="+orderBean.getOid()+Comm.time();
									LogUtils.d("删除订单 的路径=="+path);
									HttpUtils http = new HttpUtils();
									http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException arg0, String arg1) {
											T.showShort(context, "请求失败,请在试试");
											FullProgressDialog.close();
										}

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											LogUtils.d("删除订单 返回值=="+responseInfo.result);
											try {
												JSONObject jsonObject = new JSONObject(responseInfo.result);
												int isOK = jsonObject.optInt("checked");
												if (isOK == 0) {
													//成功
													orderBeans.remove(orderBean);
													notifyDataSetChanged();
													T.showShort(context, "操作成功");
												}else{
													T.showShort(context, "操作失败,请在试试");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											FullProgressDialog.close();
										}
									});
								}

								@Override
								public void btnNO() {
									
								}
							}).show();;
						}
						}
					}
				});
			
			
				
			//确认收货
				holder.btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// btn3 is shown only for status 2; confirming receipt calls verify and, on
						// success, removes the order from this list.
						CommonDialog.show(context, new String[]{"","确定收货吗?","确定","取消"}, new CommonDialog.BtnClickListener(){

							@Override
							public void btnOK() {
								//显示等待弹框
								FullProgressDialog.show(context, "");
								//确认收货的路径
								String path = "http://app.shop.example:9067/appcustomer/verify?oid="+orderBean.getOid()+Comm.time();
								LogUtils.d("确认收货 的路径=="+path);
								HttpUtils http = new HttpUtils();
								http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										T.showShort(context, "请求失败,请在试试");
										FullProgressDialog.close();
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										LogUtils.d("确认收货 返回值=="+responseInfo.result);
										try {
											JSONObject jsonObject = new JSONObject(responseInfo.result);
											int isOK = jsonObject.optInt("checked");
											if (isOK == 0) {
												//成功
												orderBeans.remove(orderBean);
												notifyDataSetChanged();
												T.showShort(context, "操作成功");
											}else{
												T.showShort(context, "操作失败,请在试试");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										FullProgressDialog.close();
									}
								});
							}

							@Override
							public void btnNO() {
								
							}
						}).show();
					}
				});
			
			
	

		 return convertView;
	}
	/**
	 * Bean of the latest Alipay launch; mHandler removes it on a 9000 result. A second launch
	 * before the first result arrives replaces it.
	 */
	MyOrderBean payOrder;
	/**
	 * Caches the row's view lookups so recycled rows skip findViewById.
	 */
	class ViewHolder{
	    public TextView shopname;
	    public TextView address;
	    public TextView ordercode;
	    public TextView orderstate;
	    public TextView btn1;
	    public TextView btn2;
	    public TextView btn3;
	    public TextView btn4;
	    public TextView text1;
	    public TextView totalprice;
	    private ImageView shopicon;
		private NoScrollListView orderitmelv;
	}
	/**
	 * Message codes that tell mHandler what kind of result the message carries.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Shared status for the row being bound; the starting value matches none of the cases 0 to 4,
	 * so no status branch runs for it.
	 */
	int status=100;
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs the adapter,
	 * so pay results posted from the pay thread update the list and show toasts there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string returned by PayTask.pay; only its result status
				// decides the outcome.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”表示支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only a 9000 result removes the order; the pending-confirmation and failure
					// results leave the list unchanged.
					orderBeans.remove(payOrder);
					notifyDataSetChanged();
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					
				} else {
					// “8000”表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值视为支付失败
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows whatever object the message carries next to the check label.
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Builds the Alipay order string from subject, body, price and oid, signs it, URL-encodes the
	 * signature, and appends it with the sign type to form payInfo. payInfo is then paid on a new
	 * thread so the caller returns at once.
	 */
	public void nowPay(String subject,String body,String price,String oid) {
		LogUtils.d(" subject=="+subject);
		LogUtils.d(" body=="+body);
		LogUtils.d(" price=="+price);
		LogUtils.d(" oid=="+oid);
		
		String orderInfo = AliPayInfo.getOrderInfo(subject, body, price, oid);
		String sign = AliPayInfo.sign(orderInfo);
		// UTF-8 is a charset every Java platform must support, so the catch only guards the
		// checked exception.
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ AliPayInfo.getSignType();
		// PayTask.pay blocks until the payment finishes, so it runs off the calling thread;
		// casting context to Activity fails with ClassCastException if the adapter was built with
		// another Context.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// The result string goes back through mHandler, because the list and toasts are
				// updated in handleMessage on the handler's thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		// Starting the thread returns immediately; the outcome arrives later as an SDK_PAY_FLAG
		// message.
		payThread.start();
	}
}
