/*
 * Holds one feature tag parsed from JSON, with every value kept as the server's string. A null
 * object leaves every field null, while missing keys become empty strings.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CharacModel implements Serializable {
    public String id;//特色标签ID号
    public String name;//特色名称
    public String icon;//特色标签的icon
    public String status;//是否生效
    public String create_time;//创建时间

    public CharacModel(JSONObject jsonObject){
        if(jsonObject != null) {
            id =  jsonObject.optString("id");
            name =  jsonObject.optString("name");
            status =  jsonObject.optString("status");
            create_time =  jsonObject.optString("create_time");
            icon =  jsonObject.optString("icon");
        }
    }
}
