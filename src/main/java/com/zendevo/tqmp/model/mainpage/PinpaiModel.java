/*
 * Parses a titled section of icons with header strings, filtering its list by the given timestamp.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinpaiModel implements Serializable {
    public ArrayList<IconModel> list = new ArrayList<>();
    public String icon;
    public String name;
    public String sec_name;
    public String title_img;

    public PinpaiModel(JSONObject object,long timestamp){
        if(object != null){
            icon = object.optString("icon");
            name = object.optString("name");
            sec_name = object.optString("sec_name");
            title_img = object.optString("title_img");

            JSONArray array = object.optJSONArray("list");
            if(array != null && array.length() > 0){
                for(int i=0;i<array.length();i++){
                    IconModel iconModel = new IconModel(array.optJSONObject(i));
                    // Both times 0 keeps an icon; otherwise timestamp must lie in start_time to
                    // end_time, inclusive. With timestamp 500 and a window of 600 to 900, the icon
                    // is dropped because 500 < 600.
                    if (iconModel.start_time == 0 && iconModel.end_time == 0){
                        list.add(iconModel);
                        continue;
                    }
                    if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time){
                        list.add(iconModel);
                    }
                }
            }
        }
    }
}
