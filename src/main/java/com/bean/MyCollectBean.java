/*
 * Parses collected items into MyCollectBean objects whose eight fields are all kept as strings.
 * Unlike the key-based parsers of the other beans, it takes the JSON array directly.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A collected mall (sort "M") or shop (sort "S"); status "1" public, "0" private.
 */
public class MyCollectBean {
    private String id;
    private String name;
    private String type;
    private String sort;
    private String description;
    private String icon;
    private String images;
    private String status;

    public static List<MyCollectBean> getJsonArr(JSONArray array) {
        List<MyCollectBean> list = new ArrayList<MyCollectBean>();
        // A null array yields an empty list, so callers never get null back.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Non-object entries are skipped.
            if (obj == null) {
                continue;
            }
            MyCollectBean bean = new MyCollectBean();
            bean.id = obj.optString("id");
            bean.name = obj.optString("name");
            bean.type = obj.optString("type");
            bean.sort = obj.optString("sort");
            bean.description = obj.optString("description");
            bean.icon = obj.optString("icon");
            bean.images = obj.optString("images");
            // status and sort stay raw strings: a numeric status 1 in the JSON reads as "1", and a
            // missing one reads as an empty string.
            bean.status = obj.optString("status");
            list.add(bean);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSort() {
        return sort;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getImages() {
        return images;
    }

    public String getStatus() {
        return status;
    }
}
