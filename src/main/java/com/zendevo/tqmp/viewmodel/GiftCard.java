/*
 * Builds a gift card from one JSON object. Each field is read with an opt getter, so an absent key
 * gives an empty string or zero instead of an exception.
 */
package com.zendevo.tqmp.viewmodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCard {

    public String id;
    public String price;
    public String giftcard_id;
    public String name;

    public String type;
    public String imageUrl;

    public List<String> remark = new ArrayList<>();

    public GiftCard(JSONObject object){
        id = object.optString("id");
        // The price shown is the "surplus" long turned into text, so a missing key gives "0".
        price = String.valueOf(object.optLong("surplus"));
        giftcard_id = object.optString("giftcard_id");
        name = object.optString("name");
        imageUrl = object.optString("card_img");
        // Remark lines are copied in order; a missing or non-array "remark" leaves the list empty.
        JSONArray array = object.optJSONArray("remark");
        if (array != null){
            for (int i=0; i<array.length(); i++){
                remark.add(array.optString(i));
            }
        }
    }
}
