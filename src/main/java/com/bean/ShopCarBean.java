/*
 * Parses the cart's shop groups from a JSON array, handing each group's nested listBeans array to
 * ShopGoodListBean. money is the only field with a setter, so callers can overwrite a group's
 * total after its lines change.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One shop's group in the cart; money is the sum of its lines.
 */
public class ShopCarBean {
    private String scid;
    private String aid;
    private String name;
    private String icon;
    private double money;
    private List<ShopGoodListBean> listBeans;

    /**
     * Takes the array itself rather than an object and key; a null array yields an empty list.
     */
    public static List<ShopCarBean> getJsonArr(JSONArray array) {
        List<ShopCarBean> list = new ArrayList<ShopCarBean>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ShopCarBean bean = new ShopCarBean();
            bean.scid = obj.optString("scid");
            bean.aid = obj.optString("aid");
            bean.name = obj.optString("name");
            bean.icon = obj.optString("icon");
            // The total is taken as sent, 0 when missing, and is not recomputed from the lines
            // here.
            bean.money = obj.optDouble("money", 0);
            // A group without a listBeans array gets an empty list, not null, because the nested
            // parser returns an empty list for null.
            bean.listBeans = ShopGoodListBean.getJsonArr(obj.optJSONArray("listBeans"));
            list.add(bean);
        }
        return list;
    }

    public String getScid() {
        return scid;
    }

    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public List<ShopGoodListBean> getListBeans() {
        return listBeans;
    }
}
