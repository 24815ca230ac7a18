/*
 * Parses one group-buy record from JSON. Text fields are copied as strings and price is turned
 * from cents into a two-decimal string. The nested good_info goes to GroupBuyGoodsInfoModel, and
 * user_info becomes a list of strings.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyDetailModel implements Serializable {

    /**
     * A null object leaves every field null except user_info, which is initialised at its
     * declaration and stays empty.
     */
    public GroupBuyDetailModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            max = jsonObject.optString("max");
            min = jsonObject.optString("min");
            good_id = jsonObject.optString("good_id");
            start_time = jsonObject.optString("start_time");
            end_time = jsonObject.optString("end_time");
            // price must be numeric, for example "3900" becomes "39.00"; a missing key gives "",
            // on which parseDouble throws NumberFormatException.
            price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price"))/100);
            user_count = jsonObject.optString("user_count");
            process_status = jsonObject.optString("process_status");
            status = jsonObject.optString("status");
            create_time = jsonObject.optString("create_time");
            update_time = jsonObject.optString("update_time");
            // Built even when good_info is absent; GroupBuyGoodsInfoModel then keeps an empty
            // image list and null fields.
            good_info = new GroupBuyGoodsInfoModel(jsonObject.optJSONObject("good_info"));
            JSONArray userInfoArray = jsonObject.optJSONArray("user_info");
            user_info.clear();
            if (userInfoArray != null && userInfoArray.length() > 0) {
                for (int j = 0; j < userInfoArray.length(); j++) {
                    // optString turns each element into text, so numbers in user_info are stored
                    // as their string form.
                    user_info.add(userInfoArray.optString(j));
                }
            }
        }
    }

    public String timestamp;
    public ArrayList<String> user_info = new ArrayList<String>();
    public GroupBuyGoodsInfoModel good_info;
    public String id;
    public String max;
    public String min;
    public String good_id;
    public String start_time;
    public String end_time;
    public String price;
    public String user_count;
    public String process_status;
    public String status;
    public String create_time;
    public String update_time;
}
