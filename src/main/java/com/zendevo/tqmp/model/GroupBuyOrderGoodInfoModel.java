/*
 * Parses the product part of a group-buy order, copying each field as a string and
 * is_relation_attr as a list of strings.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyOrderGoodInfoModel implements Serializable {

    public GroupBuyOrderGoodInfoModel(JSONObject jsonObject) {
        // Created first, so the list is never null, even when the object is null.
        is_relation_attr = new ArrayList<String>();
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            img_list = jsonObject.optString("img_list");
            sec_name = jsonObject.optString("sec_name");
            // Unlike the other group-buy models, price is kept exactly as received and is not
            // converted from cents.
            price = jsonObject.optString("price");
            content = jsonObject.optString("content");
            avg_score = jsonObject.optString("avg_score");
            praise = jsonObject.optString("praise");
            evaluate_number = jsonObject.optString("evaluate_number");
            JSONArray attrArray = jsonObject.optJSONArray("is_relation_attr");
            if (attrArray != null && attrArray.length() > 0) {
                for (int j = 0; j < attrArray.length(); j++) {
                    // Each element is stored as its text form; a missing array leaves the list
                    // empty.
                    is_relation_attr.add(attrArray.optString(j));
                }
            }
        }
    }

    public ArrayList<String> is_relation_attr;

    public String id;
    public String name;
    public String sec_name;
    public String img_list;
    public String price;
    public String content;
    public String avg_score;
    public String praise;
    public String evaluate_number;

}
