/*
 * Reads four account counts from a JSON object into strings, each taken from the "count" string of
 * a nested object under its own key, then exposed through plain getters and setters. The key
 * "couponList" feeds the coupon field.
 */
package com.zendevo.tqmp.model.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HaveInfo {
    private String redPacket;
    private String integral;
    private String balance;
    private String coupon;

    public String getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(String redPacket) {
        this.redPacket = redPacket;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    /**
     * A null object or an absent key leaves that field null. All four reads share one try, so a
     * JSONException, such as "balance" holding no nested object or no "count", ends parsing at
     * that key and leaves it and every later field null.
     */
    public HaveInfo(JSONObject jsonObject){
        if(jsonObject != null){
            try {
                if(jsonObject.has("red_packet")){
                    redPacket = jsonObject.getJSONObject("red_packet").getString("count");
                }

                if(jsonObject.has("integral")){
                    integral = jsonObject.getJSONObject("integral").getString("count");
                }

                if(jsonObject.has("balance")){
                    balance = jsonObject.getJSONObject("balance").getString("count");
                }

                if(jsonObject.has("couponList")){
                    coupon = jsonObject.getJSONObject("couponList").getString("count");
                }
            } catch (JSONException e) {
                e.toString();
            }
        }
    }
}
