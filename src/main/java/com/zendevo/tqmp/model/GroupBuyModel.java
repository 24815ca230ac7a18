/*
 * Pairs a group-buy tab's title with its single goods. Gson fills both, and good is null when the
 * JSON has no such key.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * A group-buy tab (Gson): its title and goods.
 */
public class GroupBuyModel implements Serializable {
    private String title;
    private GoodModelInGroupBuy good;

    public String getTitle() {
        return title;
    }

    public GoodModelInGroupBuy getGood() {
        return good;
    }
}
