/*
 * Reads a shop's goods list from one array of a JSON object into beans of four strings. minprice
 * stays text exactly as sent and is not parsed as a number.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods item in a shop's list.
 */
public class ShopDetailContentBean {
    private String gid;
    private String goodname;
    private String minprice;
    private String image;

    /**
     * A null json, or a key that holds no array, gives an empty list rather than null.
     */
    public static List<ShopDetailContentBean> getJsonArr(JSONObject json, String key) {
        List<ShopDetailContentBean> list = new ArrayList<ShopDetailContentBean>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are dropped, so positions can shift against the JSON
            // array.
            if (obj != null) {
                list.add(from(obj));
            }
        }
        return list;
    }

    /**
     * Copies the four fields; any missing key becomes an empty string.
     */
    private static ShopDetailContentBean from(JSONObject obj) {
        ShopDetailContentBean bean = new ShopDetailContentBean();
        bean.gid = obj.optString("gid");
        bean.goodname = obj.optString("goodname");
        bean.minprice = obj.optString("minprice");
        bean.image = obj.optString("image");
        return bean;
    }

    public String getGid() {
        return gid;
    }

    public String getGoodname() {
        return goodname;
    }

    public String getMinprice() {
        return minprice;
    }

    public String getImage() {
        return image;
    }
}
