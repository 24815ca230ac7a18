/*
 * Coupon ad shown at start-up, filled by Gson. All three values are display strings returned as
 * they are, so price is not parsed here.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;

/**
 * The start-up coupon ad for guests (Gson): condition, amount and validity text.
 */
public class MainAdModel implements Serializable {
    private String condition;
    private String price;
    private String time;

    public String getCondition() {
        return condition;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
