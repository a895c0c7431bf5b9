/*
 * Renders the goods beans of an order as rows with image, name, price and quantity, reusing row
 * views through a ViewHolder kept in each view's tag. Images are loaded by one BitmapUtils
 * instance created with the adapter, from Comm.IMGURL joined to each bean's goodimage. Only the
 * goods fields of MyOrderBean are read here.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.MyOrderBean;
import com.lidroid.xutils.BitmapUtils;
import com.utils.Comm;
import com.renrorex.R;

import java.util.List;

/**
 * Goods rows of one order, shown in MyOrderAdapter's inner list.
 */
public class MyOrderitme_itemAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderBean> beans;
    private BitmapUtils bitmapUtils;

    public MyOrderitme_itemAdapter(Context context, List<MyOrderBean> beans) {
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
        // Inflation and findViewById happen only for a fresh row; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.myorderitem_item, null);
            holder.goodsimg = (ImageView) convertView.findViewById(R.id.goodsimg);
            holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
            holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
            holder.goodsnum = (TextView) convertView.findViewById(R.id.goodsnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyOrderBean bean = beans.get(position);
        holder.goodname.setText(bean.getGoodname());
        // For goodprice "12.5" and goodnum "2", the row shows "￥12.5" and "x2".
        holder.goodsprice.setText("￥" + bean.getGoodprice());
        holder.goodsnum.setText("x" + bean.getGoodnum());
        // The URL is plain concatenation, so goodimage must be a path relative to Comm.IMGURL.
        bitmapUtils.display(holder.goodsimg, Comm.IMGURL + bean.getGoodimage());
        return convertView;
    }

    class ViewHolder {
        private ImageView goodsimg;
        private TextView goodname;
        private TextView goodsprice;
        private TextView goodsnum;
    }
}
