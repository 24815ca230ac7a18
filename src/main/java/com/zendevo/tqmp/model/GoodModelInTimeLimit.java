/*
 * Read-only holder for one goods in a time-limit session, filled by Gson. Both prices stay strings
 * in cents and are parsed by whoever shows them.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * Goods of a time-limit session (Gson); prices in cents.
 */
public class GoodModelInTimeLimit implements Serializable {
    private String id;
    private String image_list;
    private String name;
    private String origin_price;
    private String seckill_price;

    public String getId() {
        return id;
    }

    /**
     * Exposes the JSON key image_list under a camel-case getter, returning the value as one
     * unparsed string.
     */
    public String getImageList() {
        return image_list;
    }

    public String getName() {
        return name;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getSeckill_price() {
        return seckill_price;
    }
}
