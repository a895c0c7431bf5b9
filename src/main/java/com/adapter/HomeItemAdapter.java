/*
 * Fills the rows nested inside one home category. Each HomeContentBean shows its mall name,
 * description, icon and image. Views are cached in a ViewHolder kept in the row's tag, and
 * BitmapUtils loads the images from Comm.IMGURL plus the bean's path. Tapping a row opens
 * MallDetail with the mall's mid, the category string given as type, and the mall name.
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
import com.bean.HomeContentBean;
import com.lidroid.xutils.BitmapUtils;
import com.utils.Comm;
import com.renrorex.R;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter {
    private Context context;
    private List<HomeContentBean> beans;
    private BitmapUtils bitmapUtils;
    /**
     * type is the category id passed in by the caller. Every row's click sends it on unchanged.
     */
    private String type;

    public HomeItemAdapter(Context context, List<HomeContentBean> beans,String type) {
        this.context = context;
        this.beans = beans;
        this.type = type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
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
            // Storing the holder as the tag lets a recycled view skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomeContentBean homeContentBean = beans.get(position);
        holder.mallname.setText(homeContentBean.getMallname());
        holder.malldepict.setText(homeContentBean.getDescription());
        bitmapUtils.display(holder.mallicon,
                Comm.IMGURL + homeContentBean.getIcon());
        bitmapUtils.display(holder.mallimg,
                Comm.IMGURL + homeContentBean.getImage());
        // The listener is replaced on every bind, so a recycled view always opens the mall now
        // bound to it. homeContentBean and position are captured as final values.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MallDetail.class);
                intent.putExtra("mid", homeContentBean.getMid());
                intent.putExtra("type", type);
                // beans.get(position) reads the list again at tap time. It names the same mall as
                // homeContentBean only while the list is unchanged since binding.
                intent.putExtra("mallname", beans.get(position).getMallname());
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
