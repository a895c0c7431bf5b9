/*
 * Shows the collected items of one followed user, passed in through intent extras, as a paged
 * pull-to-refresh list, and lets the viewer unfollow that user. initData fetches the page held in
 * page and appends the parsed items to beans, which the single adapter displays. onRefresh resets
 * to page 1 and clears beans first, while onLoadMore advances page until it reaches countPage from
 * the last response. The title button sends an unfollow request and closes the screen when the
 * server answers checked 0. A search click swaps the list adapter for one showing search results.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.adapter.MyAttentinonerInfoAdapter;
import com.adapter.SearchAttentionerAdapter;
import com.bean.MyAttentionerInfoBean;
import com.bean.SearchAttentionerBean;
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
import com.xlistview.XListView;
import com.renrorex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAttentionerInfo extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.ainfolv)
	private XListView ainfoLV;// 被关注人收藏的商铺的列表项
	@ViewInject(R.id.tv_right)
	private TextView tv_right; // 取消关注
	
	/**
	 * Created on the first successful load and reused afterwards, so later pages only need
	 * notifyDataSetChanged on the shared beans list.
	 */
	MyAttentinonerInfoAdapter adapter;
	private String name;// 被关注人的名字
	private String icon;// 被关注人的头像
	private String id;//被关注人的id
	private String signature;// 被关注人的个性签名
	private String fid;//被关注人的关注表ID
	/**
	 * Accumulates every page loaded since the last refresh; the adapter is built on this same list
	 * object, so changes here show after a notify.
	 */
	List<MyAttentionerInfoBean> beans =new ArrayList<MyAttentionerInfoBean>();
	
	private String usermark; // 被关注人的名字
	/**
	 * 1-based page that initData requests. countPage is the page total from the last successful
	 * response; for example, countPage 3 allows loads of pages 2 and 3.
	 */
	private int page=1;
	private int countPage=1;
	
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {// 设置布局
		return R.layout.myattentionerinfo;
	}

	@Override
	protected void initView() {// 初始化控件
		// All five extras are read as strings: id selects whose collection is loaded, and fid
		// identifies the follow record that the title button removes.
		name = getIntent().getStringExtra("name");
		icon = getIntent().getStringExtra("icon");
		signature = getIntent().getStringExtra("signature");
		id = getIntent().getStringExtra("id");
		fid = getIntent().getStringExtra("fid");
		Comm.currentPath="";
		Comm.collectionPath="";
		ainfoLV.setPullLoadEnable(true);
		ainfoLV.setPullRefreshEnable(true);
		ainfoLV.setXListViewListener(this);
	}



	@Override
	protected String getTitleName() {// 设置标题的名称
		return name+"的收藏";
	}
	

	@Override
	protected String getRightBtnName() {// 设置右上角显示的名称
		return "取消关注";
	}

	@Override
	protected int getRightBtnIcon() {// 设置右上角显示的图标
		return R.color.title_color;
	}

	@Override
	protected void onRightBtnClick() {// 右上角按钮点击
		// The dialog is closed on failure and after every success response, including one whose
		// body fails to parse.
		FullProgressDialog.show(mContext, "");

		final String path="http://app.example:9067/appcollection/removefollow?fid="+fid+Comm.time();
		LogUtils.d("删除关注 的路径=="+path);
		HttpUtils client = new HttpUtils();
		client.send(HttpRequest.HttpMethod.GET, path,

				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
						T.showShort(mContext, "取消关注失败");
						FullProgressDialog.close();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("删除关注 的返回值=="+arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							int code = json.optInt("checked");

							// Only checked 0 counts as success, and optInt also yields 0 when the
							// key is missing; on success the screen finishes before the toast is
							// shown.
							if(code==0){
								finish();
								T.showShort(mContext, "取消关注成功");
							}else {
								T.showShort(mContext, "取消关注失败");								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						FullProgressDialog.close();	
					}				
				});		
	}


	@Override
	protected void initData() {// 初始化数据
		FullProgressDialog.show(mContext, "");

		// Requests whatever page currently holds; callers set page before calling, and this method
		// never changes it.
		final String path="http://app.example:9067/appcollection/checkOtherCollect?id="+id+"&page="+page+Comm.time();
		LogUtils.d("查看被关注人的收藏 的路径=="+path);
		HttpUtils client = new HttpUtils();
		client.send(HttpRequest.HttpMethod.GET, path,

				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
				        Dig.show(mContext, "网络异常，请稍后再试！", false);
						FullProgressDialog.close();
						// Failure stops the list's refresh and load-more indicators; the success
						// path does not call onLoad.
						onLoad();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.d("查看被关注人的收藏 的返回值=="+arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							int code = json.optInt("checked");

							if(code==0){
								countPage=json.optInt("countpage");
								// Appends rather than replaces, so pages accumulate; onRefresh
								// clears beans so that loading restarts from page 1.
								beans.addAll(MyAttentionerInfoBean.getJsonArr(json, "collectList"));								
								//新建adapter
								if(adapter==null){
									adapter=new MyAttentinonerInfoAdapter(mContext, beans);						
									ainfoLV.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}else {
								T.showShort(mContext, "服务器正在偷懒，请举报……");								
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						FullProgressDialog.close();	
					}				
				});		
	}

	@OnClick({ R.id.search,R.id.search })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.search:
			// Searches only when usermark holds text; otherwise a toast with empty text is shown.
			if (usermark != null&&!"".equals(usermark)) {
				// 点击搜索按钮执行的操作			
				final String path="http://app.example:9067/appcollection/selectUser?customerId="+Comm.customerId+"&usermark="+usermark+Comm.time();
				LogUtils.d("搜索关注人  的路径=="+path);
				HttpUtils client = new HttpUtils();
				client.send(HttpRequest.HttpMethod.GET, path,

						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String arg1) {
						        Dig.show(mContext, "网络异常，请稍后再试！", false);
							}
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								LogUtils.d("搜索关注人  的返回值=="+arg0.result);
								try {
									JSONObject json = new JSONObject(arg0.result);
									int code = json.optInt("checked");
									String msg = json.optString("msg");

									if(code==0){
										// Search results get a fresh adapter set on the same list
										// in place of the collection adapter.
										List<SearchAttentionerBean> beans =SearchAttentionerBean.getJsonArr(json, "result");
										SearchAttentionerAdapter adapter =new SearchAttentionerAdapter(mContext, beans);
										ainfoLV.setAdapter(adapter);
									}else {
										T.showShort(mContext, msg+"");								
									}
								} catch (Exception e) {
									e.printStackTrace();
								}				
							}				
						});	
			} else {
				T.showShort(mContext, "");// 提示
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		//下拉刷新，要把上一次显示的数据全部清空，否则就是追加了
		page=1;
		// Clearing before initData makes the coming response replace the list rather than append
		// to it.
		beans.clear();
		initData();
		// initData only queues the request, so the indicators stop here before the response
		// arrives. Pull-load is re-enabled in case onLoadMore turned it off earlier.
		onLoad();
		ainfoLV.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		//上拉加载，需要判断服务器上是否还有数据，有数据就加，没有就提示没有了。
		if (countPage>page) {
			page++;
			initData();
		} else {
			T.showShort(mContext, "没数据了");
			onLoad();
			ainfoLV.setPullLoadEnable(false);
		}
	}
    /**
     * Stops both the pull-down and the pull-up indicators of the list.
     */
    private void onLoad() {
    	ainfoLV.stopRefresh();
    	ainfoLV.stopLoadMore();
	}
	
}
