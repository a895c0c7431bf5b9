/*
 * Lists the users the current user follows. Each row shows the username, an "ID:" line from
 * usermark, and an icon. Tapping a row opens MyAttentionerInfo with the user's name, icon,
 * usermark as signature, cid as id, and fid. Each bind also attaches an unfollow handler to
 * cancelattention. The handler sends a GET carrying cid, and when the JSON field "checked" is 0 it
 * removes the row and refreshes the list.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.MyAttentionerInfo;
import com.bean.MyAttentionBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.utils.Comm;
import com.utils.T;
import com.renrorex.R;

import java.util.List;

import org.json.JSONObject;

public class MyAttentionAdapter extends BaseAdapter {
    private List<MyAttentionBean> attentionBeans;
    private Context context;
    private BitmapUtils bitmapUtils;

    public MyAttentionAdapter(Context context,
                              List<MyAttentionBean> attentionBeans) {
        this.context = context;
        this.attentionBeans = attentionBeans;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return attentionBeans.size();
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
            convertView = View.inflate(context, R.layout.myattention_item, null);
            holder.cancelattention = (TextView) convertView
                    .findViewById(R.id.cancelattention);
            holder.attentionname = (TextView) convertView
                    .findViewById(R.id.attentionname);
            holder.attentionnum = (TextView) convertView
                    .findViewById(R.id.attentionnum);
            holder.attentionicon = (ImageView) convertView
                    .findViewById(R.id.attentionicon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyAttentionBean attentionBean = attentionBeans.get(position);
        holder.attentionname.setText(attentionBean.getUsername());
        holder.attentionnum.setText("ID:" + attentionBean.getUsermark());
        // The icon URL is used exactly as the bean gives it, with no Comm.IMGURL prefix.
        bitmapUtils.display(holder.attentionicon, attentionBean.getIcon());
        // cancelattention is set GONE on every bind. Its listener is still attached below, so it
        // fires only if the view is made visible again.
        holder.cancelattention.setVisibility(View.GONE);
        holder.cancelattention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String cid = attentionBean.getCid();
                // The query is fid=cid with the result of Comm.time() appended directly, with no
                // separator added here.
                String url = "http://app.shop.example:9067/appcollection/removefollow?fid="
                        + cid + Comm.time();
                LogUtils.d("删除关注 的路径==" + url);

                HttpUtils utils = new HttpUtils();
                utils.send(HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            // A failed request does nothing: no message is shown and the list
                            // stays as it is.
                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                LogUtils.d("删除关注 的返回值==" + responseInfo.result);
                                try {
                                    String json = responseInfo.result;
                                    JSONObject obj = new JSONObject(json);
                                    // optInt returns 0 when "checked" is missing or not a number,
                                    // so a response without that field is handled as a success.
                                    int status = obj.optInt("checked");

                                    if (status == 0) {
                                        // position is the row index captured at bind time, and the
                                        // remove runs only when the response arrives.
                                        // notifyDataSetChanged then rebinds the rows, so every
                                        // later row shifts up by one position.
                                        attentionBeans.remove(position);
                                        MyAttentionAdapter.this
                                                .notifyDataSetChanged();
                                        T.showShort(context, "取消关注成功");
                                    } else {
                                        // Any non-zero "checked" value leaves the list untouched.
                                        T.showShort(context, "取消关注失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        // At tap time this handler reads name, icon and usermark again through
        // attentionBeans.get(position), but it takes cid and fid from the bean captured at bind.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyAttentionerInfo.class);
                intent.putExtra("name", attentionBeans.get(position)
                        .getUsername());
                intent.putExtra("icon", attentionBeans.get(position).getIcon());
                intent.putExtra("signature",
                        attentionBeans.get(position).getUsermark());
                intent.putExtra("id", attentionBean.getCid());
                intent.putExtra("fid", attentionBean.getFid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView cancelattention;
        public TextView attentionname;
        public TextView attentionnum;
        private ImageView attentionicon;
    }
}
