/*
 * Shows the signed-in customer's collections as a paged pull-to-refresh list and opens a mall or
 * shop detail screen for a tapped row. onResume, onRefresh and onLoadMore all go through start.
 * start shows a not-logged-in notice when Comm.customerId is empty; otherwise it requests the page
 * in page and appends the result to dataList. onResume and onRefresh reset page to 1 and clear
 * dataList first, so each return to the screen reloads from the first page. The same message view
 * reports an empty collection.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.adapter.MyCollectAdapter;
import com.bean.MyCollectBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.Comm;
import com.utils.T;
import com.xlistview.XListView;
import com.renrorex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏；未登录或没有收藏时显示相关提示信息
 * 
 */
public class MyCollect extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.mycollectlv)
	private XListView myCollectLV;

	@ViewInject(R.id.txt_outlogin)
	private TextView txt_outlogin;// 显示没有登陆和没有收藏相关的提示信息

	MyCollectAdapter adapter;
	boolean isEnd = false;
	/**
	 * Holds the fixed JSON text that loadPageInfo parses.
	 */
	String jsons = "";
	List<MyCollectBean> dataList = new ArrayList<MyCollectBean>();
	private int page=1;
	/**
	 * Page total reported by the last successful response; onLoadMore compares it with page.
	 */
	private int countPage=1;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {// 设置布局
		return R.layout.mycollect;
	}

	@Override
	protected void initView() {// 初始化控件
		myCollectLV.setPullLoadEnable(true);
		myCollectLV.setPullRefreshEnable(true);
		myCollectLV.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		// Clearing and notifying before the request empties the visible list at once, instead of
		// showing the old rows until the response arrives.
		page = 1;
		dataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		start();
		super.onResume();
	}

	private void start() {
		// A null or empty customerId means no one is signed in, so no request is sent and the list
		// keeps what it had.
		if (Comm.customerId == null || Comm.customerId.equals("")) {
			txt_outlogin.setText("尚未登录");
			txt_outlogin.setVisibility(View.VISIBLE);
		} else {
			txt_outlogin.setVisibility(View.GONE);
		    final String path = "http://app.example:9067/appcollection/" +
		    		"checkcollect?customerId="+ Comm.customerId+"&page="+page+Comm.time();
		    LogUtils.d("查看收藏 的路径=="+path);
		    HttpUtils client = new HttpUtils();
		    client.send(HttpRequest.HttpMethod.GET, path,
	    
		    new RequestCallBack<String>() {
		    @Override
		    public void onFailure(HttpException e, String arg1) {
			T.showShort(mContext, "服务器正在偷懒，请举报……");
			// Failure stops the list indicators; the success path does not call onLoad.
			onLoad();
		    }
		    @Override
		    public void onSuccess(ResponseInfo<String> arg0) {
		    LogUtils.d("查看收藏 的返回值=="+arg0.result);
			try {
			JSONObject json = new JSONObject(arg0.result);
			int code = json.optInt("checked");
			if(code==0){
			// optInt returns 0 when countpage is missing, which makes onLoadMore treat the first
			// page as the last one.
			countPage = json.optInt("countpage");
			JSONArray collectionList = json.optJSONArray("collectionList");
			dataList.addAll(MyCollectBean.getJsonArr(collectionList));
			if (adapter == null) {
			adapter = new MyCollectAdapter(MyCollect.this, dataList);
			myCollectLV.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The adapter's count decides whether the empty-collection notice takes the place of
			// the list.
			if (adapter.getCount() == 0) {
				txt_outlogin.setText("收藏品牌可供别人购买，并可获得推广收入");
				txt_outlogin.setVisibility(View.VISIBLE);
			} else {
				txt_outlogin.setVisibility(View.GONE);
			}
			// The listener is attached again on every successful load; because it reads dataList
			// at tap time, it sees the current rows.
			myCollectLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				// Positions are offset by one: position 1 reads dataList.get(0), so the list's
				// first position is not a data row.
				String type = dataList.get(position-1).getType();
				String name = dataList.get(position-1).getName();
				String bid = dataList.get(position-1).getId();// id
				String sort = dataList.get(position-1).getSort();// 类型
				// sort selects the target. M opens the mall detail with extra mid, B or S opens
				// the shop detail with extra id, and any other value does nothing.
				if ("M".equals(sort)) {
				Intent intent = new Intent(mContext, MallDetail.class);// 跳转商场详情界面
				intent.putExtra("mallname", name);// 商铺名称
				intent.putExtra("type", type);// 类型
				intent.putExtra("mid", bid);
				startActivity(intent);
				} else if ("B".equals(sort) || "S".equals(sort)) {
				Intent intent = new Intent(mContext, ShopDetail.class);// 跳转店铺详情界面
				intent.putExtra("shopname", name);// 商铺名称
				intent.putExtra("type", type);// 类型
				intent.putExtra("id", bid);
				startActivity(intent);
				}
			}
			});
			}else {
				T.showShort(mContext, "服务器正在偷懒，请举报……");								
			}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		    }
		    });	
		    
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page and clearing dataList makes start's response replace the rows. The
		// indicators are stopped here because start only queues the request.
		page = 1;
		dataList.clear();
		start();
		onLoad();
		myCollectLV.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// For example, with countPage 2 and page 1 it loads page 2; a further pull then shows the
		// no-more-data toast and disables pull-loading until onRefresh enables it again.
		if (countPage > page) {
			page++;
			start();
		} else {
			T.showShort(mContext, "没数据了");
			onLoad();
			myCollectLV.setPullLoadEnable(false);
		}
	}
	private void onLoad() {
		myCollectLV.stopRefresh();
		myCollectLV.stopLoadMore();
	}
	
	/**
	 * Parses the fixed jsons text into maps keyed id, img, logo, name and content. Any exception
	 * shows a toast instead, and the built list stays local to the method.
	 */
	public void loadPageInfo() {
		jsons = "{\"dataList\":[{\"id\":\"1\", \"img\":\"1\", "
				+ "\"logo\":\"1\", \"name\":\"七匹狼\", "
				+ "\"content\":\"2015-06-15新品上市，速来抢购\"}, "
				+ "{\"id\":\"2\", \"img\":\"2\", "
				+ "\"logo\":\"2\", \"name\":\"阿依莲\", "
				+ "\"content\":\"2015-06-15新品，全部新品等你来\"}]}";
		try {
			JSONObject jobj = new JSONObject(jsons);
			JSONArray jsonarray = jobj.getJSONArray("dataList");
			List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobj = jsonarray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// 传入json数据，解析
				map.put("id", jsonobj.getString("id"));
				map.put("img",
						jsonobj.getString("img") == null ? "" : jsonobj
								.getString("img"));
				map.put("logo",
						jsonobj.getString("logo") == null ? "" : jsonobj
								.getString("logo"));
				map.put("name",
						jsonobj.getString("name") == null ? "" : jsonobj
								.getString("name"));
				map.put("content",
						jsonobj.getString("content") == null ? "" : jsonobj
								.getString("content"));
				listItem.add(map);
			}
		} catch (Exception e) {
			T.showShort(mContext, "网络好像不给力啊！");
			e.printStackTrace();
		}

	}



}
