/*
 * Image, word and name strings from one JSON object; missing keys become "" and a null object
 * leaves all three null.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;

import org.json.JSONObject;

public class MainStaticModel implements Serializable {
    public String image;
    public String word;
    public String name;

    public MainStaticModel(JSONObject object){
        if(object != null){
            image = object.optString("image");
            word = object.optString("word");
            name = object.optString("name");
        }
    }
}
