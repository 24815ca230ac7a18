/*
 * Parses a titled section of goods areas: four header strings plus one GoodAreaModel for each
 * entry of the "list" array.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodAreaListModel implements Serializable {
    public List<GoodAreaModel> goodAreaModelList = new ArrayList<>();
    public String icon;
    public String name;
    public String sec_name;
    public String title_img;

    /**
     * Every list entry is kept in order with no time filtering here; each GoodAreaModel carries
     * its own start and end times. A null object leaves the header strings null and the list
     * empty.
     */
    public GoodAreaListModel(JSONObject object,long timestamp){
        if(object != null){
            icon = object.optString("icon");
            name = object.optString("name");
            sec_name = object.optString("sec_name");
            title_img = object.optString("title_img");

            JSONArray array = object.optJSONArray("list");
            if(array != null && array.length() > 0){
                for (int i=0;i<array.length();i++){
                    GoodAreaModel model = new GoodAreaModel(array.optJSONObject(i));
                    goodAreaModelList.add(model);
                }
            }
        }
    }
}
