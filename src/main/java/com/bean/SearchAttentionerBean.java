/*
 * Builds beans for searched users from one array inside a JSON object, keeping every field as the
 * string found there. getJsonArr is the only way to fill a bean, and the getters are read-only.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user found by search; exist "yes"/"no" tells whether I follow them already.
 */
public class SearchAttentionerBean {
    private String cid;
    private String username;
    private String usermark;
    private String icon;
    private String exist;

    /**
     * A null json, or a key without an array, yields an empty list; non-object entries are
     * skipped.
     */
    public static List<SearchAttentionerBean> getJsonArr(JSONObject json, String key) {
        List<SearchAttentionerBean> list = new ArrayList<SearchAttentionerBean>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            SearchAttentionerBean bean = new SearchAttentionerBean();
            bean.cid = obj.optString("cid");
            bean.username = obj.optString("username");
            bean.usermark = obj.optString("usermark");
            bean.icon = obj.optString("icon");
            // optString gives an empty string for a missing key, so exist can be empty, neither of
            // the two documented values, when the reply omits it.
            bean.exist = obj.optString("exist");
            list.add(bean);
        }
        return list;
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

    public String getExist() {
        return exist;
    }
}
