/*
 * One linked image entry with name, links, secondary name and an optional time window, read field
 * by field from JSON.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;

import org.json.JSONObject;

public class IconModel implements Serializable {
    public String image;
    public String name;
    public String link;
    public String wx_link;
    public long start_time;
    public long end_time;
    public String is_range;
    public String sec_name;

    public IconModel(JSONObject object){
        if(object != null){
            image = object.optString("image");
            name = object.optString("name");
            link = object.optString("link");
            wx_link = object.optString("wx_link");
            // Absent times become 0; the section models treat start and end both 0 as no window,
            // so an entry lacking both is always shown.
            start_time =  object.optLong("start_time");
            end_time =  object.optLong("end_time");
            is_range = object.optString("is_range");
            sec_name = object.optString("sec_name");
        }
    }
}
