/*
 * Shows a shop's goods as rows of image, name and the bean's minprice, one row per
 * ShopDetailContentBean in list order. Rows are recycled with a ViewHolder stored as the view tag.
 * Images load through one BitmapUtils instance owned by the adapter.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.ShopDetailContentBean;
import com.lidroid.xutils.BitmapUtils;
import com.utils.Comm;
import com.renrorex.R;

import java.util.List;

/**
 * Goods rows of a shop. ShopDetail handles the row clicks itself.
 */
public class ShopDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ShopDetailContentBean> beans;
    private BitmapUtils bitmapUtils;

    public ShopDetailAdapter(Context context, List<ShopDetailContentBean> beans) {
        this.context = context;
        this.beans = beans;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows inflate shopdetail_item and look up the three child views; recycled rows
        // take them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.shopdetail_item, null);
            holder.goodimg = (ImageView) convertView.findViewById(R.id.goodimg);
            holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
            holder.goodprice = (TextView) convertView.findViewById(R.id.goodprice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopDetailContentBean bean = beans.get(position);
        holder.goodname.setText(bean.getGoodname());
        // The price gets a "￥" prefix, so "8" shows as "￥8"; the image URL is Comm.IMGURL followed
        // by the bean's image path.
        holder.goodprice.setText("￥" + bean.getMinprice());
        bitmapUtils.display(holder.goodimg, Comm.IMGURL + bean.getImage());
        return convertView;
    }

    class ViewHolder {
        private ImageView goodimg;
        private TextView goodname;
        private TextView goodprice;
    }
}
