/*
 * Searches for users to follow by a typed keyword and shows the results, page by page, in a list.
 * A tap on the search control, made while Comm.customerId is set, stores the trimmed text in
 * usermark, clears beans and calls getData. getData sends a GET with the customer id, the encoded
 * keyword and the page number. A response with checked 0 appends its "result" entries to beans and
 * records countpage. beans is the list the adapter shows, so the adapter is created once and
 * afterwards only notified; onResume empties the list and refreshes the login notice.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.SearchAttentionerAdapter;
import com.bean.SearchAttentionerBean;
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
import com.utils.FullProgressDialog;
import com.utils.T;
import com.xlistview.XListView;
import com.renrorex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchAttentioner  extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.attentionlv) private  XListView attentionLV;
	@ViewInject(R.id.searched)private ClearEditText searched;
	@ViewInject(R.id.searchbtn)private TextView searchbtn;
	@ViewInject(R.id.txt_outlogin)private TextView txt_outlogin;
	@ViewInject(R.id.searchll)private LinearLayout searchll;

	private String usermark;
	/**
	 * This same instance is given to the adapter, so it must be changed in place with clear and
	 * addAll rather than replaced, or the list view would stop showing it.
	 */
	List<SearchAttentionerBean> beans = new ArrayList<SearchAttentionerBean>();
	SearchAttentionerAdapter adapter;
	/**
	 * page is the 1-based page number sent to the server; countPage holds the total page count
	 * from the last success, and onLoadMore compares the two.
	 */
	private int page=1;
	private int countPage = 1;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.searchattentioner;
	}
	
	@Override
	protected void initView() {
		// Both pull gestures start disabled; onRefresh enables load-more and onLoadMore disables
		// it again once the pages run out.
		attentionLV.setPullLoadEnable(false);
		attentionLV.setPullRefreshEnable(false);
		searchll.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected String getTitleName() {
		return "搜索关注人";
	}
	@Override
	protected void onResume() {
		// Results from an earlier visit are dropped on every resume, so the list stays empty until
		// a new search.
		beans.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		start();
		super.onResume();
	}
	private void start(){
		if(Comm.customerId == null || Comm.customerId.equals("")){
			txt_outlogin.setText("尚未登录");
			txt_outlogin.setVisibility(View.VISIBLE);
		}else{
			txt_outlogin.setVisibility(View.GONE);
		}
	}
 
	public	void getData(){
		FullProgressDialog.show(mContext, "");
		// The keyword goes through encodeParam so that spaces or non-ASCII text stay intact in the
		// query string.
		String path = "http://app.shop.example:9067/appcollection/selectUser?customerId="+Comm.customerId+"&usermark="+encodeParam(usermark)+"&page="+page+Comm.time();
		LogUtils.d("搜索关注人  的路径=="+path);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET,path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "服务器正在偷懒，请举报……");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("搜索关注人  的返回值=="+responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.optInt("checked");
					String msg = jsonObject.optString("msg");
					if(code == 0){
						searchll.setVisibility(View.VISIBLE);
						countPage = jsonObject.optInt("countpage");
						// Results are appended, not replaced: a search and onRefresh clear beans
						// first, while onLoadMore keeps the earlier pages above the new one.
						beans.addAll(SearchAttentionerBean.getJsonArr(jsonObject, "result"));
						if(adapter==null){
							adapter = new SearchAttentionerAdapter(mContext, beans);
							attentionLV.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						// The check runs after appending, so the empty-result toast only shows
						// when no page so far has returned a row.
						if (beans.isEmpty()) {
							T.showShort(mContext, "查无此人");
						}
					}else{
						T.showShort(mContext, ""+msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				FullProgressDialog.close();
			}

		});
	}
	
	@OnClick (R.id.search)
	private void click(View v){
		switch (v.getId()) {
		case R.id.search:
			if(Comm.customerId == null || Comm.customerId.equals("")){
				txt_outlogin.setText("尚未登录");
			}else{
				usermark = searched.getText().toString().trim();
				beans.clear();
				getData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page=1;
		beans.clear();
		getData();
		onLoad();
		attentionLV.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// With countPage 3, pulls load page 2 and then page 3, and the next pull shows the
		// no-more-data toast and turns loading off.
		if(countPage>page){
			page++;
			getData();
		}else{
			T.showShort(mContext, "没数据了");
			onLoad();
			attentionLV.setPullLoadEnable(false);
		}
	}


	private void onLoad() {
		attentionLV.stopRefresh();
		attentionLV.stopLoadMore();
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null keyword into the text "null" instead of throwing.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
