/*
 * Shows one product and lets a logged-in customer add it to the cart. initView reads the product
 * id and a code from the launching intent. initData fetches the details and fills the views,
 * appending one image view per detail picture, and stores the property list in typeList. The
 * add-to-cart button opens a bottom popup: picking a grid cell records the chosen property in
 * sortId, sortPrice and sortNum, the +/- buttons edit the quantity, and the submit button sends
 * the cart request. typeList is filled only after the detail request succeeds, so the popup grid
 * is empty before then.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bean.Properties;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.utils.Comm;
import com.utils.Dig;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情
 * 
 */
@SuppressLint("ResourceAsColor")
public class GoodsDetail extends BaseActivity {

	@ViewInject(R.id.zk) // 折扣
	TextView zk;
	@ViewInject(R.id.fxll) // 返现
	LinearLayout fxll;
	@ViewInject(R.id.fx) // 返现
	TextView fx;
	@ViewInject(R.id.tg) // 推广
	TextView tg;
	@ViewInject(R.id.goodsname) // 商品名字
	TextView goodsname;
	@ViewInject(R.id.goodsprice) // 商品价格
	TextView goodsprice;
	@ViewInject(R.id.nowprice) // 商品价格
	TextView nowprice;
	@ViewInject(R.id.goodsimg) // 商品图片
	ImageView goodsimg;
	@ViewInject(R.id.goodscnt) // 商品描述
	TextView goodscnt;
	@ViewInject(R.id.deatilimg) // 详情图片
	LinearLayout deatilimg;
	@ViewInject(R.id.yf) // 运费
	TextView yf;

	@ViewInject(R.id.boom) // 弹框
	LinearLayout boom;

	BitmapUtils bitmapUtils;
	PopupWindow pop;
	/**
	 * Id of the property picked in the popup; a null or empty value blocks the add-to-cart
	 * request.
	 */
	private String sortId;
	private double sortPrice;
	private int sortNum;
	/**
	 * Quantity, re-read from the popup's number field on every +, - and submit press rather than
	 * kept in step with it.
	 */
	private int total;
	private String goodsImg;
	private String gid;
	/**
	 * Code from the launching intent, passed unchanged as the "code" parameter when adding to the
	 * cart.
	 */
	private String code;
	List<Properties> typeList = new ArrayList<Properties>();

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_goods;
	}

	@Override
	protected void initView() {
		// getStringExtra returns null when the extra is absent; gid is later replaced by the value
		// the server returns.
		gid = getIntent().getStringExtra("gid");
		code = getIntent().getStringExtra("code");
		bitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	protected String getTitleName() {
		return "商品详情";
	}

	@Override
	protected void initData() {
		FullProgressDialog.show(mContext, "");
		String path = "http://api.mall.example:9067/appmall/goodDetails?gid="+ gid + Comm.time();
		LogUtils.d("店铺详情 的路径==" + path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						FullProgressDialog.close();
						T.showShort(mContext, "网络好像不给力啊！");
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("店铺详情 的返回值==" + arg0.result);
						try {

							JSONObject jsonObject = new JSONObject(arg0.result);
							int code = jsonObject.optInt("checked");
							if (code == 0) {
								// Element 0 of "goodDetails" holds the product fields and element
								// 1 the sale info; if either is missing, the resulting exception
								// lands in the catch block and shows the network toast.
								JSONObject detail = jsonObject
										.optJSONArray("goodDetails")
										.optJSONObject(0);
								JSONObject saleInfo = jsonObject
										.optJSONArray("goodDetails")
										.optJSONObject(1);
								gid = detail.optString("gid");
								goodscnt.setText(detail
										.optString("description"));
								// The list-price view is drawn struck through, while the current
								// price goes to nowprice with a ￥ prefix.
								goodsprice.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								nowprice.setText("￥"
										+ detail.optString("minprice"));
								goodsname
										.setText(detail.optString("goodname"));
								goodsImg = detail.optString("image");
								bitmapUtils.display(goodsimg, Comm.IMGURL + goodsImg);

								// optString gives "" for a missing key, so the cash-back row is
								// made visible only when "fanxian" has text.
								if (!"".equals(saleInfo.optString("fanxian"))) {
									fx.setText(saleInfo.optString("fanxian"));
									fxll.setVisibility(View.VISIBLE);
								}
								tg.setText(saleInfo.optString("tuiguang"));
								zk.setText(saleInfo.optString("zhekou_1") + "\n"
										+ saleInfo.optString("zhekou_2"));
								yf.setText(saleInfo.optString("youfei"));
								String pic = detail.optString("pictures");
								// "pictures" is a comma-separated list of image names; for example
								// "a.jpg,b.jpg" adds two full-width views, each loading
								// Comm.IMGURL plus its name.
								String[] aray = pic.split(",");
								for (int i = 0; i < aray.length; i++) {
									ImageView iv = new ImageView(mContext);
									bitmapUtils.display(iv, Comm.IMGURL + aray[i]);
									iv.setScaleType(ImageView.ScaleType.FIT_XY);
									iv.setAdjustViewBounds(true);
									iv.setLayoutParams(new ActionBar.LayoutParams(
											ActionBar.LayoutParams.MATCH_PARENT,
											ActionBar.LayoutParams.WRAP_CONTENT));
									deatilimg.addView(iv);
								}
								// This list backs the popup's type grid; grid position i matches
								// typeList index i.
								typeList = Properties.getJsonArr(detail,
										"properties");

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

	@OnClick({ R.id.gocar, R.id.addcar })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.gocar:
			// Logged in means Comm.customerId is non-null and non-empty; the add button below uses
			// the same test.
			if(Comm.customerId != null && !"".equals(Comm.customerId) ){
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("page_type", "car");
				startActivity(intent);
			}else{
				T.showShort(mContext, "尚未登录");
			}
			break;
		case R.id.addcar:
			if(Comm.customerId != null && !"".equals(Comm.customerId) ){
				View view = LayoutInflater.from(this).inflate(R.layout.goodsdetail_pop, null);
				ImageView pop_goodimg = (ImageView) view.findViewById(R.id.pop_goodimg);
				final TextView price = (TextView) view.findViewById(R.id.price);
				final TextView stock = (TextView) view.findViewById(R.id.stock);
				final TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(goodsname.getText().toString());
				price.setText(nowprice.getText().toString());
				// The popup is neither focusable nor closed by outside touches, so it goes away
				// only through the close button or a successful add.
				pop = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT, false);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setOutsideTouchable(false);
				pop.setFocusable(false);
				pop.setAnimationStyle(R.style.Animation_updown);
				pop.showAtLocation(boom, Gravity.BOTTOM, 0, 0);
				bitmapUtils.display(pop_goodimg, Comm.IMGURL + goodsImg);
				// Names are added in typeList order so that a clicked grid position can index
				// typeList directly.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < typeList.size(); i++) {
					list.add(typeList.get(i).getTname());
				}
				final GridView typell = (GridView) view.findViewById(R.id.typell);
				typell.setSelector(new ColorDrawable(Color.TRANSPARENT));
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.pop_textview, list);
				typell.setNumColumns(5);
				typell.setAdapter(adapter);
				typell.setSelection(5);
				typell.refreshDrawableState();

				typell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View
					v, int position, long id) {
						typell.getAnimation();
						// The grid may be scrolled, so child i stands for adapter position
						// getFirstVisiblePosition() + i; with the first visible at 5, child 2 is
						// position 7. The clicked cell is highlighted and every other visible cell
						// is reset to black on white.
						for (int i = 0; i < parent.getChildCount(); i++) {
							TextView tv = (TextView) parent.getChildAt(i);
							if (position == parent.getFirstVisiblePosition() + i) {
								tv.setTextColor(getResources().getColor(R.color.appwhite));
								tv.setBackgroundResource(R.drawable.padding_a);
								tv.setPadding(20, 20, 20, 20);
							} else {
								tv.setTextColor(Color.BLACK);
								tv.setBackgroundResource(R.drawable.padding_white);
								tv.setPadding(20, 20, 20, 20);
							}
						}
						// Records the chosen property and shows its price and stock in the popup
						// header.
						sortId = typeList.get(position).getPid();
						sortPrice = typeList.get(position).getPrice();
						sortNum = typeList.get(position).getNum();
						price.setText("￥" + sortPrice);
						stock.setText(sortNum + "件");
					}
	
				});
				final EditText num = (EditText) view.findViewById(R.id.num);
				view.findViewById(R.id.close)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
				view.findViewById(R.id.add)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The "0" prefix lets an empty field parse as 0: "" gives 0 and
								// then 1, and "3" gives "03", 3 and then 4.
								total = Integer.parseInt("0" + num.getText().toString().trim());// 清空的数量按0算
								total += 1;
								num.setText(total + "");
							}
						});
				view.findViewById(R.id.cut)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								total = Integer.parseInt("0" + num.getText().toString().trim());
								// The quantity never drops below 1; at 1, or with an empty field,
								// only a toast appears.
								if (total > 1) {
									total -= 1;
									num.setText(total + "");
								} else {
									T.showShort(mContext, "请选一个以上商品");
								}
							}
						});
					view.findViewById(R.id.addcarbtn)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (sortId != null && !"".equals(sortId)) {
										// The quantity is read fresh from the field, so an emptied
										// field sends num=0.
										total = Integer.parseInt("0" + num.getText().toString().trim());
										FullProgressDialog.show(mContext, "");
										LogUtils.d("Comm.currentPath  goods==" + Comm.currentPath);
										// The query carries customer, product, code, property id,
										// quantity and the URL-encoded Comm.currentPath, followed
										// by Comm.time().
										String path = "http://api.mall.example:9067/appshopcart/addgood?customerId="
												+ Comm.customerId+ "&goodId=" + gid + "&code="
												+ code + "&pid=" + sortId + "&num=" 
												+ total + "&url="+ Uri.encode(Comm.currentPath.trim()) + Comm.time();
												
										LogUtils.d("加入购物车 的路径==" + path);
										HttpUtils http = new HttpUtils();
										http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
															@Override
															public void onFailure(HttpException arg0,
																	String arg1) {
																FullProgressDialog.close();
																T.showShort(mContext, "网络好像不给力啊！");
															}
															@Override
															public void onSuccess(
																	ResponseInfo<String> arg0) {
																LogUtils.d("加入购物车 的返回值=="+ arg0.result);
																try {
																	JSONObject jsonObject = new JSONObject(arg0.result);
																	int code = jsonObject.optInt("checked");
																	if (code == 0) {
																		pop.dismiss();
																		// Clearing sortId means the next add needs a fresh
																		// type pick.
																		sortId = "";
																		T.showShort(mContext, "加入购物车成功");
																	} else {
																		// Failure is reported in a dialog rather than a
																		// toast.
																		Dig.show(mContext, "加入购物车失败", false);
																	}
																} catch (Exception e) {
																	T.showShort(mContext, "网络好像不给力啊！");
																	e.printStackTrace();
																}
																FullProgressDialog
																		.close();
															}
														});
									} else {
										T.showShort(mContext, "请选择类型");
									}
								}
							});
			}else{
				T.showShort(mContext, "尚未登录");
			}
			
			break;

		default:
			break;
		}
	}

}
