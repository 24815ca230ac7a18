/*
 * Parses a named section holding a list of icons, keeping only icons whose time window includes
 * the given time.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HengxiangListModel implements Serializable {
    public List<IconModel> list  = new ArrayList<>();
    public String name;
    public String sec_name;
    public String icon;

    public HengxiangListModel(JSONObject object,long time){
        if(object != null){
            name = object.optString("name");
            sec_name = object.optString("sec_name");
            icon = object.optString("icon");
            JSONArray array = object.optJSONArray("list");
            if(array != null && array.length() > 0){
                for (int i =0;i<array.length();i++){
                    IconModel iconModel = new IconModel(array.optJSONObject(i));
                    // Icons with start and end both 0 are kept unconditionally; others need
                    // start_time <= time <= end_time. Kept entries stay in input order, so list
                    // may be shorter than the JSON array, or empty.
                    if (iconModel.start_time == 0 && iconModel.end_time == 0){
                        list.add(iconModel);
                        continue;
                    }
                    if (time >= iconModel.start_time && time <= iconModel.end_time){
                        list.add(iconModel);
                    }
                }
            }
        }
    }
}
