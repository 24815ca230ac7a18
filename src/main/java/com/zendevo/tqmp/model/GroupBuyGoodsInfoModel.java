/*
 * Parses the product shown inside a group buy, copying text fields as strings, turning price from
 * cents into a two-decimal string and building one ImagesModel per element of images.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyGoodsInfoModel implements Serializable {

    public GroupBuyGoodsInfoModel(JSONObject jsonObject) {
        // Created before the null check, so images is never null.
        images = new ArrayList<ImagesModel>();
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            img_list = jsonObject.optString("img_list");
            sec_name = jsonObject.optString("sec_name");
            // For example "2500" becomes "25.00". The key must be numeric, since parseDouble
            // throws NumberFormatException on the "" a missing key gives.
            price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price"))/100);
            content = jsonObject.optString("content");
            avg_score = jsonObject.optString("avg_score");
            praise = jsonObject.optString("praise");
            evaluate_number = jsonObject.optString("evaluate_number");
            is_collection = jsonObject.optString("is_collection");
            JSONArray imagesArray = jsonObject.optJSONArray("images");
            if (imagesArray != null && imagesArray.length() > 0) {
                for (int j = 0; j < imagesArray.length(); j++) {
                    // optJSONObject returns null for non-object elements, and ImagesModel then
                    // keeps null fields.
                    images.add(new ImagesModel(imagesArray.optJSONObject(j)));
                }
            }
        }
    }

    public List<ImagesModel> images;


    public String id;
    public String name;
    public String sec_name;
    public String price;
    public String img_list;
    public String content;
    public String avg_score;
    public String praise;
    public String evaluate_number;

    public String is_collection;



}
