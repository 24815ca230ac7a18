/*
 * Holds one product promotion parsed from JSON, covering its type, target, time window, price rule
 * and stock rule. Every value is kept as the server's string except price. A null object leaves
 * every field null.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsActivityModel implements Serializable {
    public String id;//活动id
    public String activity_type;//活动类型
    public String name;//活动名字
    public String activity_object;//活动对象
    public String object_id;//活动商品id
    public String url;//链接
    public String use_time_interval;//是否时间段 0否，1是
    public String start_time;//开始时间时间戳
    public String end_time;//结束时间时间戳
    public String status;//0表示不开启,1表示开启
    public String use_price;//0不涨价,1涨价
    public String price;//价格
    public String use_stock;//是否限制库存
    public String stock_number;//库存数
    public String create_time;//创建时间
    public String update_time;//修改时间

    public GoodsActivityModel(JSONObject jsonObject){
        if(jsonObject != null){
            id = jsonObject.optString("id");//活动id
            activity_type = jsonObject.optString("activity_type");//活动类型
            name = jsonObject.optString("name");//活动名字
            activity_object = jsonObject.optString("activity_object");//活动对象
            object_id = jsonObject.optString("object_id");//活动商品id
            url = jsonObject.optString("url");//链接
            use_time_interval = jsonObject.optString("use_time_interval");//是否时间段 0否，1是
            // start_time and end_time are stored as the raw strings and are not parsed.
            start_time = jsonObject.optString("start_time");//开始时间时间戳
            end_time = jsonObject.optString("end_time");//结束时间时间戳
            status = jsonObject.optString("status");//0表示不开启,1表示开启
            use_price = jsonObject.optString("use_price");//0不涨价,1涨价
            // Only price is converted, from hundredths to a two-decimal string; for example, "500"
            // gives "5.00". It is parsed without an empty check, so a missing or non-numeric price
            // throws NumberFormatException from the constructor and no model is built.
            price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
            use_stock = jsonObject.optString("use_stock");//是否限制库存
            stock_number = jsonObject.optString("stock_number");//库存数
            create_time = jsonObject.optString("create_time");//创建时间
            update_time = jsonObject.optString("update_time");//修改时间
        }
    }
}
