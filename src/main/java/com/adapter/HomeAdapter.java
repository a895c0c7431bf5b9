/*
 * Builds the home screen as one row per HomeBean category. Each row has a title, a nested
 * NoScrollListView of that category's content and a view-all link. Each row gets a fresh
 * HomeItemAdapter over the category's content and its id, so taps inside the row open MallDetail
 * with that id as type. The view-all link opens HomeMore with the category id and name.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.HomeMore;
import com.bean.HomeBean;
import com.bean.HomeContentBean;
import com.utils.NoScrollListView;
import com.renrorex.R;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private List<HomeBean> beans;

    public HomeAdapter(Context context, List<HomeBean> beans) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            view = listContainer.inflate(R.layout.item_home, parent, false);
        }

        // The holder is rebuilt and its views are looked up again on every call, recycled or not.
        // Nothing is kept in the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mallsort = (TextView) view.findViewById(R.id.mallsort);
        viewHolder.lookall = (LinearLayout) view.findViewById(R.id.lookall);
        viewHolder.itemLV = (NoScrollListView) view.findViewById(R.id.itemLV);

        final List<HomeContentBean> homeContentBeans = beans.get(position)
                .getContent();

        final String id = beans.get(position).getId();
        viewHolder.mallsort.setText(beans.get(position).getName());

        // A new inner adapter is made on each getView call, so a row that scrolls back into view
        // rebuilds its whole nested list.
        HomeItemAdapter itemAdapter = new HomeItemAdapter(context,homeContentBeans,id);
        viewHolder.itemLV.setAdapter(itemAdapter);

        viewHolder.lookall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,HomeMore.class);
                // "id" and "type" both carry the same category id, one from the captured value and
                // one read again from beans at tap time.
                intent.putExtra("id", id);

                intent.putExtra("type", beans.get(position).getId());
                intent.putExtra("mallname", beans.get(position).getName());
                context.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder {
        public TextView mallsort;
        LinearLayout lookall;
        private NoScrollListView itemLV;

    }
}
