/*
 * Parses the shops of a mall from the array under a given key into one MallDetailBean per object;
 * from copies sid, shopname, description, icon and image.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop inside a mall.
 */
public class MallDetailBean {
    private String sid;
    private String shopname;
    private String description;
    private String icon;
    private String image;

    public static List<MallDetailBean> getJsonArr(JSONObject json, String key) {
        List<MallDetailBean> list = new ArrayList<MallDetailBean>();
        // Null input or a missing array yields an empty list, so callers can iterate without
        // checks.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Non-object entries are skipped, so [{"sid":"3"}, null] gives one bean.
            if (obj != null) {
                list.add(from(obj));
            }
        }
        return list;
    }

    private static MallDetailBean from(JSONObject obj) {
        // Missing keys read as empty strings, so a bean from {"sid":"3"} has sid "3" and all other
        // fields empty.
        MallDetailBean bean = new MallDetailBean();
        bean.sid = obj.optString("sid");
        bean.shopname = obj.optString("shopname");
        bean.description = obj.optString("description");
        bean.icon = obj.optString("icon");
        bean.image = obj.optString("image");
        return bean;
    }

    public String getSid() {
        return sid;
    }

    public String getShopname() {
        return shopname;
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
