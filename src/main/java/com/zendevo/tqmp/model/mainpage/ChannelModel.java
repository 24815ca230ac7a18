/*
 * Wraps the ticker's headline list. Gson fills list from the key of that name and leaves it null
 * if the key is absent.
 */
package com.zendevo.tqmp.model.mainpage;

import java.io.Serializable;
import java.util.List;

/**
 * Home page "toutiao" section (Gson): the ticker's headlines.
 */
public class ChannelModel implements Serializable {
    private List<ChannelDataModel> list;

    public List<ChannelDataModel> getList() {
        return list;
    }
}
