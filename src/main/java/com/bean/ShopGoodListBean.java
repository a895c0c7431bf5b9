/*
 * Parses the lines of one cart group into beans. price stays a string, while num is an int with a
 * setter, so a quantity change can be written into the bean in place.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a cart group: a goods type and its quantity.
 */
public class ShopGoodListBean {
    private String scdid;
    private String gname;
    private String price;
    private String property;
    private String images;
    private int num;

    /**
     * A null array yields an empty list; non-object entries are skipped.
     */
    public static List<ShopGoodListBean> getJsonArr(JSONArray array) {
        List<ShopGoodListBean> list = new ArrayList<ShopGoodListBean>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ShopGoodListBean bean = new ShopGoodListBean();
            bean.scdid = obj.optString("scdid");
            bean.gname = obj.optString("gname");
            // Kept as text, so a caller must parse it before any arithmetic such as price times
            // num.
            bean.price = obj.optString("price");
            bean.property = obj.optString("property");
            bean.images = obj.optString("images");
            // A missing or non-integer quantity reads as 0.
            bean.num = obj.optInt("num");
            list.add(bean);
        }
        return list;
    }

    public String getScdid() {
        return scdid;
    }

    public String getGname() {
        return gname;
    }

    public String getPrice() {
        return price;
    }

    public String getProperty() {
        return property;
    }

    public String getImages() {
        return images;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
