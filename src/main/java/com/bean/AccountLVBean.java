/*
 * Parses a checkout reply into a two-level tree built from one class. getJsonObj always returns a
 * list with exactly one shop bean; its icon and name come from the top object. Its beansList holds
 * one goods bean per object in the "beansList" array. Goods beans carry only gname, property,
 * price, num and images, while shop beans carry only icon, name and the list.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout goods of one shop: the outer bean holds the shop icon and name, its beansList the goods.
 */
public class AccountLVBean {
    private String icon;
    private String name;
    private List<AccountLVBean> beansList;
    private String gname;
    private String property;
    private String price;
    private String num;
    private String images;

    public static List<AccountLVBean> getJsonObj(JSONObject json) {
        List<AccountLVBean> list = new ArrayList<AccountLVBean>();
        AccountLVBean shop = new AccountLVBean();
        shop.beansList = new ArrayList<AccountLVBean>();
        // A null json still yields the single shop, with null icon and name and an empty
        // beansList.
        if (json != null) {
            shop.icon = json.optString("icon");
            shop.name = json.optString("name");
            JSONArray array = json.optJSONArray("beansList");
            for (int i = 0; array != null && i < array.length(); i++) {
                // Entries that are not objects are skipped, so [{"gname":"g"}, 5] gives one goods
                // bean; missing keys read as empty strings.
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                AccountLVBean bean = new AccountLVBean();
                bean.gname = obj.optString("gname");
                bean.property = obj.optString("property");
                bean.price = obj.optString("price");
                bean.num = obj.optString("num");
                bean.images = obj.optString("images");
                shop.beansList.add(bean);
            }
        }
        list.add(shop);
        return list;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public List<AccountLVBean> getBeansList() {
        return beansList;
    }

    public String getGname() {
        return gname;
    }

    public String getProperty() {
        return property;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getImages() {
        return images;
    }
}
