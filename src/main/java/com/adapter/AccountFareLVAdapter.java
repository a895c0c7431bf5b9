/*
 * Shows a numbered list of strings and marks at most one row with the dui image, chosen by a word
 * given at construction. getView maps selected "one" to "four" onto rows 0 to 3, while any other
 * word leaves the value 10, which matches only a row at position 10.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorex.R;

import java.util.List;

public class AccountFareLVAdapter extends BaseAdapter {
    private List< String> beans;
    private Context context;
    /**
     * selected is set only in the constructor, so the marked row stays the same for the adapter's
     * life.
     */
    private String selected;

    public AccountFareLVAdapter(Context context, List<String> beans, String selected) {
        this.context = context;
        this.beans = beans;
        this.selected = selected;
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
            convertView = View.inflate(context, R.layout.accounfaretlv_item, null);
            holder.dui = (ImageView) convertView.findViewById(R.id.dui);
            holder.textname = (TextView) convertView.findViewById(R.id.textname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: selected "three" gives 2, so the third row shows dui and every other row hides
        // it.
        int gou = 10;
        if (selected.equals("one")) {
            gou = 0;
        }else if(selected.equals("two")){
            gou = 1;
        }else if(selected.equals("three")){
            gou = 2;
        }else if(selected.equals("four")){
            gou = 3;
        }

        // Both branches set visibility, so a recycled view never keeps the mark from the row it
        // showed before.
        if (gou==position){
            holder.dui.setVisibility(View.VISIBLE);
        }else{
            holder.dui.setVisibility(View.GONE);

        }

        // Numbering starts at 1: position 0 holding "A" reads "1、A".
        holder.textname.setText((position+1)+"、"+ beans.get(position));
        return convertView;
    }


    class ViewHolder {
        private ImageView dui;
        private TextView textname;
    }
}
