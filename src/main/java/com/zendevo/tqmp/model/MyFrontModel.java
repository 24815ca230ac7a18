/*
 * Holds one display entry (id, name, icon, link, sort place, status) copied from a JSON object;
 * optString and optInt turn absent keys into empty strings and zero. The three local fields are
 * never read from JSON and keep their defaults unless other code sets them.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MyFrontModel implements Serializable {
    public String id; //	大图标ID
    public String name; //	大图标名称
    public String icon; //	大图标
    public String link; //	大图标地址
    public int place; //	排序
    public String status; //	状态
    public String create_time; //	创建时间
    public int localSourceId = 0;
    public boolean isLocal = false;
    public String localLink = "";

    public MyFrontModel(){}

    /**
     * With null input every JSON-backed string stays null and place stays 0.
     */
    public MyFrontModel(JSONObject jsonObject){
        if (jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.name = jsonObject.optString("name");
            this.icon = jsonObject.optString("icon");
            this.link = jsonObject.optString("link");
            this.place = jsonObject.optInt("place");
            this.status = jsonObject.optString("status");
            this.create_time = jsonObject.optString("create_time");
        }
    }
}
