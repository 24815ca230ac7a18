/*
 * Read-only holder for the home page's fresh-goods block. Gson fills both fields from JSON keys of
 * the same names, and a missing key leaves its field null.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Home page "freshgood" section (Gson): title image and goods.
 */
public class FreshGoodsDataModel implements Serializable {
    private String title_img;
    private List<SimpleGoodModel> goods;

    public String getTitle_img() {
        return title_img;
    }

    public List<SimpleGoodModel> getGoods() {
        return goods;
    }
}
