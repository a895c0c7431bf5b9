/*
 * Converts the home category array into HomeBean objects, each with its own list of
 * HomeContentBean parsed from the object's "content" array.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A home category with its malls ("content").
 */
public class HomeBean {
    private String id;
    private String name;
    private List<HomeContentBean> content;

    public static List<HomeBean> getHomeBean(JSONArray array) {
        List<HomeBean> list = new ArrayList<HomeBean>();
        if (array == null) {
            return list;
        }
        // Non-object entries are skipped, so the result can be shorter than the array.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            HomeBean bean = new HomeBean();
            bean.id = obj.optString("id");
            bean.name = obj.optString("name");
            // HomeContentBean.getJsonArr returns an empty list when "content" is missing, so
            // getContent is never null for parsed beans.
            bean.content = HomeContentBean.getJsonArr(obj, "content");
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

    public List<HomeContentBean> getContent() {
        return content;
    }
}
