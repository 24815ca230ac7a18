/*
 * Describes one recharge option for Gson, which fills the private fields by reflection. The
 * SerializedName annotations map the JSON keys recharge_price and largess_price onto camel-case
 * String fields, and the short keys r_p and l_p onto the int fields rp and lp. The getters and
 * setters return and store the values unchanged.
 */
package com.zendevo.tqmp.model;

import com.google.gson.annotations.SerializedName;

public class RechargeItemModel {
    private String id;
    @SerializedName("recharge_price")
    private String rechargePrice;
    @SerializedName("largess_price")
    private String largessPrice;
    private String status;
    /**
     * When r_p or l_p is absent from the JSON, Gson leaves the int at 0.
     */
    @SerializedName("r_p")
    private int rp;
    @SerializedName("l_p")
    private int lp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRechargePrice() {
        return rechargePrice;
    }

    public void setRechargePrice(String rechargePrice) {
        this.rechargePrice = rechargePrice;
    }

    public String getLargessPrice() {
        return largessPrice;
    }

    public void setLargessPrice(String largessPrice) {
        this.largessPrice = largessPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRp() {
        return rp;
    }

    public void setRp(int rp) {
        this.rp = rp;
    }

    public int getLp() {
        return lp;
    }

    public void setLp(int lp) {
        this.lp = lp;
    }
}
