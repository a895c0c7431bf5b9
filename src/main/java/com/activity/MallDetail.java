/*
 * Shows one mall's paged product list, along with a category filter and a collect toggle. initData
 * fetches a page filtered by sortId and then calls getSort to load the categories. The progress
 * dialog opened in initData is closed in getSort's callbacks. Each product response sets gencode,
 * Comm.currentPath and collect, and collectbtn later sends all three to the server. Choosing a
 * category in the popup, or pulling to refresh, resets page to 1 and clears the list before
 * reloading, while load-more appends the next page only while countPage is larger than page.
 */
package com.activity;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.MallDetailAdapter;
import com.bean.MallDetailBean;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallDetail extends BaseActivity implements XListView.IXListViewListener {

	private String mallname = "";
	@ViewInject(R.id.malldetaillv)
	private XListView malldetailLV;
	private String mid = "";
	private String type = "";
	private String sortId = "";
	@ViewInject(R.id.collectimg)
	private ImageView collectimg;
	private String gencode = "";
	@ViewInject(R.id.boom)
	private LinearLayout boom;

	List<SortListBean> listBeans;
	private PopupWindow popupWindow;
	@ViewInject(R.id.scbtn)
	private TextView scbtn;
	/**
	 * collect holds the server's collect value. "NO" means not collected, and any other value
	 * counts as collected. The current value is sent back when the user toggles it.
	 */
	private String collect = "NO";
	private String att = "";
	private int j = 0;
	/**
	 * status is set to 1 when the user picks the public option and 0 for the private option, and
	 * it is sent with the collect request.
	 */
	private int status;

	private int page = 1;
	private int countPage = 1;
	private TextView headlv;

	List<MallDetailBean> details = new ArrayList<>();

	MallDetailAdapter adapter;

	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.malldetail;
	}

	@Override
	protected String getTitleName() {
		return mallname;
	}

	@Override
	protected void initView() {

		mallname = getIntent().getStringExtra("mallname");
		mid = getIntent().getStringExtra("mid");
		type = getIntent().getStringExtra("type");

		// att picks the path that gets collected. When it is null or empty, the server's gencode
		// is used; otherwise Comm.collectionPath is used.
		att = getIntent().getStringExtra("att");
		LogUtils.d("mid mid2==" + mid);
		LogUtils.d("type type2==" + type);
		LogUtils.d("mallname mallname***==" + mallname);

		malldetailLV.setPullLoadEnable(true);
		malldetailLV.setPullRefreshEnable(true);
		malldetailLV.setXListViewListener(this);

	}

	@Override
	protected void initData() {
		FullProgressDialog.show(mContext, "");
		HttpUtils http = new HttpUtils();
		// sortId starts empty and is changed only by a category chosen in the popup, so the first
		// load and later refreshes use whatever value it currently holds.
		String path = "http://app.mall.example:9067/appmall/mallDetails?mid=" + mid + "&sortId="
				+ sortId + "&type=" + type + "&customerId=" + Comm.customerId
				+ "&page=" + page + Comm.time();
		LogUtils.d("商城详情 的路径==" + path);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Rolls back the increment made by onLoadMore so that the same page is requested
				// again on the next pull.
				page--;// 这一页没有拿到，下次再要
				onLoad();
				T.showShort(mContext, "网络好像不给力啊！");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("商城详情 的返回值==" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int code = json.optInt("checked");
					// countPage is read before the code check, so it is updated even when the
					// response reports failure. A missing field gives 0, after which the next
					// load-more shows "没数据了".
					countPage = json.optInt("countpage");
					if (code == 0) {
						countPage = json.optInt("countpage");
						details.addAll(MallDetailBean.getJsonArr(json,
								"content"));
						// The adapter is built once, with the shopType from the first successful
						// response, and later responses only refresh it.
						if (adapter == null) {
							adapter = new MallDetailAdapter(mContext, details,
									json.optString("shopType"));
							malldetailLV.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						gencode = json.optString("gencode");
						Comm.currentPath = "";
						// Comm.currentPath is rebuilt on every successful page and is later
						// URL-encoded into the collect request.
						if (att == null || "".equals(att)) {
							Comm.currentPath = gencode.trim();
						} else {
							Comm.currentPath = Comm.collectionPath.trim();
						}
						LogUtils.d("Comm.currentPath==   mall" + Comm.currentPath);
						collect = json.optString("collect");
						// Sets the icon and button label from the server's collect state, so the
						// two always agree with the last response.
						if ("NO".equals(collect)) {
							collectimg.setBackgroundResource(R.drawable.icon_sc);
							scbtn.setText("加入收藏");
						} else {
							collectimg
									.setBackgroundResource(R.drawable.icon_sc_on);
							scbtn.setText("取消收藏");
						}
					} else {
						T.showShort(mContext, "网络好像不给力啊！");
					}

				} catch (Exception e) {
					T.showShort(mContext, "网络好像不给力啊！");
					e.printStackTrace();
				}

			}
		});

		// getSort runs on every initData, including refresh, load-more and a category choice, so
		// the categories are fetched again each time.
		getSort();

	}

	private void getSort() {
		HttpUtils http = new HttpUtils();
		String path = "http://app.mall.example:9067/appmall/sortList_1?mid=" + mid + "&type="
				+ type + Comm.time();
		LogUtils.d("分类 的路径==" + path);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("分类 的返回值==" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int code = json.optInt("checked");
					if (code == 0) {
						JSONArray array = json.optJSONArray("sortList1");
						// A missing or empty array leaves listBeans as it was, which means null
						// until the first non-empty result arrives.
						if (array != null && array.length() > 0) {
							listBeans = SortListBean.getJsonArr(array);
						}
					} else {
						T.showShort(mContext, "网络好像不给力啊！");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Closes the dialog that initData opened, whether parsing succeeded or threw an
				// exception.
				FullProgressDialog.close();

			}
		});

	}

	@OnClick({ R.id.sort, R.id.addcollect })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.sort:

			// The popup needs at least one category to list.
			if (listBeans == null || listBeans.size() <= 0) {
				T.showShort(mContext, "目前没有分类");
			} else {
				initmPopupWindowView(view);
			}
			break;
		// 添加收藏
		case R.id.addcollect:
			// Collecting needs a logged-in customer id, whether null or empty blocks it.
			if (Comm.customerId == null || "".equals(Comm.customerId)) {
				T.showShort(mContext, "尚未登录");
				return;
			}
			// When not yet collected, the dialog first asks for public or private and sets status
			// before sending. When already collected, a confirm sends the request with status left
			// at its last value.
			if ("NO".equals(collect)) {
				CommonDialog.show(
						mContext,
						new String[] { "", "是否公开收藏吗?", "公开", "私有" },
						new CommonDialog.BtnClickListener() {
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
				return;
			} else {
				CommonDialog.show(mContext, new String[] { "", "是否取消收藏吗?",
						"确定", "取消" }, new CommonDialog.BtnClickListener() {
					@Override
					public void btnOK() {
						collectbtn();
					}

					@Override
					public void btnNO() {
					}
				}).show();
				return;
			}

		default:
			break;
		}
	}

	private void collectbtn() {
		FullProgressDialog.show(mContext, "");
		HttpUtils http = new HttpUtils();
		String path = "http://app.mall.example:9067/appcollection/conllect?customerId="
				+ Comm.customerId + "&targetName=" + gencode + "&url="
				+ Uri.encode(Comm.currentPath) + "&collect=" + collect + "&status=" + status
				+ Comm.time();
		LogUtils.d("添加收藏 的路径==" + path);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				FullProgressDialog.close();
				T.showShort(mContext, "网络好像不给力啊！");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("添加收藏 的返回值==" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int code = json.optInt("checked");
					// collect is replaced from the response before the code check, so a failed
					// response can still change the state that the next toggle sends.
					collect = json.optString("collect");
					if (code == 0) {
						if ("NO".equals(collect)) {
							collectimg.setBackgroundResource(R.drawable.icon_sc);
							scbtn.setText("加入收藏");
						} else {
							collectimg
									.setBackgroundResource(R.drawable.icon_sc_on);
							scbtn.setText("取消收藏");
						}
					} else {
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

	public void initmPopupWindowView(View v) {

		View customView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_fl, null);
		// The popup is 300 pixels wide with wrapped height, and the focusable flag is passed in
		// the constructor.
		popupWindow = new PopupWindow(customView, 300,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		int[] location = new int[2];
		// The popup is placed at the on-screen position of the bottom bar, which is read at the
		// moment of the click.
		boom.getLocationOnScreen(location);
		popupWindow.showAtLocation(boom, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());
		popupWindow.update();

		List<String> sortNames = new ArrayList<String>();
		// The names are added in listBeans order, so a clicked position maps straight back to the
		// same bean.
		for (int i = 0; i < listBeans.size(); i++) {
			sortNames.add(listBeans.get(i).getName());
		}

		ListView typesort = (ListView) customView.findViewById(R.id.typesort);

		ArrayAdapter<String> sImgTxtAdapter = new ArrayAdapter<String>(this,
				android.R.layout.test_list_item, sortNames);
		typesort.setAdapter(sImgTxtAdapter);
		typesort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				// Picking a category changes the filter, moves back to page 1 and clears the old
				// items before refetching, so pages from different categories are never mixed.
				sortId = listBeans.get(position).getCid();
				page = 1;
				details.clear();
				initData();
			}
		});

	}

	@Override
	public void onRefresh() {
		// A refresh keeps the current sortId, so it reloads the category that is already chosen.
		this.page = 1;
		details.clear();
		this.initData();
		onLoad();
		malldetailLV.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// With countPage 2: from page 1 the next page is fetched, while from page 2 the message
		// shows and pull-to-load is turned off.
		if (countPage > page) {
			page++;
			this.initData();
		} else {
			T.showShort(mContext, "没数据了");
			onLoad();
			malldetailLV.setPullLoadEnable(false);
		}

	}

	private void onLoad() {
		malldetailLV.stopRefresh();
		malldetailLV.stopLoadMore();

	}

}
