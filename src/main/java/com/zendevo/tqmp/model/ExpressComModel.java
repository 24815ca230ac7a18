/*
 * Holds one shipment's courier code and tracking number parsed from JSON. A null object leaves all
 * three fields null.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpressComModel implements Serializable {
    public String id;//id号
    public String com;//快递简称
    public String no;//快递单号

    public ExpressComModel(JSONObject jsonObject){
        if(jsonObject!=null){
            id = jsonObject.optString("id");
            com = jsonObject.optString("com");
            no = jsonObject.optString("no");
        }
    }
}
