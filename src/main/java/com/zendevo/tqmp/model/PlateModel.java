/*
 * Builds a plate record and its list of ad images from a JSON object. The outer constructor copies
 * the plate's text fields, then turns each element of the "images" array into an inner
 * PlateAdModel tied to this plate, so an ad is created through an existing PlateModel. Keys
 * missing from the object come back from optString as empty strings, not null.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlateModel implements Serializable {

    public String id;
    public String name;
    public String platform;
    public String start_time;
    public String end_time;
    public String status;
    public List<PlateAdModel> plateAdModels = new ArrayList<PlateAdModel>();

    public PlateModel() {
    }

    /**
     * A null object leaves every String field null and the ad list empty.
     */
    public PlateModel(JSONObject jsonObject) {

        if (jsonObject != null) {

            try {
                this.id = jsonObject.optString("id");
                this.name = jsonObject.optString("name");
                this.platform = jsonObject.optString("platform");
                this.start_time = jsonObject.optString("start_time");
                this.end_time = jsonObject.optString("end_time");
                this.status = jsonObject.optString("status");

                plateAdModels.clear();
                JSONArray jsonArray = jsonObject.optJSONArray("images");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Elements are read in array order; if reading one throws JSONException,
                        // the loop stops and the ads already added are kept, because the catch
                        // below does nothing.
                        plateAdModels.add(new PlateAdModel((JSONObject) jsonArray.get(i)));
                    }
                }

            } catch (JSONException e) {
            }


        }

    }


    /**
     * As a non-static inner class, each ad holds a reference to its enclosing PlateModel, and Java
     * serialization writes that plate along with the ad.
     */
    public class PlateAdModel implements Serializable {
        public String id;
        public String ad_id;
        public String resource_name;
        public String link;
        public String image;

        public PlateAdModel() {
        }

        public PlateAdModel(JSONObject jsonObject) {

            if (jsonObject != null) {

                this.id = jsonObject.optString("id");
                this.ad_id = jsonObject.optString("ad_id");
                this.resource_name = jsonObject.optString("resource_name");
                this.link = jsonObject.optString("link");
                this.image = jsonObject.optString("image");

            }

        }
    }


}
