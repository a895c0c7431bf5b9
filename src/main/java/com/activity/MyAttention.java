/*
 * Lists the users the customer follows, page by page, in a pull-to-refresh XListView. onResume and
 * onRefresh reset to page 1 and clear the shared attentionBeans list. getData requests one page
 * and appends its followList entries, and onLoadMore advances the page while the server's
 * countpage allows. The adapter is built over that same list on the first successful reply, so
 * later pages only need notifyDataSetChanged. The search button opens SearchAttentioner.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.MyAttentionAdapter;
import com.adapter.SearchAttentionerAdapter;
import com.bean.MyAttentionBean;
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
import com.utils.T;
import com.xlistview.XListView;
import com.renrorex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAttention extends BaseActivity implements
XListView.IXListViewListener{
	@ViewInject(R.id.attentionlv)
	private XListView attentionLV;
	@ViewInject(R.id.txt_outlogin)
	private TextView txt_outlogin;

	@ViewInject(R.id.searchll)
	private LinearLayout searchll;//搜索ll
	@ViewInject(R.id.searchbtn)
	private TextView searchbtn;
	@ViewInject(R.id.searched)
	private ClearEditText searched;//搜索关注者ed
	
	
	MyAttentionAdapter myadapter;
	SearchAttentionerAdapter adapter;
	List<MyAttentionBean> attentionBeans = new ArrayList<MyAttentionBean>();
	private int page = 1;
	/**
	 * Page total from the last successful reply, compared against page in onLoadMore.
	 */
	private int countPage = 1;
	
	private String usermark;
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_mygz;
	}
	@Override
	protected void initView() {
		 attentionLV.setPullLoadEnable(true);
		 attentionLV.setPullRefreshEnable(true);
		 attentionLV.setXListViewListener(this);
		 searchbtn.setVisibility(View.VISIBLE);
	}
	@Override
	protected String getTitleName() {
		return " ";
	}

	@Override
	protected void onResume() {
		page = 1;
		attentionBeans.clear();
		// Clearing first and notifying the existing adapter removes stale rows before the new
		// request returns.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		}
		start();
		super.onResume();
	}

	private void start() {
		
		// With no customer id, only the "not logged in" text is shown and no request is sent.
		if (Comm.customerId == null || Comm.customerId.equals("")) {
			txt_outlogin.setText("尚未登录");
			txt_outlogin.setVisibility(View.VISIBLE);

		} else {
			txt_outlogin.setVisibility(View.GONE);
			getData();
		}
	
	}
	
	public void getData() {
		String path = "http://api.shop.example:9067/appcollection/checkfollow?customerId=" + Comm.customerId+"&page="+page+Comm.time();
		LogUtils.d("查看关注 的路径==" + path);
		HttpUtils http_Util = new HttpUtils();
		http_Util.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String msg) {
						T.showShort(mContext,
								"服务器正在偷懒，请举报……");
						onLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("查看关注 的返回值=="
								+ responseInfo.result);
						JSONObject jsonObject;

						try {
							jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.optInt("checked");
							if (code == 0) {

								
								countPage = jsonObject.optInt("countpage");
								// Entries are appended, so callers must clear the list before
								// requesting page 1 or rows repeat.
								attentionBeans.addAll(MyAttentionBean.getJsonArr(jsonObject,
										"followList"));
								
								if (myadapter == null) {
									myadapter = new MyAttentionAdapter(mContext,
											attentionBeans);
									attentionLV.setAdapter(myadapter);
								} else {
									myadapter.notifyDataSetChanged();
								}

								// The empty-list hint appears only after a successful reply with
								// no rows, reusing the view that shows the login text.
								if (myadapter.getCount() <= 0) {
									txt_outlogin.setText("关注别人可购买别人的收藏！");
									txt_outlogin
											.setVisibility(View.VISIBLE);
								} else {
									txt_outlogin.setVisibility(View.GONE);
								}

							} else {
								T.showShort(mContext,
										"服务器正在偷懒，请举报……");

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@OnClick({ R.id.searchbtn})
	private void click(View v) {
		switch (v.getId()) {
		case R.id.searchbtn:
			startActivity(SearchAttentioner.class);
			break;
			
			

		default:
			break;
		}
	}
	@Override
	public void onRefresh() {

		page = 1;
		attentionBeans.clear();
		getData();
		onLoad();
		attentionLV.setPullLoadEnable(true);
	}
	@Override
	public void onLoadMore() {
		// Example: with countpage 3, two load-more pulls fetch pages 2 and 3. The third pull shows
		// the no-more-data toast and disables pull-load until onRefresh re-enables it.
		if (countPage > page) {
			page++;
			getData();
		} else {
			T.showShort(mContext, "没数据了");
			
			onLoad();
			attentionLV.setPullLoadEnable(false);
			
		}

	
	}
	/**
	 * Ends both the refresh and the load-more animations, whichever is running.
	 */
	private void onLoad() {
		attentionLV.stopRefresh();
		attentionLV.stopLoadMore();
	}
}
