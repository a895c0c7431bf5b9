/*
 * Lists the shops of a mall in the same row layout as the home item list, with shop name,
 * description, icon and image for each MallDetailBean. Tapping a row opens ShopDetail with the
 * shop's sid, its name and a type flag. The flag is the constructor's type, narrowed on each tap
 * to "1" or "2".
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.ShopDetail;
import com.bean.MallDetailBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.utils.Comm;
import com.renrorex.R;

import java.util.List;

public class MallDetailAdapter extends BaseAdapter {
    private Context context;
    private List<MallDetailBean> detailBeans;
    private BitmapUtils bitmapUtils;
    /**
     * type is one field shared by all rows. The click handler writes it, so after the first tap it
     * holds only "1" or "2".
     */
    private String type;

    public MallDetailAdapter(Context context, List<MallDetailBean> detailBeans, String type) {
        this.context = context;
        this.detailBeans = detailBeans;
        this.type = type;
        bitmapUtils = new BitmapUtils(context);
        LogUtils.d("type type==" + type);
    }

    @Override
    public int getCount() {
        return detailBeans.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The home_itemlist_item layout is reused, so the view named mallname shows the shop
            // name here.
            convertView = View.inflate(context, R.layout.home_itemlist_item,
                    null);
            holder.mallname = (TextView) convertView
                    .findViewById(R.id.mallname);
            holder.malldepict = (TextView) convertView
                    .findViewById(R.id.malldepict);
            holder.mallicon = (ImageView) convertView
                    .findViewById(R.id.mallicon);
            holder.mallimg = (ImageView) convertView.findViewById(R.id.mallimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // homeContentBean is final so the click listener below can capture the bean bound to this
        // row.
        final MallDetailBean homeContentBean = detailBeans.get(position);
        holder.mallname.setText(homeContentBean.getShopname());
        holder.malldepict.setText(homeContentBean.getDescription());
        bitmapUtils.display(holder.mallicon,
                Comm.IMGURL + homeContentBean.getIcon());
        bitmapUtils.display(holder.mallimg,
                Comm.IMGURL + homeContentBean.getImage());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: built with "3", a tap sets type to "2" and sends "2". Built with "1",
                // it stays "1". "1".equals(type) is false for null, so null also becomes "2".
                if ("1".equals(type)) {
                    type = "1";
                } else {
                    type = "2";
                }
                Intent intent = new Intent(context, ShopDetail.class);
                // The shop key goes out under "id" and the name under "shopname".
                intent.putExtra("id", homeContentBean.getSid());
                intent.putExtra("type", type);
                intent.putExtra("shopname", homeContentBean.getShopname());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView mallname;
        public TextView malldepict;
        private ImageView mallicon;
        private ImageView mallimg;
    }
}
