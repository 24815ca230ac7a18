/*
 * Gson fills the fields from JSON keys of the same names. can_get is the only field with a setter,
 * so a screen can change a coupon's shown state locally. Being Serializable, it can travel in
 * Intent extras or Bundles.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * A shop coupon offered on the goods and cart pages (Gson). can_get "0" means already taken.
 */
public class CouponInDialog implements Serializable {
    private String id;
    private String seller_name;
    private String can_get;
    private String time_str;
    private String show_price;
    private String show_condition;

    public String getId() {
        return id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getCan_get() {
        return can_get;
    }

    public void setCan_get(String can_get) {
        this.can_get = can_get;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getShowPrice() {
        return show_price;
    }

    public String getShowCondition() {
        return show_condition;
    }
}
