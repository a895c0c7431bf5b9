/*
 * Lists user search results, each row showing a name, an icon, an "ID:" line and a follow button
 * whose label depends on getExist. Rows keep their looked-up views in a ViewHolder stored as the
 * view tag. Clicking the button on a row whose exist value is "no" sends a GET to the server's
 * addUser endpoint with Comm.customerId and the row's cid, while a full-screen progress dialog is
 * shown. A JSON reply whose checked value is 0 removes that bean from the shared list and
 * refreshes the list; any other exist value only shows a toast that the user is already followed.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.SearchAttentionerBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.utils.Comm;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import java.util.List;

import org.json.JSONObject;

public class SearchAttentionerAdapter extends BaseAdapter {

    private List<SearchAttentionerBean> list;
    private Context context;
    private BitmapUtils bitmapUtils;

    public SearchAttentionerAdapter(Context ct, List<SearchAttentionerBean> li) {
        this.context = ct;
        this.list = li;
        bitmapUtils = new BitmapUtils(ct);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so no row data can be read
     * back through the adapter; the bean is reached only through list inside getView.
     */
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

        ViewHolder holder = null;

        // A new row stores its holder as the tag; a recycled row takes that holder back, so the
        // views are looked up once per row view.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.myattention_item, null);
            holder.cancelattention = (TextView) convertView.findViewById(R.id.cancelattention);
            holder.attentionname = (TextView) convertView.findViewById(R.id.attentionname);
            holder.attentionicon = (ImageView) convertView.findViewById(R.id.attentionicon);
            holder.attentionnum = (TextView) convertView.findViewById(R.id.attentionnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SearchAttentionerBean attentionBean = list.get(position);
        holder.attentionname.setText(attentionBean.getUsername());
        holder.cancelattention.setVisibility(View.VISIBLE);
        // The icon value is passed as a complete address, unlike the other adapters shown here,
        // which prefix Comm.IMGURL.
        bitmapUtils.display(holder.attentionicon, attentionBean.getIcon());
        holder.attentionnum.setText("ID:" + attentionBean.getUsermark());

        //是否已关注
        if ("no".equals(attentionBean.getExist())) {
            holder.cancelattention.setText("关注");
        } else {
            holder.cancelattention.setText("已关注");
        }

        // The listener is replaced on every bind, so it acts on the bean of the current row.
        holder.cancelattention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again at click time on the captured bean, so the label and
                // the action follow the same value.
                if ("no".equals(attentionBean.getExist())) {

                    String id = attentionBean.getCid();
                    FullProgressDialog.show(context, "");
                    String path = "http://app.shop-server.example:9067/appcollection/addUser?customerId=" + Comm.customerId + "&id=" + id + Comm.time();
                    LogUtils.d("添加关注 的路径==" + path);
                    new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.d("添加关注 的返回值==" + responseInfo.result);
                            try {
                                // optInt yields 0 when checked is missing or not a number, and
                                // that is taken as success; a reply that is not JSON throws into
                                // the catch below and shows the failure toast.
                                int check = new JSONObject(responseInfo.result).optInt("checked");
                                if (check == 0) {
                                    // Removal is by object, so the followed user leaves the list,
                                    // which shrinks by one, and the rows below move up after the
                                    // refresh.
                                    list.remove(attentionBean);
                                    SearchAttentionerAdapter.this.notifyDataSetChanged();
                                    T.showShort(context, "关注成功");
                                } else {
                                    T.showShort(context, "关注失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                T.showShort(context, "关注失败");
                            }
                            // The dialog is closed after both the success and the exception
                            // branch, and onFailure closes it too, so every reply ends the
                            // progress display.
                            FullProgressDialog.close();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            T.showShort(context, "关注失败");
                            FullProgressDialog.close();
                        }
                    });

                } else {
                    T.showShort(context, "您已关注");
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView cancelattention;
        public TextView attentionname;
        private ImageView attentionicon;

        public TextView attentionnum;
    }

}
