/*
 * Parses a JSON array of goods types into beans holding an id, a type name, a price and a stock
 * count. Callers read the values through getters; nothing is set after parsing.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A type (property) of a goods item with its own price and stock.
 */
public class Properties {
    private String pid;
    private String tname;
    private double price;
    private int num;

    /**
     * Returns an empty list, never null, when json is null or key holds no array. Entries that are
     * not objects are skipped, so the list can be shorter than the array.
     */
    public static List<Properties> getJsonArr(JSONObject json, String key) {
        List<Properties> list = new ArrayList<Properties>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Properties bean = new Properties();
            bean.pid = obj.optString("pid");
            bean.tname = obj.optString("tname");
            // A missing or non-numeric price becomes 0 through the explicit default.
            bean.price = obj.optDouble("price", 0);
            // A missing or non-integer num also reads as 0.
            bean.num = obj.optInt("num");
            list.add(bean);
        }
        return list;
    }

    public String getPid() {
        return pid;
    }

    public String getTname() {
        return tname;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }
}
