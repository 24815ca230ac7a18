/*
 * Holds a product price summary that can be filled either by Gson, whose SerializedName
 * annotations map img_list and market_price, or by the JSON constructor.
 */
package com.zendevo.tqmp.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Goods {
    public Goods() {
    }

    public Goods(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            imgList = jsonObject.optString("img_list");
            unit = jsonObject.optString("unit");
            originPrice = jsonObject.optString("price");

            // originPrice keeps the raw hundredths string, while price holds its two-decimal form;
            // for example, "1990" gives "19.90". A missing or non-numeric price or market_price
            // throws NumberFormatException.
            price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
            marketPrice = String.format("%.2f", Double.parseDouble(jsonObject.optString("market_price")) / 100);
        }
    }

    public String id;
    public String name;
    @SerializedName("img_list")
    public String imgList;
    public String unit;
    @SerializedName("market_price")
    public String marketPrice;
    public String price;
    public String originPrice;//原价
}
