/*
 * Holds one activity record parsed from a JSON object, with the good attached to it built as a
 * GoodModel from the nested "good" object. Every field is public and is set once, in the
 * constructor.
 */
package com.zendevo.tqmp.model.mainpage;

import com.zendevo.tqmp.model.GoodModel;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivityModel implements Serializable {
    public String id;
    public String activity_type;
    public String name;
    public String activity_object;
    public String object_id;
    public String url;
    public String use_time_interval;
    public long start_time;
    public long end_time;
    public String status;
    public String use_price;
    public String price;
    public String use_stock;
    public String stock_number;
    public String send_price_type;
    public long create_time;
    public long update_time;
    public long timestamp;
    public GoodModel goodModel;

    /**
     * Missing keys give "" for strings and 0 for times, as optString and optLong do; a null object
     * leaves strings and goodModel null and longs 0. The timestamp field is not read from JSON but
     * copied from the time argument.
     */
    public ActivityModel(JSONObject object ,long time){
        if(object != null){
            id = object.optString("id");
            activity_type = object.optString("activity_type");
            name = object.optString("name");
            activity_object = object.optString("activity_object");
            object_id = object.optString("object_id");
            url = object.optString("url");
            use_time_interval = object.optString("use_time_interval");
            start_time = object.optLong("start_time");
            end_time = object.optLong("end_time");
            status = object.optString("status");
            use_price = object.optString("use_price");
            price = object.optString("price");
            use_stock = object.optString("use_stock");
            stock_number = object.optString("stock_number");
            send_price_type = object.optString("send_price_type");
            create_time = object.optLong("create_time");
            update_time = object.optLong("update_time");
            timestamp = time;
            goodModel = new GoodModel(object.optJSONObject("good"));
        }
    }
}
