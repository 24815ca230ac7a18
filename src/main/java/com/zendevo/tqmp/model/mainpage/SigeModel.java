/*
 * Holds a title image and up to four fixed icon slots, s1 to s4, read from keys of the same names.
 * Each slot is filled only when its icon passes the time window check against the given timestamp,
 * so a slot can be null either because its key was absent or because the icon is out of window.
 * checkShow then tells whether any slot survived.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SigeModel implements Serializable {
    public String title_img;
    public IconModel s1;
    public IconModel s2;
    public IconModel s3;
    public IconModel s4;

    public SigeModel(JSONObject object,long timestamp){
        if(object != null){
            // A failing getString is printed and title_img stays null; the slots are still parsed.
            if(object.has("title_img")){
                try {
                    title_img = object.getString("title_img");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(object.has("s1")){
                // If s1 holds no JSON object, IconModel gets null and keeps zero times, so the
                // slot is filled with an entry whose strings are null.
                IconModel iconModel = new IconModel(object.optJSONObject("s1"));
                // Slot rule: zero start and end always fills the slot; otherwise the timestamp
                // must fall within both inclusive bounds, so timestamp 150 with a window of 100 to
                // 200 fills it, while 250 leaves it null.
                if (iconModel.start_time == 0 && iconModel.end_time == 0){
                    s1 = iconModel;
                }else{
                    if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time) {
                        s1 = iconModel;
                    }
                }
            }

            if(object.has("s2")){
                IconModel iconModel = new IconModel(object.optJSONObject("s2"));
                if (iconModel.start_time == 0 && iconModel.end_time == 0){
                    s2 = iconModel;
                }else{
                    if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time) {
                        s2 = iconModel;
                    }
                }
            }

            if(object.has("s3")){
                IconModel iconModel = new IconModel(object.optJSONObject("s3"));
                if (iconModel.start_time == 0 && iconModel.end_time == 0){
                    s3 = iconModel;
                }else{
                    if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time) {
                        s3 = iconModel;
                    }
                }
            }

            if(object.has("s4")){
                IconModel iconModel = new IconModel(object.optJSONObject("s4"));
                if (iconModel.start_time == 0 && iconModel.end_time == 0){
                    s4 = iconModel;
                }else{
                    if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time) {
                        s4 = iconModel;
                    }
                }
            }
        }
    }

    /**
     * False only when all four slots ended up null, whether absent from the JSON or out of window.
     */
    public boolean checkShow(){
        if (s1 == null && s2 == null && s3 == null && s4 == null){
            return false;
        }
        return true;
    }
}
