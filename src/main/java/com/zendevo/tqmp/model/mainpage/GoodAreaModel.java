/*
 * One goods area: an image, a time window, an is_range string and the Goods built from each entry
 * of its "goods" array.
 */
package com.zendevo.tqmp.model.mainpage;

import com.zendevo.tqmp.model.Goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodAreaModel implements Serializable {
    public String image;
    public long start_time;
    public long end_time;
    public String is_range;
    public List<Goods> goods = new ArrayList<>();

    /**
     * Missing times read as 0 and missing strings as ""; a null object or missing goods array
     * leaves goods as an empty list, never null.
     */
    public GoodAreaModel(JSONObject object){
        if(object != null){
            image = object.optString("image");
            start_time = object.optLong("start_time");
            end_time = object.optLong("end_time");
            is_range = object.optString("is_range");

            JSONArray array = object.optJSONArray("goods");
            if(array != null && array.length() > 0){
                for (int i=0;i<array.length();i++){
                    Goods goodsBean = new Goods(array.optJSONObject(i));
                    goods.add(goodsBean);
                }
            }
        }
    }
}
