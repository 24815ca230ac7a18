/*
 * Holds one product for display, parsed from JSON. Most values are kept as the server's strings,
 * and the top-level price stays raw. Prices that arrive in hundredths are turned into two-decimal
 * strings: activity_price here, and price and crossed_price in the nested price_system. Shop id
 * and name come from the seller_id and seller_name keys. A null object leaves every field null.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodModel implements Serializable {
    public String id;//ID号
    public String name;//商品名字
    public String sec_name;//次名字
    public String price;//商品价格
    public String activity_id;//活动ID
    public String activity_price;//活动价格
    public String evaluate_number;//评论数
    public String is_sold;//是否停售。1为停售，0是正常售
    public String activity_name;//活动名字
    public String has_activity;//是否有活动，1有，0 无
    public String images;//图片
    public String is_collection;//是否收藏 1已收藏， 0未收藏
    public String is_hot;//热度
    public String praise;//赞，
    public String img_list;//图片列表
    public String is_limit_buy;//是否限购，0不限，1限
    public String limit_count;//限购数量（该字段有值并且is_limit_buy为1时生效）
    public String unit;//商品单位
    public String shopId;//商铺id
    public String shopName;//商铺名称
    public price_system price_system;//价格信息  is_crossed划线价，price实际价 crossed_price划线价格

    public GoodModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            sec_name = jsonObject.optString("sec_name");
            price = jsonObject.optString("price");
            activity_id = jsonObject.optString("activity_id");
            // The server value is divided by 100 and formatted to two decimals, e.g. "1250" gives
            // "12.50". A missing or empty value (goods without an activity) stays "".
            String activityPrice = jsonObject.optString("activity_price");
            activity_price = TextUtils.isEmpty(activityPrice) ? "" : String.format("%.2f", Double.parseDouble(activityPrice) / 100);
            evaluate_number = jsonObject.optString("evaluate_number");
            is_sold = jsonObject.optString("is_sold");
            activity_name = jsonObject.optString("activity_name");
            has_activity = jsonObject.optString("has_activity");
            images = jsonObject.optString("images");
            is_collection = jsonObject.optString("is_collection");
            is_hot = jsonObject.optString("is_hot");
            praise = jsonObject.optString("praise");
            img_list = jsonObject.optString("img_list");
            is_limit_buy = jsonObject.optString("is_limit_buy");
            limit_count = jsonObject.optString("limit_count");
            // Receives null when price_system is absent, in which case the nested object's fields
            // stay null.
            price_system = new price_system(jsonObject.optJSONObject("price_system"));
            unit = jsonObject.optString("unit");
            shopId = jsonObject.optString("seller_id");
            shopName = jsonObject.optString("seller_name");

        }
    }

    /**
     * Inner class, so it holds a reference to its GoodModel and is serialized together with it.
     */
    public class price_system implements Serializable {
        public String is_crossed;//划线价
        public String price;//实际价格
        public String crossed_price;// 划线价格

        public price_system(JSONObject jsonObject) {
            if (jsonObject != null) {
                Log.v("zdxdddd", " ---------- " + jsonObject.toString());
                is_crossed = jsonObject.optString("is_crossed");
                // Unlike activity_price, these values are not checked for empty. A missing or
                // non-numeric value makes Double.parseDouble throw NumberFormatException, which
                // escapes from both constructors. For example, "999" becomes "9.99". is_crossed is
                // kept raw.
                crossed_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("crossed_price")) / 100);
                price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
            }
        }
    }

}
