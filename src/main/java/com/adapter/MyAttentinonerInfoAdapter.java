/*
 * Lists the items a followed user has collected. Each MyAttentionerInfoBean appears in the shared
 * home_itemlist_item layout with its name, description, icon and image. A tap first stores the
 * bean's url in the static Comm.collectionPath. It then routes by sort: "M" opens MallDetail, "B"
 * or "S" opens ShopDetail, and any other sort opens nothing. Both intents carry the name, the
 * bean's type and an "att" marker.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.MallDetail;
import com.activity.ShopDetail;
import com.bean.MyAttentionerInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.utils.Comm;
import com.renrorex.R;

import java.util.List;

public class MyAttentinonerInfoAdapter extends BaseAdapter {
    private Context context;
    private List<MyAttentionerInfoBean> beans;
    private BitmapUtils bitmapUtils;

    public MyAttentinonerInfoAdapter(Context context,
                                     List<MyAttentionerInfoBean> beans) {
        this.context = context;
        this.beans = beans;
        // One BitmapUtils per adapter loads both images of every row.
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
        if (convertView == null) {
            holder = new ViewHolder();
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

        final MyAttentionerInfoBean bean = beans.get(position);
        holder.mallname.setText(bean.getName());
        holder.malldepict.setText(bean.getDescription());
        // Both image URLs are Comm.IMGURL with the bean's icon or images path appended.
        bitmapUtils.display(holder.mallicon,
                Comm.IMGURL + bean.getIcon());
        bitmapUtils.display(holder.mallimg,
                Comm.IMGURL + bean.getImages());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Comm.collectionPath carries the url of the tapped row on to the mall or shop screen.
                Comm.collectionPath = bean.getUrl();
                // Comm.collectionPath is set before the sort check, so a row whose sort is not
                // "M", "B" or "S" still overwrites it although no screen opens. Because the
                // constant is on the left of equals, a null sort falls through without throwing.
                if ("M".equals(bean.getSort())) {
                    Intent intent = new Intent(context, MallDetail.class);
                    intent.putExtra("mallname", bean.getName());
                    intent.putExtra("type", bean.getType());
                    // The mall branch sends the id as "mid" and the name as "mallname". The shop
                    // branch below uses "id" and "shopname" instead.
                    intent.putExtra("mid", bean.getId());
                    intent.putExtra("att","att");
                    context.startActivity(intent);
                } else if ("B".equals(bean.getSort())
                        || "S".equals(bean.getSort())) {
                    Intent intent = new Intent(context, ShopDetail.class);
                    intent.putExtra("shopname", bean.getName());
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("id", bean.getId());
                    // "att" goes out the same in both branches. The two intents differ only in
                    // target class and in the key names for id and name.
                    intent.putExtra("att","att");
                    context.startActivity(intent);
                }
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
