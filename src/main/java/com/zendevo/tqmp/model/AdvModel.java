/*
 * Gson fills adv_img and android_link from JSON keys of the same names, and the class exposes only
 * getters.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * Category page banner (Gson): image and link.
 */
public class AdvModel implements Serializable {
    private String adv_img;
    private String android_link;

    public String getAdvImg() {
        return adv_img;
    }

    public String getAndroidLink() {
        return android_link;
    }
}
