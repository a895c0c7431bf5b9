/*
 * Parses the mall entries under a given key of a JSON object. getJsonArr deals with null and
 * missing input, and from maps one object's fields.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A mall as listed on the home page and in a category.
 */
public class HomeContentBean {
    private String mid;
    private String mallname;
    private String description;
    private String icon;
    private String image;

    public static List<HomeContentBean> getJsonArr(JSONObject json, String key) {
        List<HomeContentBean> list = new ArrayList<HomeContentBean>();
        // A null json, or a key that does not hold an array, gives an empty list rather than null.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Only object entries reach from; others are dropped, so list positions can differ
            // from array indexes.
            if (obj != null) {
                list.add(from(obj));
            }
        }
        return list;
    }

    private static HomeContentBean from(JSONObject obj) {
        // optString fills absent fields with empty strings, so every getter returns a non-null
        // value for a parsed bean.
        HomeContentBean bean = new HomeContentBean();
        bean.mid = obj.optString("mid");
        bean.mallname = obj.optString("mallname");
        bean.description = obj.optString("description");
        bean.icon = obj.optString("icon");
        bean.image = obj.optString("image");
        return bean;
    }

    public String getMid() {
        return mid;
    }

    public String getMallname() {
        return mallname;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }
}
