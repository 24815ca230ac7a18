/*
 * One ticker headline filled by Gson. Camel-case getters expose the keys add_hot, add_title and
 * link as raw strings, with no parsing.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;

/**
 * One headline of the home page's news ticker (Gson).
 */
public class ChannelDataModel implements Serializable {
    private String add_hot;
    private String add_title;
    private String link;

    public String getAddHot() {
        return add_hot;
    }

    public String getAddTitle() {
        return add_title;
    }

    public String getLink() {
        return link;
    }
}
