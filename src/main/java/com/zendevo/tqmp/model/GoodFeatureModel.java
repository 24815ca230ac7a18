/*
 * Read-only holder for one feature tag of a goods. Gson fills both fields from the JSON keys name
 * and desc.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * A feature tag of a goods (Gson): name and description.
 */
public class GoodFeatureModel implements Serializable {
    public String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
