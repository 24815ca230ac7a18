/*
 * Holds one banner entry read from JSON. Each key is copied with optString, so a missing key
 * becomes an empty string, while a null object leaves all fields null.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HeaderBannerModel implements Serializable {

    /**
     * The time and status fields stay the raw strings from the server; nothing here parses them.
     */
    public HeaderBannerModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            platform = jsonObject.optString("platform");
            img = jsonObject.optString("img");
            link = jsonObject.optString("link");
            place = jsonObject.optString("place");
            start_time = jsonObject.optString("start_time");
            end_time = jsonObject.optString("end_time");
            status = jsonObject.optString("status");
            title = jsonObject.optString("title");
        }
    }
    public String id;
    public String platform;
    public String img;
    public String link;
    public String place;
    public String start_time;
    public String end_time;
    public String status;
    public String title;
}
