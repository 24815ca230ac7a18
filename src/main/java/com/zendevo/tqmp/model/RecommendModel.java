/*
 * Home page recommendation block filled by Gson. Unlike its sibling models it is not Serializable,
 * and its goods are Goods objects.
 */
package com.zendevo.tqmp.model;

import java.util.List;

/**
 * Home page "poprecommend" section (Gson): title image and goods.
 */
public class RecommendModel {
    private String title_img;
    private List<Goods> goods;

    public String getTitle_img() {
        return title_img;
    }

    public List<Goods> getGoods() {
        return goods;
    }
}
