/*
 * Holds the body of one message read from JSON. All fields are kept as strings, including numeric
 * codes such as type and resource_type, so comparisons must be made against text such as "1".
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageInfo implements Serializable {

    /**
     * A null object leaves every field null; a missing key yields an empty string.
     */
    public MessageInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            content = jsonObject.optString("content");
            title = jsonObject.optString("title");
            type = jsonObject.optString("type");
            image = jsonObject.optString("image");
            resource_type = jsonObject.optString("resource_type");
            resource_id = jsonObject.optString("resource_id");
            resource_url = jsonObject.optString("resource_url");
            status = jsonObject.optString("status");
            create_time = jsonObject.optString("create_time");
            url = jsonObject.optString("url");
        }
    }

    public String id;
    public String content;
    public String title;
    public String type;//int  信息类型 1：客服介入（不可删除） 2：系统
    public String image;//图片
    public String resource_type; //资源类型 1：订单 2：商品
    public String resource_id;//资源id
    public String resource_url;//资源地址  type为2为网址链接
    public String status;//1系统 0用户
    public String create_time;
    public String url;


}
