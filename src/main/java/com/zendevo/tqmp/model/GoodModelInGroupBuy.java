/*
 * Read-only holder for one group-buy goods. The price stays the raw JSON string, so callers
 * convert the cents before showing it.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * Goods of a group-buy session (Gson); price in cents.
 */
public class GoodModelInGroupBuy implements Serializable {
    private String images;
    private String name;
    private String price;

    public String getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
