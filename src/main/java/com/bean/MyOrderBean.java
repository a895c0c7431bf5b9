/*
 * Parses orders into MyOrderBean trees. getJsonArr walks the array under a key, and from fills
 * every field of each object, then recurses into its "orderDetailsList" array through getJsonArr.
 * The same class therefore holds both orders and their goods. Each bean gets all fields, with
 * absent ones left empty, and sort is the only field with a setter.
 */
package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An order; its orderDetailsList holds MyOrderBean items that carry only the goods fields.
 */
public class MyOrderBean {
    private String oid;
    private String number;
    private String brandname;
    private String branIcon;
    private String orderamount;
    private String address;
    private String status;
    private String msg;
    private int sort;
    private String aid;
    private List<MyOrderBean> orderDetailsList;
    private String goodname;
    private String goodprice;
    private String goodnum;
    private String goodimage;

    public static List<MyOrderBean> getJsonArr(JSONObject json, String key) {
        List<MyOrderBean> list = new ArrayList<MyOrderBean>();
        // A null json or a missing array gives an empty list, which also ends the recursion for
        // goods entries that have no orderDetailsList.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(from(obj));
            }
        }
        return list;
    }

    private static MyOrderBean from(JSONObject obj) {
        MyOrderBean bean = new MyOrderBean();
        bean.oid = obj.optString("oid");
        bean.number = obj.optString("number");
        bean.brandname = obj.optString("brandname");
        bean.branIcon = obj.optString("branIcon");
        bean.orderamount = obj.optString("orderamount");
        bean.address = obj.optString("address");
        bean.status = obj.optString("status");
        bean.msg = obj.optString("msg");
        // optInt gives 0 when sort is missing or not numeric, and it parses numeric strings, so
        // "3" becomes 3.
        bean.sort = obj.optInt("sort");
        bean.aid = obj.optString("aid");
        bean.goodname = obj.optString("goodname");
        bean.goodprice = obj.optString("goodprice");
        bean.goodnum = obj.optString("goodnum");
        bean.goodimage = obj.optString("goodimage");
        // Recursion goes as deep as the JSON nests. For example,
        // {"oid":"7","orderDetailsList":[{"goodname":"g"}]} gives an order with oid "7" and an
        // empty goodname, holding one goods bean with goodname "g", an empty oid and an empty
        // orderDetailsList.
        bean.orderDetailsList = getJsonArr(obj, "orderDetailsList");
        return bean;
    }

    public String getOid() {
        return oid;
    }

    public String getNumber() {
        return number;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getBranIcon() {
        return branIcon;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAid() {
        return aid;
    }

    public List<MyOrderBean> getOrderDetailsList() {
        return orderDetailsList;
    }

    public String getGoodname() {
        return goodname;
    }

    public String getGoodprice() {
        return goodprice;
    }

    public String getGoodnum() {
        return goodnum;
    }

    public String getGoodimage() {
        return goodimage;
    }
}
