/*
 * Holds one shipping address parsed from a JSON object, copying each key into a public String
 * field of the same name. Province, city and district appear twice: once as raw values and once as
 * the _str variants read from their own keys. Any missing key becomes an empty string through
 * optString, and a null object leaves every field null.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ShipAddressModel implements Serializable {

    public String id;
    public String uid;
    public String province;
    public String city;
    public String district;
    public String address;
    public String is_default;
    public String telphone;
    public String consignee;
    public String status;
    public String create_time;
    public String update_time;
    public String province_str;
    public String city_str;
    public String district_str;


    public ShipAddressModel(JSONObject jsonObject) {

        if (jsonObject != null) {

            this.id = jsonObject.optString("id");
            this.uid = jsonObject.optString("uid");
            this.province = jsonObject.optString("province");
            this.city = jsonObject.optString("city");
            this.district = jsonObject.optString("district");
            this.address = jsonObject.optString("address");
            // is_default stays as text, so a check for the default address compares against the
            // string the server sends.
            this.is_default = jsonObject.optString("is_default");
            this.telphone = jsonObject.optString("telphone");
            this.consignee = jsonObject.optString("consignee");
            this.status = jsonObject.optString("status");
            this.create_time = jsonObject.optString("create_time");
            this.update_time = jsonObject.optString("update_time");
            this.province_str = jsonObject.optString("province_str");
            this.city_str = jsonObject.optString("city_str");
            this.district_str = jsonObject.optString("district_str");

        }

    }


}
