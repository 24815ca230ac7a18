/*
 * Read-only short form of a goods, filled by Gson. Every value stays a string, so callers parse
 * and scale the prices in cents, and a missing key leaves its field null.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * A goods in short (Gson), in a shop's goods_three and the home page; prices in cents.
 */
public class SimpleGoodModel implements Serializable {
    private String id;
    private String name;
    private String img;
    private String img_list;
    private String price;
    private String market_price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * img_list comes back as one raw string, kept apart from the single img.
     */
    public String getImageList() {
        return img_list;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return market_price;
    }
}
