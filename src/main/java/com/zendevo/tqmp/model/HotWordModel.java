/*
 * Wraps one hot-search entry, copying id and hotwords from JSON as strings; a missing key gives an
 * empty string.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HotWordModel implements Serializable {

    public HotWordModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            hotwords = jsonObject.optString("hotwords");
        }
    }

    public String id;
    public String hotwords;
}
