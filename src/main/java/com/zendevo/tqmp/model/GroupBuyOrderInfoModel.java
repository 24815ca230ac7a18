/*
 * Parses one group-buy order from JSON. Most fields are copied as strings, while price and
 * deliver_price are turned from cents into two-decimal strings. The ship_address and good_info
 * objects are handed to their own models. Both conversions need their keys present and numeric,
 * since parseDouble throws NumberFormatException on the "" that a missing key gives.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupBuyOrderInfoModel implements Serializable {

    public GroupBuyOrderInfoModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            uid = jsonObject.optString("uid");
            order_sn = jsonObject.optString("order_sn");
            group_id = jsonObject.optString("group_id");
            // For example "12800" becomes "128.00"; the text uses the default locale's decimal
            // separator.
            price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price"))/100);
            express_id = jsonObject.optString("express_id");
            ship_address_id = jsonObject.optString("ship_address_id");
            is_pay = jsonObject.optString("is_pay");
            is_deliver = jsonObject.optString("is_deliver");
            is_cancel = jsonObject.optString("is_cancel");
            is_get = jsonObject.optString("is_get");
            is_free_shipping = jsonObject.optString("is_free_shipping");
            order_refund_id = jsonObject.optString("order_refund_id");
            // Same cents conversion as price, so "0" becomes "0.00".
            deliver_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("deliver_price"))/100);
            remark = jsonObject.optString("remark");
            transaction_id = jsonObject.optString("transaction_id");
            pay_type = jsonObject.optString("pay_type");
            load_data = jsonObject.optString("load_data");
            status = jsonObject.optString("status");
            clear_stock = jsonObject.optString("clear_stock");
            is_cart = jsonObject.optString("is_cart");
            is_evaluate = jsonObject.optString("is_evaluate");
            evaluate_id = jsonObject.optString("evaluate_id");
            source = jsonObject.optString("source");
            create_time = jsonObject.optString("create_time");
            update_time = jsonObject.optString("update_time");
            expired_time = jsonObject.optString("expired_time");
            process_status = jsonObject.optString("process_status");
            // Both nested models are built even when their keys are absent, and each then receives
            // null.
            ship_address = new ShipAddressModel(jsonObject.optJSONObject("ship_address"));
            // With null input, GroupBuyOrderGoodInfoModel keeps null fields and an empty
            // is_relation_attr list.
            good_info = new GroupBuyOrderGoodInfoModel(jsonObject.optJSONObject("good_info"));
        }
    }

    public ShipAddressModel ship_address;
    public GroupBuyOrderGoodInfoModel good_info;

    public String id;
    public String uid;
    public String order_sn;
    public String group_id;
    public String price;
    public String express_id;
    public String ship_address_id;
    public String is_pay;
    public String is_deliver;
    public String is_cancel;
    public String is_get;
    public String is_free_shipping;
    public String order_refund_id;
    public String deliver_price;
    public String remark;
    public String transaction_id;
    public String pay_type;
    public String load_data;
    public String status;
    public String clear_stock;
    public String is_cart;
    public String is_evaluate;
    public String evaluate_id;
    public String source;
    public String create_time;
    public String update_time;
    public String expired_time;
    public String process_status;
}
