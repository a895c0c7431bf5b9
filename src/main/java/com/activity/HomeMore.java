/*
 * Shows a paged list of malls for the id passed in the launching intent, fetching each page over
 * HTTP and appending its items to one shared list behind a single adapter. Pull-to-refresh resets
 * page to 1 and clears the list before fetching again. Load-more advances page only while the page
 * count from the last successful response is larger. The fields page and countPage are shared
 * between the request callbacks and the list listener methods.
 */
package com.activity;

import android.os.Bundle;

import com.adapter.HomeItemAdapter;
import com.bean.HomeContentBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeMore extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.movelv)
	private XListView moveLV;
	private String mallname = "";
	private String id;
	private String type;

	/**
	 * page is the 1-based page to request next; countPage is the total page count from the latest
	 * successful response.
	 */
	private int page=1;
	private int countPage=1;
	/**
	 * The adapter keeps this same list, so it is cleared and appended in place and the adapter is
	 * then told the data changed.
	 */
	List<HomeContentBean> all=new ArrayList<>();
	HomeItemAdapter adapter;
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_home_more;
	}

	@Override
	protected String getTitleName() {
		return mallname;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		id = getIntent().getStringExtra("id");
		mallname = getIntent().getStringExtra("mallname");
		type = getIntent().getStringExtra("type");

		LogUtils.d("id id==" + id);
		
		moveLV.setPullLoadEnable(true);
		moveLV.setPullRefreshEnable(true);
		moveLV.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		FullProgressDialog.show(mContext, "");
		HttpUtils http = new HttpUtils();
		// page is read when the URL is built, so onLoadMore must increment it before calling
		// initData.
		String path = "http://app.mall.example:9067/appmall/mallList?id=" + id+"&page="+page+Comm.time();
		LogUtils.d("首页更多的路径==" + path);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Rolls back the increment made by onLoadMore, so for example a failed request for
				// page 3 leaves page at 2 and the next pull asks for page 3 again.
				page--;// 这一页没有拿到，下次再要
				onLoad();
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("首页更多的返回值==" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// optInt returns 0 when the key is absent, so a response with no "checked"
					// field is treated as success.
					int code = json.optInt("checked");
					if (code == 0) {
						JSONObject obj = json.getJSONObject("malls");
						countPage = obj.optInt("countpage");
						all.addAll(HomeContentBean.getJsonArr(obj, "content"));
						// The adapter is built once, on the first successful page, with the type
						// from the intent; later pages only refresh it.
						if(adapter==null){
							adapter = new HomeItemAdapter(HomeMore.this, all, type);
							moveLV.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}

					}else{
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

	@Override
	public void onRefresh() {

		this.page = 1;
		all.clear();
		this.initData();
		onLoad();
		moveLV.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {

		// With countPage 3: page 1 or 2 requests the next page, while page 3 shows the message and
		// turns off pull-to-load.
		if (countPage > page) {
			page++;
			this.initData();
		} else {
			T.showShort(mContext, "没数据了");
			onLoad();
			moveLV.setPullLoadEnable(false);
		}

	}
	private void onLoad() {
		moveLV.stopRefresh();
		moveLV.stopLoadMore();
	}

}
