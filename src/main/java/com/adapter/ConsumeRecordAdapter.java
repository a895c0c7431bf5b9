/*
 * Lists ConsumeRecordBean items in an AdapterView, one row per bean in list order, using the
 * holder pattern to avoid repeated view lookups. The list is held by reference, so callers that
 * change it must notify the adapter before the rows update.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.ConsumeRecordBean;
import com.renrorex.R;

import java.util.List;

/**
 * Payment records of the account, newest first as the server sends them.
 */
public class ConsumeRecordAdapter extends BaseAdapter {
    private Context context;
    private List<ConsumeRecordBean> beans;

    public ConsumeRecordAdapter(Context context, List<ConsumeRecordBean> beans) {
        this.context = context;
        this.beans = beans;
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
        // A new row is inflated only when there is no recycled view; its four TextViews are cached
        // in a ViewHolder stored as the view's tag and reused on later calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.consumerecord_item, null);
            holder.crnumber = (TextView) convertView.findViewById(R.id.crnumber);
            holder.crmoney = (TextView) convertView.findViewById(R.id.crmoney);
            holder.crtime = (TextView) convertView.findViewById(R.id.crtime);
            holder.crremark = (TextView) convertView.findViewById(R.id.crremark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConsumeRecordBean bean = beans.get(position);
        // Fields are shown with fixed prefixes: number "1024" becomes "NO.1024" and money "15.00"
        // becomes "￥15.00".
        holder.crnumber.setText("NO." + bean.getNumber());
        holder.crmoney.setText("￥" + bean.getMoney());
        holder.crtime.setText(bean.getPaytime());
        holder.crremark.setText(bean.getRemark());
        return convertView;
    }

    class ViewHolder {
        private TextView crnumber;
        private TextView crmoney;
        private TextView crtime;
        private TextView crremark;
    }
}
