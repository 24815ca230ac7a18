/*
 * Holds one favorited item parsed from JSON, keeping every value as the server's string, including
 * flags such as is_sold, has_activity and type. A null object leaves all fields null, priceSystem
 * included. Otherwise, missing keys become empty strings, and the nested price_system object (or
 * null if it is absent) goes to PriceSystem.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CollectModel implements Serializable {
    public String id;//商品id号
    public String name;//商品名
    public String type;//商品属于类型0是商品、，1是团购
    public String activity_id;//活动id
    public String activity_price;//活动价
    public String price;//原价
    public String is_sold;//是否售罄 0不是，1是
    public String activity_name;//活动名
    public String has_activity;//是否有活动0不是，1是
    public String images;//图片
    public PriceSystem priceSystem;

    public CollectModel(JSONObject jsonObject) {
        if(jsonObject!=null){
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            activity_id = jsonObject.optString("activity_id");
            activity_price = jsonObject.optString("activity_price");
            price = jsonObject.optString("price");
            is_sold = jsonObject.optString("is_sold");
            activity_name = jsonObject.optString("activity_name");
            has_activity = jsonObject.optString("has_activity");
            images = jsonObject.optString("images");
            type = jsonObject.optString("type");
            priceSystem= new PriceSystem(jsonObject.optJSONObject("price_system"));
        }

    }
}
