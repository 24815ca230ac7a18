/*
 * Holds one third-level category filled by Gson. id and name also have setters so code can build
 * or relabel an entry, while icon stays read-only.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * Third-level category (Gson): id, name and icon.
 */
public class Level3ProductType implements Serializable {
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }
}
