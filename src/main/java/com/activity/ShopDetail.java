/*
 * Shows one shop's goods as a paged pull-to-refresh list. Each GET for a page appends its items to
 * the shared details list, then either creates the adapter or notifies it. After a good page
 * reply, getSort fetches the shop's categories using the aid from that reply, and only then is the
 * progress dialog closed. Picking a category resets page and details and reloads. The collect
 * button goes through collectbtn, which sends the shop code and Comm.currentPath and redraws the
 * icon and label from the server's reply, so the saved path depends on the last successful load.
 */
package com.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.ShopDetailAdapter;
import com.bean.ShopDetailContentBean;
import com.bean.SortListBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.utils.Comm;
import com.utils.CommonDialog;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.xlistview.XListView;
import com.renrorex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDetail extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.shoplv)
	private XListView shopLV;
	@ViewInject(R.id.collectimg)
	private ImageView collectimg;
	@ViewInject(R.id.scbtn)
	private TextView scbtn; 
	@ViewInject(R.id.boom)
	private LinearLayout boom;
	private PopupWindow popupWindow;
	/**
	 * Categories from the last good getSort reply; null until one arrives, and the sort button
	 * opens the popup only when this is non-empty.
	 */
	List<SortListBean> listBeans;
	/**
	 * Set by dataRunnable; dataThread polls it once a second before posting message 0 to mHandler.
	 */
	boolean isEnd = false;
	
	/**
	 * Sample JSON text shared by dataRunnable, loadPageInfo and mHandler.
	 */
	String jsons = "";
	private String shopname ="";
	private String id ="";
	private String type="";
	private String sortId ="";
	private String att="";
	/**
	 * Favourite flag from the server; "NO" means not collected and any other value counts as
	 * collected.
	 */
	private String collect="NO";
	/**
	 * Shop code from the goods reply, used for Comm.currentPath, passed to GoodsDetail and sent as
	 * targetName when collecting.
	 */
	private String code;
	/**
	 * 1 for a public favourite and 0 for a private one, set by the dialog just before collectbtn
	 * runs.
	 */
	private int status;
	private String aid ;
	/**
	 * Read once when the activity is created, so each reload rebuilds the path from it instead of
	 * appending again: fromPath "a,b" and code "s1" give "a,b,s1" on every load, not "a,b,s1,s1".
	 */
	private String fromPath = Comm.currentPath;// 进店之前的路径
	
	private int j = 0;
	/**
	 * Page index starting at 1; onLoadMore requests more only while countPage is greater than
	 * page, so with countPage 3 the load at page 3 is the last.
	 */
	private int page = 1;
	private int countPage = 1;
	ShopDetailAdapter adapter;
	/**
	 * Owned here and shared with the adapter, so clearing it on refresh or a category change
	 * empties the visible list.
	 */
	List<ShopDetailContentBean> details = new ArrayList<ShopDetailContentBean>();
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_shop;
	}

	@Override
	protected void initView() {
		shopname = getIntent().getStringExtra("shopname");
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// A non-empty att makes each load set Comm.currentPath from Comm.collectionPath instead of
		// fromPath.
		att = getIntent().getStringExtra("att");
		LogUtils.d("id  id=="+id);
		LogUtils.d("type type2=="+type);
		shopLV.setPullLoadEnable(true);
		shopLV.setPullRefreshEnable(true);
		shopLV.setXListViewListener(this);
	}

	@Override
	protected String getTitleName() {
		return shopname;
	}

	@Override
	protected void initData() {
		// Closed on failure, on a non-zero checked, on a parse error, or at the end of getSort.
		FullProgressDialog.show(mContext, "");
		// sortId stays empty until a category is picked; page selects which page the server
		// returns.
		String path ="http://app.mall.example:9067/appmall/goodList?id="+id+"&sortId="+sortId+"&type="+type+"&customerId="+Comm.customerId+"&page="+page+Comm.time();
		LogUtils.d("店铺详情 的路径=="+path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Steps back so the next load-more asks for the same page again: page 2 fails,
				// page becomes 1, the next pull raises it to 2.
				page--;// 这一页没有拿到，下次再要
				onLoad();
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("店铺详情 的返回值=="+arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					int checked = json.optInt("checked");
					aid=json.optString("aid");
					// Read before checked is tested, so even a rejected reply updates the page
					// count.
					countPage = json.optInt("countpage");
					if (checked==0){						
						// Appends rather than replaces, so page 2 follows page 1; callers clear
						// details before asking for page 1 again.
						details.addAll(ShopDetailContentBean.getJsonArr(json, "content"));
						code=json.optString("code");
						collect=json.optString("collect");
						
						// The adapter is made once and keeps the same list; later pages only
						// notify it.
						if (adapter==null) {
							adapter = new ShopDetailAdapter(mContext, details);
							shopLV.setAdapter(adapter);
						}
						else
							adapter.notifyDataSetChanged();
						
						if (att==null||"".equals(att)) {
							Comm.currentPath=fromPath+","+code.trim();
						}else {
							Comm.currentPath=Comm.collectionPath.trim();
						}
						LogUtils.d("Comm.currentPath  shop=="+Comm.currentPath);
						
						if ("NO".equals(collect)) {
							collectimg.setBackgroundResource(R.drawable.icon_sc);
							scbtn.setText("加入收藏");
						}else {
							collectimg.setBackgroundResource(R.drawable.icon_sc_on);
							scbtn.setText("取消收藏");
						}
						
						// XListView counts its own header row as a position, so arg2-1 gives the
						// index into details.
						shopLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent intent = new Intent(ShopDetail.this, GoodsDetail.class);
								intent.putExtra("gid", details.get(arg2-1).getGid());
								intent.putExtra("code", code);
								startActivity(intent);
							}
						});
						// Must run after this reply, because getSort needs the aid read above.
						getSort();
					}else {
						FullProgressDialog.close();
						T.showShort(mContext, "网络好像不给力啊！");
					}
				} catch (Exception e) {
					FullProgressDialog.close();
					T.showShort(mContext, "网络好像不给力啊！");
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Fills listBeans from the shop's category list and closes the progress dialog left open by
	 * initData.
	 */
	private void getSort(){
		String path ="http://app.mall.example:9067/appmall/sortList_2?id="+aid+Comm.time();
		LogUtils.d("商品分类 的路径=="+path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("商品分类 的返回值=="+arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.optInt("checked");
					if (code==0) {
						JSONArray array = json.optJSONArray("sortList2");
						listBeans = SortListBean.getJsonArr(array);
					}else {
						T.showShort(mContext, "网络好像不给力啊！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether or not parsing worked, so the dialog never stays open after a
				// reply.
				FullProgressDialog.close();
			}
		});
		
	}


	@OnClick({R.id.sort,R.id.addcollect})
	private void click(View view){
		switch (view.getId()) {
		case R.id.sort:
			if (listBeans!=null&&listBeans.size()>0)
				initmPopupWindowView();
			else
				T.showShort(mContext, "目前没有分类");
			break;
		case R.id.addcollect:
			// Collecting needs a logged-in customer, meaning a non-empty Comm.customerId.
			if (Comm.customerId!=null&&!"".equals(Comm.customerId)){
				// When the shop is not yet collected, the dialog asks for public (status 1) or
				// private (status 0); otherwise it asks to confirm removal, which resends the last
				// status.
				if ("NO".equals(collect))
					CommonDialog.show(mContext, new String[]{"","是否公开收藏吗?","公开","私有"}, new CommonDialog.BtnClickListener() {
						
						@Override
						public void btnOK() {
							status = 1;
							collectbtn();
						}
						
						@Override
						public void btnNO() {
							status = 0;
							collectbtn();
						}
					}).show();
				else
					CommonDialog.show(mContext, new String[]{"","是否取消收藏吗?","确定","取消"}, new CommonDialog.BtnClickListener() {
						
						@Override
						public void btnOK() {
							collectbtn();
						}
						
						@Override
						public void btnNO() {
						}
					}).show();
			}else
				T.showShort(mContext, "尚未登录");
		break;
		default:
			break;
		}
	}
	private void collectbtn(){
		FullProgressDialog.show(mContext, "");
		// The current collect value goes with the request; Uri.encode keeps the commas in the path
		// from splitting the query.
		String path="http://app.mall.example:9067/appcollection/conllect?customerId="+Comm.customerId+"&targetName="+code+"&url="+Uri.encode(Comm.currentPath)+"&status="+status+"&collect="+collect+ Comm.time();
		LogUtils.d("添加收藏 的路径=="+path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("添加收藏 的返回值=="+arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.optInt("checked");
					if (code==0) {
						// The new state is taken from the reply rather than flipped locally, so
						// icon and label match the server.
						collect=json.optString("collect");
						if ("NO".equals(collect)) {
							collectimg.setBackgroundResource(R.drawable.icon_sc);
							scbtn.setText("加入收藏");
						}else {
							collectimg.setBackgroundResource(R.drawable.icon_sc_on);
							scbtn.setText("取消收藏");
						}
					}
					else {
						T.showShort(mContext, "添加收藏失败");
					}
				} catch (Exception e) {
					T.showShort(mContext, "网络好像不给力啊！");
					e.printStackTrace();
				}
				FullProgressDialog.close();
			}
		});
	}

	/**
	 * Lists category names in a popup placed at the bottom bar's screen position; choosing one
	 * reloads the goods from page 1.
	 */
	public void initmPopupWindowView() {// 自定义一个布局 
		View customView = LayoutInflater.from(mContext).inflate(R.layout.popup_fl, null, false);
		// Width is 300 pixels and height wraps the content; the last argument makes the popup
		// focusable.
		popupWindow = new PopupWindow(customView, 300, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// A background drawable is needed for touches outside the popup and the back key to
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 获得焦点，否则无法点击弹出框内部控件
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 弹出到控件正上方
		int[] location = new int[2];
		boom.getLocationOnScreen(location);
		popupWindow.showAtLocation(boom, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		popupWindow.update();
		
		List<String> list = new ArrayList<String>(); 
		for (int i = 0; i < listBeans.size(); i++) {
			list.add(listBeans.get(i).getName());
		}
		ListView typesort = (ListView) customView.findViewById(R.id.typesort);
		android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(ShopDetail.this, android.R.layout.test_list_item, list);
		typesort.setAdapter(adapter);
		typesort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				popupWindow.dismiss();
				// Names were added in listBeans order, so arg2 indexes the matching category.
				sortId = listBeans.get(arg2).getCid();
				page = 1;
				details.clear();
				initData();
			}
		});
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again at page 1 with an empty list.
		page = 1;
		details.clear();
		initData();
		onLoad();
		shopLV.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		if (countPage>page) {
			page++;
			initData();
		}
		else {
			T.showShort(mContext, "没数据了");
			onLoad();
			// Pulling to load stays off until onRefresh turns it back on.
			shopLV.setPullLoadEnable(false);
		}
	}
	/**
	 * Ends both the pull-refresh and load-more indicators on the list.
	 */
	private void onLoad() {
		shopLV.stopRefresh();
		shopLV.stopLoadMore();
	}
	/**
	 * 解析示例商品数据
	 */
	public void loadPageInfo() {
		// Parses the built-in sample into maps keyed id, img, oldPrice, newPrice and desc; a parse
		// error shows the network toast.
		jsons = "{\"dataList\":[{\"id\":\"1\", \"img\":\"1\", \"oldPrice\":\"3999\", \"newPrice\":\"1399\", \"desc\":\"七匹狼春夏新品多彩小镇混纺平纹单西，4色可选\"}, {\"id\":\"2\", \"img\":\"2\", \"oldPrice\":\"999\", \"newPrice\":\"699\", \"desc\":\"七匹狼春夏新品时尚印花短袖T恤明星同款 经典商务\"}]}";

		try {
			JSONArray jsonArray = new JSONObject(jsons).getJSONArray("dataList");
			List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", jobj.getString("id"));
				map.put("img", jobj.getString("img")==null?"":jobj.getString("img"));
				map.put("oldPrice", jobj.getString("oldPrice")==null?"":jobj.getString("oldPrice"));
				map.put("newPrice", jobj.getString("newPrice")==null?"":jobj.getString("newPrice"));
				map.put("desc", jobj.getString("desc")==null?"":jobj.getString("desc"));
				listItem.add(map);
			}
		} catch (Exception e) {
			T.showShort(mContext, "网络好像不给力啊！");
			e.printStackTrace();
		}
	}
	/**
	 * Stores the sample JSON in jsons and raises isEnd, which releases dataThread.
	 */
	Runnable dataRunnable = new Runnable() {
		public void run() {
			try {
				jsons = "{\"dataList\":[{\"id\":\"1\", \"img\":\"1\", \"oldPrice\":\"3999\", \"newPrice\":\"1399\", \"desc\":\"七匹狼春夏新品多彩小镇混纺平纹单西，4色可选\"}, {\"id\":\"2\", \"img\":\"2\", \"oldPrice\":\"999\", \"newPrice\":\"699\", \"desc\":\"七匹狼春夏新品时尚印花短袖T恤明星同款 经典商务\"}]}";
				
				isEnd = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("TAG", "Error: "+e.toString());
			}
    	}
    };

	/**
	 * Sleeps in one-second steps until isEnd is true, then posts message 0 once and returns; an
	 * exception drops back into the outer loop, which waits again.
	 */
	Runnable dataThread = new Runnable() {
	        public void run() {
	           while(true) {
	        	   try {
	                   while (!isEnd) {
	                       Thread.sleep(1000);
	                   }
	                   mHandler.sendEmptyMessage(0);
	                   return ;
	               } catch (Exception e) {
	                    e.printStackTrace();      
	                }           
	            }   
	        }
    };
    
    /**
     * On message 0, parses jsons into the same keyed maps as loadPageInfo, on the thread that owns
     * this handler.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	try {
            		JSONArray jsonArray = new JSONObject(jsons).getJSONArray("dataList");
            		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
            		for (int i = 0; i < jsonArray.length(); i++) {
            			JSONObject jobj = jsonArray.getJSONObject(i);
            			Map<String, Object> map = new HashMap<String, Object>();
            			map.put("id", jobj.getString("id"));
            			map.put("img", jobj.getString("img")==null?"":jobj.getString("img"));
            			map.put("oldPrice", jobj.getString("oldPrice")==null?"":jobj.getString("oldPrice"));
            			map.put("newPrice", jobj.getString("newPrice")==null?"":jobj.getString("newPrice"));
            			map.put("desc", jobj.getString("desc")==null?"":jobj.getString("desc"));
            			listItem.add(map);
            		}
            	} catch (Exception e) {
            		T.showShort(mContext, "网络好像不给力啊！");
            		e.printStackTrace();
            	}
                break;
                    
            default:
            	break;
            }
        }
    };


}
