/*
 * Holds one product image record copied from JSON. A null object leaves all four fields null,
 * while a missing key gives an empty string.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ImagesModel implements Serializable {

    public ImagesModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            good_id = jsonObject.optString("good_id");
            resource_name = jsonObject.optString("resource_name");
            create_time = jsonObject.optString("create_time");
        }
    }

    public String id;//图片id
    public String good_id;//商品id
    public String resource_name;//地址
    public String create_time;//创建时间
}
