/*
 * Holds one tracking-history entry (time, remark and location) parsed from JSON. A null object
 * leaves the fields null, and missing keys give empty strings.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpressItemModel implements Serializable {
    public String datetime;//发货时间
    public String remark;//标记
    public String zone;//地域

    public ExpressItemModel(JSONObject jsonObject){
        if(jsonObject!=null){
            datetime = jsonObject.optString("datetime");
            remark = jsonObject.optString("remark");
            zone = jsonObject.optString("zone");
        }
    }
}
