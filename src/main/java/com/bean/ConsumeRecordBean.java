/*
 * Turns the array stored under a given key of a JSON reply into ConsumeRecordBean objects, copying
 * number, money, paytime and remark as strings.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment record of the account.
 */
public class ConsumeRecordBean {
    private String number;
    private String money;
    private String paytime;
    private String remark;

    public static List<ConsumeRecordBean> getJsonArr(JSONObject json, String key) {
        List<ConsumeRecordBean> list = new ArrayList<ConsumeRecordBean>();
        // The result is never null: a null json, or a key that is missing or does not hold an
        // array, gives an empty list.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Non-object entries are dropped and absent fields become empty strings, so adapters
            // can show them without null checks.
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ConsumeRecordBean bean = new ConsumeRecordBean();
            bean.number = obj.optString("number");
            bean.money = obj.optString("money");
            bean.paytime = obj.optString("paytime");
            bean.remark = obj.optString("remark");
            list.add(bean);
        }
        return list;
    }

    public String getNumber() {
        return number;
    }

    public String getMoney() {
        return money;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getRemark() {
        return remark;
    }
}
