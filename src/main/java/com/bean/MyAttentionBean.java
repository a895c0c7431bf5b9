/*
 * Builds the followed-user list from the array under a given key, copying fid, cid, username,
 * usermark and icon of each object as strings. Callers always get a list back, possibly empty.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user I follow: fid is the follow record, cid the followed user.
 */
public class MyAttentionBean {
    private String fid;
    private String cid;
    private String username;
    private String usermark;
    private String icon;

    public static List<MyAttentionBean> getJsonArr(JSONObject json, String key) {
        List<MyAttentionBean> list = new ArrayList<MyAttentionBean>();
        // A null json, or a key that does not hold an array, returns an empty list, never null.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are skipped, and fields missing from an object become
            // empty strings.
            if (obj == null) {
                continue;
            }
            MyAttentionBean bean = new MyAttentionBean();
            bean.fid = obj.optString("fid");
            bean.cid = obj.optString("cid");
            bean.username = obj.optString("username");
            bean.usermark = obj.optString("usermark");
            bean.icon = obj.optString("icon");
            list.add(bean);
        }
        return list;
    }

    public String getFid() {
        return fid;
    }

    public String getCid() {
        return cid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsermark() {
        return usermark;
    }

    public String getIcon() {
        return icon;
    }
}
