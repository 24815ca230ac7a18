/*
 * Holds a title image and up to five fixed icon slots, s1 to s5, each read from the key of the
 * same name. A slot is kept only when its icon has no window (start and end both 0) or the given
 * timestamp falls inside its inclusive window; otherwise it stays null. checkShow lets a reader
 * skip the model when no slot survived.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WugeModel implements Serializable {
    /**
     * Null when the key is absent or its getString fails; the slots are parsed either way.
     */
    public String title_img;
    public IconModel s1;
    public IconModel s2;
    public IconModel s3;
    public IconModel s4;
    public IconModel s5;

    public WugeModel(JSONObject object,long timestamp){
        if(object != null){
            if(object.has("title_img")){
                try {
                    title_img = object.getString("title_img");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each slot is independent: one out-of-window icon leaves only that slot null, and the
            // other slots are filled or dropped on their own windows.
            if(object.has("s1")){
                // A key whose value is not a JSON object gives IconModel null, which keeps zero
                // times, so the slot is filled with an entry whose strings are null.
                IconModel iconModel = new IconModel(object.optJSONObject("s1"));
                // With timestamp 300, a window of 100 to 300 keeps the icon because the end bound
                // is inclusive, while a window of 100 to 299 drops it.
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

            // The fifth slot follows the same window rule as s1 to s4.
            if(object.has("s5")){
                IconModel iconModel = new IconModel(object.optJSONObject("s5"));
                if (iconModel.start_time == 0 && iconModel.end_time == 0){
                    s5 = iconModel;
                }else{
                    if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time) {
                        s5 = iconModel;
                    }
                }
            }
        }
    }

    /**
     * True when any of s1 to s5 is set.
     */
    public boolean checkShow(){
        // AppIndexModel adds a WugeModel to allData without calling this, so the check falls to
        // whoever reads that list.
        if (s1 == null && s2 == null && s3 == null && s4 == null && s5 == null){
            return false;
        }
        return true;
    }
}
