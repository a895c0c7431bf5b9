/*
 * Lists the goods of one shop order. Only the first bean of the list is read, and its getBeansList
 * supplies one row per goods item. Each row takes the shop icon and name from that outer bean, and
 * the goods name, property, price, count and image from the inner bean. Images are fetched by
 * BitmapUtils from Comm.IMGURL joined with the bean's path.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.AccountLVBean;
import com.lidroid.xutils.BitmapUtils;
import com.utils.Comm;
import com.renrorex.R;

import java.util.List;

public class AccountLVAdapter extends BaseAdapter {
    private List<AccountLVBean> beans;
    private Context context;
    /**
     * One BitmapUtils, made in the constructor, loads every image of every row.
     */
    private BitmapUtils bitmapUtils;

    public AccountLVAdapter(Context context, List<AccountLVBean> beans) {
        this.context = context;
        this.beans = beans;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // Row count is the size of the first bean's inner list. beans must hold at least one
        // element, and any further beans are never counted or shown.
        return beans.get(0).getBeansList().size();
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
        // The holder goes into the view's tag, so a recycled view reuses its looked-up children
        // through the else branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.accountlv_item, null);
            holder.shopicon = (ImageView) convertView.findViewById(R.id.shopicon);
            holder.goodsimg = (ImageView) convertView.findViewById(R.id.goodsimg);
            holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
            holder.goodsdetail = (TextView) convertView.findViewById(R.id.goodsdetail);
            holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
            holder.ordercode = (TextView) convertView.findViewById(R.id.ordercode);
            holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
            holder.goodsnum = (TextView) convertView.findViewById(R.id.goodsnum);
            holder.rll = (RelativeLayout) convertView.findViewById(R.id.rll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row fills the same shop header from the outer bean. Only the goods fields change
        // per row.
        AccountLVBean accountLVBean = beans.get(0);
        AccountLVBean contentBean = accountLVBean.getBeansList().get(
                position);

        // Only row 0 shows the header block rll; other rows hide it, also in a recycled view.
        if (position ==0) {
            holder.rll.setVisibility(View.VISIBLE);
        } else {
            holder.rll.setVisibility(View.GONE);
        }

        // The shop icon URL is plain string concatenation of Comm.IMGURL and the outer bean's icon
        // path. It is reloaded on every row, even where rll is hidden.
        bitmapUtils.display(holder.shopicon,Comm.IMGURL + accountLVBean.getIcon());
        holder.shopname.setText(accountLVBean.getName());
        holder.goodname.setText(contentBean.getGname());
        holder.goodsdetail.setText("类型：" + contentBean.getProperty());
        // The price is prefixed with the yuan sign and the count with "x". For example, num 3
        // shows "x3".
        holder.goodsprice.setText("￥" + contentBean.getPrice());
        holder.goodsnum.setText("x" + contentBean.getNum());
        // The goods image uses the inner bean's images path under the same Comm.IMGURL base.
        bitmapUtils.display(holder.goodsimg,Comm.IMGURL + contentBean.getImages());
        return convertView;
    }

    class ViewHolder {
        private TextView ordercode;
        private ImageView shopicon;
        private TextView shopname;
        private TextView goodname;
        private TextView goodsdetail;
        private TextView goodsprice;
        private TextView goodsnum;
        private ImageView goodsimg;
        private RelativeLayout rll;

    }
}
