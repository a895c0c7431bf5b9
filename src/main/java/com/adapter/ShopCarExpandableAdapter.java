/*
 * Shows a shopping cart as an expandable list. Each ShopCarBean is a shop group with its running
 * total and a buy button, and its ShopGoodListBean children each show one good with a price, a
 * count and plus and minus buttons. Plus and minus change the good's count and the group's money
 * in place through addMoney, then refresh the list. Minus at a count of 1 asks for confirmation,
 * removes the good on the server, and drops the group once it has no goods left. The buy button
 * packs the group's goods as "scdid:num," pairs and opens AccountShoping with the shop's ids and
 * its total.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.AccountShoping;
import com.bean.ShopCarBean;
import com.bean.ShopGoodListBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.utils.Comm;
import com.utils.CommonDialog;
import com.utils.T;
import com.renrorex.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *
 *  购物车
 *
 */
public class ShopCarExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ShopCarBean> expandableBeans;
    private BitmapUtils bitmapUtils;
    /**
     * Maps each good's scdid to its count as text across all groups; it is filled on every child
     * bind and updated by plus, minus and delete.
     */
    private HashMap<String, String> goodsInfoMap;

    public ShopCarExpandableAdapter(Context context, List<ShopCarBean> list) {

        this.context = context;

        this.expandableBeans = list;

        bitmapUtils = new BitmapUtils(context);

        goodsInfoMap = new HashMap<String, String>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Constant child ids, each group's position as its id, together with hasStableIds false. getChild and
     * getGroup also return null.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 5;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's goods list is read on each call, so removals from it show after
        // notifyDataSetChanged.
        return expandableBeans.get(groupPosition).getListBeans().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return expandableBeans.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewCache cache = null;

        // A new group row stores its cache as the tag; a recycled row takes it back instead of
        // looking up the views again.
        if (convertView == null) {
            cache = new GroupViewCache();

            convertView = View.inflate(context, R.layout.shopcar_item, null);
            cache.sum = (TextView) convertView.findViewById(R.id.sum);
            cache.name = (TextView) convertView.findViewById(R.id.name);
            cache.buybtn = (TextView) convertView.findViewById(R.id.buybtn);
            cache.logo = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(cache);
        } else {
            cache = (GroupViewCache) convertView.getTag();
        }
        final ShopCarBean expandableBean = expandableBeans.get(position);

        // Each shop keeps its own sum in its bean; add, cut and delete change it there.
        cache.sum.setText(expandableBean.getMoney() + "");
        cache.name.setText(expandableBean.getName());
        bitmapUtils.display(cache.logo, Comm.IMGURL + expandableBean.getIcon());

        // A new listener is set on each bind and captures this position's bean, so a recycled
        // header acts on the shop it currently shows.
        cache.buybtn.setOnClickListener(new View.OnClickListener() {

            String n = null;

            @Override
            public void onClick(View v) {

                LogUtils.d("goodsInfoMap===" + goodsInfoMap);

                // rebuild the list from scratch on every click
                n = null;
                // Only this shop's goods go into the list.
                for (ShopGoodListBean good : expandableBean.getListBeans()) {

                    // n starts as null, so the first pass yields for example "null7:2,"; the check
                    // below strips the prefix to "7:2,", and a second good with scdid 9 and count
                    // 1 makes "7:2,9:1,". With no goods, n stays null and the bundle receives
                    // null.
                    n += good.getScdid() + ":" + good.getNum() + ",";

                    // Taking element 1 of the split keeps the text after the leading "null".
                    if (n.startsWith("null")) n = n.split("null")[1];

                    LogUtils.d("====" + n);
                }
                Intent intent = new Intent(context, AccountShoping.class);

                Bundle bundle = new Bundle();

                bundle.putString("aid", expandableBean.getAid());
                bundle.putString("shopCartId", expandableBean.getScid());
                bundle.putString("list", n);
                // shopPrice is the group's running money as adjusted by plus, minus and delete,
                // not a sum recomputed from the goods.
                bundle.putDouble("shopPrice", expandableBean.getMoney());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewCache childViewCache = null;

        if (convertView == null) {
            childViewCache = new ChildViewCache();

            // Each child row is inflated without a parent and keeps its looked-up views in a
            // ChildViewCache tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcarchild_item, null);
            childViewCache.shopimg = (ImageView) convertView.findViewById(R.id.shopimg);
            childViewCache.shopname = (TextView) convertView.findViewById(R.id.shopname);
            childViewCache.type = (TextView) convertView.findViewById(R.id.type);
            childViewCache.shopprice = (TextView) convertView.findViewById(R.id.shopprice);
            childViewCache.shopnum = (EditText) convertView.findViewById(R.id.shopnum);
            childViewCache.shopadd = (ImageView) convertView.findViewById(R.id.shopadd);
            childViewCache.shopcut = (ImageView) convertView.findViewById(R.id.shopcut);
            convertView.setTag(childViewCache);
        } else {
            childViewCache = (ChildViewCache) convertView.getTag();
        }

        final ShopCarBean groupBean = expandableBeans.get(groupPosition);
        final ShopGoodListBean cdListBean = groupBean.getListBeans().get(childPosition);
        childViewCache.shopname.setText(cdListBean.getGname());
        childViewCache.shopprice.setText("￥" + cdListBean.getPrice());
        childViewCache.shopnum.setText(cdListBean.getNum() + "");
        childViewCache.type.setText(cdListBean.getProperty());
        bitmapUtils.display(childViewCache.shopimg, Comm.IMGURL + cdListBean.getImages());

        // The count is read back from the text just set, so getNum must print as a plain integer;
        // otherwise parseInt throws out of getChildView.
        int num = Integer.parseInt(childViewCache.shopnum.getText().toString());
        goodsInfoMap.put(cdListBean.getScdid(), num + "");

        final ChildViewCache cache = childViewCache;
        // A single listener serves both buttons of this row and tells them apart by comparing v
        // with the cached views.
        View.OnClickListener MyClickListener = new View.OnClickListener() {

            /*
            * 加加  +添加
            * */
            public void onClick(View v) {
                if (v == cache.shopadd) {
                    int num = Integer.parseInt(cache.shopnum.getText().toString());
                    // Plus has no upper bound: a count of 3 becomes 4, and add(1) raises the group
                    // money by one unit price.
                    num++;
                    cache.shopnum.setText(num + "");
                    goodsInfoMap.put(cdListBean.getScdid(), num + "");

                    LogUtils.d("加++ 单个商品的信息==" + goodsInfoMap);
                    for (String key : goodsInfoMap.keySet()) {
                        LogUtils.d("+++++ key:" + key + ",Value:" + goodsInfoMap.get(key));
                    }
                    add(1);
                }
                /*
                * 减减 -
                * */
                if (v == cache.shopcut) {
                    int num = Integer.parseInt(cache.shopnum.getText().toString());
                    // A count above 1 drops by one, for example from 3 to 2, and one unit price is
                    // taken off the group. At 1 or below, deletion is offered instead, so this
                    // button never takes the count under 1.
                    if (num > 1) {
                        num--;
                        cache.shopnum.setText(num + "");

                        goodsInfoMap.put(cdListBean.getScdid(), num + "");

                        LogUtils.d("减-- 单个商品的信息==" + goodsInfoMap);
                        for (String key : goodsInfoMap.keySet()) {
                            LogUtils.d("----- key:" + key + ",Value:" + goodsInfoMap.get(key));
                        }
                        cut(1);
                    } else {
                        CommonDialog.show(context, new String[]{"", "确定删除商品吗?", "确定", "取消"}, new CommonDialog.BtnClickListener() {

                            @Override
                            public void btnOK() {
                                // The server is asked first; the local lists change only when the
                                // reply carries checked equal to 0.
                                String path = "http://app.shop-server.example:9067/appshopcart/removegood?scdid=" + cdListBean.getScdid() + Comm.time();
                                LogUtils.d("删除购物车物品 的路径==" + path);
                                new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        T.showShort(context, "删除失败,请在试试");
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        LogUtils.d("删除购物车物品 返回值==" + responseInfo.result);
                                        try {
                                            // optInt gives 0 when checked is missing or not
                                            // numeric, and that case also counts as a successful
                                            // delete.
                                            int check = new JSONObject(responseInfo.result).optInt("checked");
                                            if (check == 0) {

                                                // The row's own group and good, as other deletions
                                                // may have moved it since it was bound.
                                                List<ShopGoodListBean> childBeans = groupBean.getListBeans();
                                                // The price comes from the bean's own field here
                                                // rather than from the displayed text that add and
                                                // cut parse.
                                                Double price = Double.valueOf(cdListBean.getPrice());
                                                goodsInfoMap.remove(cdListBean.getScdid());
                                                childBeans.remove(cdListBean);
                                                // One unit price is taken off, since this path is
                                                // reached only at a count of 1 or less: with a price
                                                // of 12.5 and a group total of 30, the total becomes
                                                // 17.5.
                                                addMoney(groupBean, -price);
                                                notifyDataSetChanged();
                                                T.showShort(context, "删除成功");


                                                LogUtils.d(" childBeans.size==" + childBeans.size() + "   childBeans==" + childBeans);
                                                // When the last good is gone, the whole shop group
                                                // is removed by object and a second refresh hides
                                                // it.
                                                if (childBeans.size() <= 0) {
                                                    expandableBeans.remove(groupBean);
                                                    notifyDataSetChanged();
                                                }
                                            } else {
                                                T.showShort(context, "删除失败,请在试试");
                                            }
                                        } catch (Exception e) {
                                            // A reply that is not JSON, or a price that does not
                                            // parse, ends here before any list changes, and no
                                            // toast is shown.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void btnNO() {
                            }
                        }).show();
                    }
                }
            }

            private void add(int num) {
                // Parses the unit price from the displayed text after "￥", e.g. "￥12.5" gives 12.5.
                // There is no catch here, so a malformed price text throws out of the click.
                Double price = Double.valueOf(cache.shopprice.getText().toString().split("￥")[1]);
                addMoney(groupBean, num * price);
                // The count rises by one whatever num is, while the money scales with num; the
                // click handler only ever passes 1.
                cdListBean.setNum(cdListBean.getNum() + 1);
                notifyDataSetChanged();
            }

            void cut(int num) {
                // This mirrors add, with the same price parse, num times the price subtracted from
                // the group, and the count lowered by one.
                Double price = Double.valueOf(cache.shopprice.getText().toString().split("￥")[1]);
                addMoney(groupBean, -num * price);
                cdListBean.setNum(cdListBean.getNum() - 1);
                notifyDataSetChanged();
            }
        };
        childViewCache.shopadd.setOnClickListener(MyClickListener);
        childViewCache.shopcut.setOnClickListener(MyClickListener);
        return convertView;
    }

    /**
     * Adjusts the group's stored total by a signed amount; the group header shows the new value on
     * the next refresh.
     */
    private void addMoney(ShopCarBean group, double change) {
        group.setMoney(group.getMoney() + change);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable, so only their own plus and minus buttons
        // respond to clicks.
        return false;
    }

    private class GroupViewCache {
        private ImageView logo;
        public TextView sum;
        public TextView name;
        public TextView buybtn;
    }

    public class ChildViewCache {
        private ImageView shopadd;
        private ImageView shopcut;
        private ImageView shopimg;
        private TextView shopname;
        private TextView type;
        private EditText shopnum;
        private TextView shopprice;
    }
}
