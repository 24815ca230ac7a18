/*
 * Read-only goods of the home page's time-limit block, filled by Gson. Camel-case getters expose
 * the keys image_list and market_price as raw strings.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * Goods of the home page's time-limit section (Gson); prices in cents.
 */
public class TimeLimitGoodsModel implements Serializable {
    private String image_list;
    private String price;
    private String market_price;

    public String getImageList() {
        return image_list;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return market_price;
    }
}
