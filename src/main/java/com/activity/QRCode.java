/*
 * Lets the user scan a QR code and shows the place it refers to. Tapping scanbtn opens
 * MipcaActivityCapture for a result. onActivityResult takes the scanned text from the result extra
 * and sends it in a GET to getsweep. When checked is 0, the hint panel codets is hidden and the
 * mallal card is filled with the returned name, description, icon and background. Tapping the card
 * opens MallDetail or ShopDetail depending on the returned sort.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qr_codescan.MipcaActivityCapture;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import org.json.JSONObject;

/**
 * 二维码扫描
 */
public class QRCode extends BaseActivity{
	@ViewInject(R.id.codets)	   private LinearLayout codets;
	@ViewInject(R.id.mallal)	   private LinearLayout mallal;
	@ViewInject(R.id.mallimg)	   private ImageView mallimg;
	@ViewInject(R.id.mallicon)	   private ImageView mallicon;
	@ViewInject(R.id.mallname)	   private TextView mallName;
	@ViewInject(R.id.malldepict)   private TextView malldepict;
	/**
	 * Both are set from each successful scan reply and read only when the card is tapped.
	 */
	private String type="",sort="";
	private static final int SCANNIN_GREQUEST_CODE = 1;
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_capture_main;
	}
	
	@Override
	protected void initView() {
		ViewUtils.inject(this);
		// The card stays hidden until a scan reply with checked 0 reveals it.
		mallal.setVisibility(View.GONE);
	}
	@Override
	protected int getRightBtnIcon(){
		return R.drawable.botm_icon04;
	}
	@Override
	protected void initData() {
	}
	
	@OnClick(R.id.scanbtn) private void click(View v){
		Intent intent = new Intent(QRCode.this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan leaves the screen unchanged and sends no request.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String code = bundle.getString("result");
				LogUtils.d("二维码 ==" + code);
				FullProgressDialog.show(mContext,"");
				String path = "http://orders.example:9067/appsweep/getsweep?code="+ code + Comm.time();
				LogUtils.d("扫二维码  路径==" + path);
				new HttpUtils().send(HttpRequest.HttpMethod.GET, path,new RequestCallBack<String>() {
					public void onFailure(HttpException e, String info) {
						FullProgressDialog.close();
					}
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.d("扫二维码  的返回值==" + info.result);
						try {
							JSONObject json = new JSONObject(info.result);
							// This inner code hides the scanned string: from here on it holds the
							// numeric status, and a missing checked reads as 0.
							int code = json.optInt("checked"); //解析code看时候成功
							if (code == 0) {
								mallal.setVisibility(View.VISIBLE);
								codets.setVisibility(View.GONE);
								// If result is absent, optJSONObject returns null and the next
								// line throws; the catch block then shows the network toast.
								JSONObject result = json.optJSONObject("result");
								sort = result.optString("sort");
								type = result.optString("type");
								String icon = result.optString("icon"); //拿到图标 ！！
								String image = result.optString("image"); //拿到背景图片 ！！
								String description = result.optString("description"); //拿到广场介绍 ！！
								final String name = result.optString("name"); //拿到名称 ！！
								final String id = result.optString("id"); //拿到ID ！！
								LogUtils.d(" IDIID =="+id);
								BitmapUtils bu = new BitmapUtils(mContext);
								// The image and icon values are appended to Comm.IMGURL, so the
								// reply is expected to carry paths relative to it.
								bu.display(mallimg, Comm.IMGURL + image);
								bu.display(mallicon,Comm.IMGURL + icon);
								mallName.setText(name+"");
								malldepict.setText(description+"");
								mallal.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// Sort M opens MallDetail with the id under mid; B or S
										// opens ShopDetail with it under id; any other sort does
										// nothing. Example: sort S and name X open ShopDetail with
										// shopname X.
										if("M".equals(sort)){
											Intent intent = new Intent(mContext,MallDetail.class);
											intent.putExtra("mallname", name);
											intent.putExtra("type", type);
											intent.putExtra("mid", id);
											startActivity(intent);
										}else if("B".equals(sort) || "S".equals(sort)){
											Intent intent = new Intent(mContext,ShopDetail.class);
											intent.putExtra("shopname", name);
											intent.putExtra("type", type);
											intent.putExtra("id", id);
											startActivity(intent);
										}
									}
								});
							} else {
								T.showShort(mContext, "服务器正在偷懒，请举报……");
							}
						} catch (Exception e) {
							T.showShort(mContext, "网络好像不给力啊！");
							e.printStackTrace();
						}
						// The dialog is closed after both the parsed and the exception paths; the
						// failure callback closes it too but shows no message.
						FullProgressDialog.close();
					}
				});
			}
			break;
		default:
			break;
		}
	}

}
