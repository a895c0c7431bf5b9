/*
 * Loads and lists the logged-in customer's payment records. Each time the screen resumes it sends
 * a GET for Comm.customerId and shows a progress dialog. It reads the "checked" code from the
 * reply; on 0 it turns the "paylit" array into beans and binds them to the list through a new
 * adapter, otherwise it shows a toast.
 */
package com.activity;

import android.os.Bundle;

import com.adapter.ConsumeRecordAdapter;
import com.bean.ConsumeRecordBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.xlistview.XListView;
import com.renrorex.R;

import java.util.List;

import org.json.JSONObject;

/**
 *  消费记录
 */
public class ConsumeRecord extends BaseActivity {
	
  @ViewInject(R.id.crlv)
  private XListView crLV;
  
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_my_account_jl;
	}

	@Override
	protected void initView() {
		// Both pull gestures are off, so the list is filled only by the request in onResume.
		crLV.setPullLoadEnable(false);
		crLV.setPullRefreshEnable(false);
	}


	@Override
	protected void onResume() {
		// The request runs in onResume rather than initView, so the records reload every time the
		// screen returns to the foreground.
		super.onResume();
		FullProgressDialog.show(this, "");
		String path = "http://api.mall.example:9067/appcustomer/payList?customerId="+Comm.customerId+Comm.time();
		LogUtils.d("消费记录  路径=="+path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						FullProgressDialog.close();
						T.showShort(mContext, "网络好像不给力啊！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("消费记录  的返回值=="+arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// A reply with no "checked" key also yields 0 through optInt and is
							// handled as success.
							int code = jsonObject.optInt("checked");
							if (code == 0) {
								List<ConsumeRecordBean> arr = ConsumeRecordBean.getJsonArr(jsonObject, "paylit");
								ConsumeRecordAdapter adapter = 
										new ConsumeRecordAdapter(mContext, arr);
								// A new adapter replaces any earlier one on each resume, so
								// repeated resumes do not stack rows.
								crLV.setAdapter(adapter);
							} else {
								T.showShort(mContext, "服务器正在偷懒，请举报……");
							}
						} catch (Exception e) {
							T.showShort(mContext, "网络好像不给力啊！");
							e.printStackTrace();
						}
						// Reached after both the success branch and the caught parse error, so the
						// dialog closes on every path except onFailure, which closes it itself.
						FullProgressDialog.close();
					}
				});
	}
	
}
