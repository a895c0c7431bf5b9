/*
 * Feeds a ListView from a list of MyCollectBean rows, inflating home_itemlist_item for each and
 * filling in a name, a description, two images loaded through BitmapUtils and a public or private
 * label taken from the status. The list is held by reference, so the caller changes it and then
 * calls notifyDataSetChanged for the view to follow. Each item's id is simply its position.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.MyCollectBean;
import com.lidroid.xutils.BitmapUtils;
import com.utils.Comm;
import com.renrorex.R;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer = null; // 视图容器
	private Activity context;
	private List<MyCollectBean> collectBeans;
	private BitmapUtils bitmapUtils;

	public MyCollectAdapter(Activity context, List<MyCollectBean> list) {
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.context = context;
		this.collectBeans = list;
		// One BitmapUtils serves every row; each image path from a bean is appended to Comm.IMGURL
		// before it is loaded.
		bitmapUtils=new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return collectBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return collectBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// A recycled row is reused as it is, but no holder is stored in its tag, so the child
		// views are found again on every bind.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.home_itemlist_item, parent,false);
		} 
			listItemView = new ListItemView();
		
		// 获取控件对象
		listItemView.cancelcollect = (TextView) convertView.findViewById(R.id.cancelcollect);
		listItemView.mallname = (TextView) convertView.findViewById(R.id.mallname);
		listItemView.malldepict = (TextView) convertView.findViewById(R.id.malldepict);
		listItemView.mallicon = (ImageView) convertView.findViewById(R.id.mallicon);
		listItemView.mallimg = (ImageView) convertView.findViewById(R.id.mallimg);
		
		//设置数据
		listItemView.mallname.setText(collectBeans.get(position).getName());
		listItemView.malldepict.setText(collectBeans.get(position).getDescription());
		// Icon and image are loaded asynchronously into the views of this row, so a fast scroll
		// can start loads for rows that are already recycled.
		bitmapUtils.display(listItemView.mallicon,Comm.IMGURL+ collectBeans.get(position).getIcon());
		bitmapUtils.display(listItemView.mallimg,Comm.IMGURL+ collectBeans.get(position).getImages());
		
		String status = collectBeans.get(position).getStatus();
		listItemView.cancelcollect.setVisibility(View.VISIBLE);
		// Only the exact string "1" shows 公开; null or any other value, for example "0", shows 私有.
		if("1".equals(status)){
			listItemView.cancelcollect.setText("公开");
		}else {
			listItemView.cancelcollect.setText("私有");
		}
		return convertView;
	}

	// 试图容器
	public final class ListItemView {
		public TextView mallname;//商店名称
		public TextView malldepict;//介绍
		public TextView cancelcollect;//取消收藏
		private ImageView mallicon;//图标
		private ImageView mallimg;//图片

	}
}
