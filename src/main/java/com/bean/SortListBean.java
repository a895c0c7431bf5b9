package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A sort (shop sort of a mall, or goods sort of a shop) used by the filter popups.
 */
public class SortListBean {
    private String cid;
    private String name;

    public static List<SortListBean> getJsonArr(JSONArray array) {
        List<SortListBean> list = new ArrayList<SortListBean>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            SortListBean bean = new SortListBean();
            bean.cid = obj.optString("cid");
            bean.name = obj.optString("name");
            list.add(bean);
        }
        return list;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }
}
