/*
 * One time-limit session as Gson fills it. start_time and end_time are plain seconds, status picks
 * the session's state, and status_str holds ready-made text for it.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.List;

/**
 * A time-limit session (Gson): status 0 not started, 1 running, 2 ended; times in seconds.
 */
public class TimeLimitModel implements Serializable {
    private long start_time;
    private long end_time;
    private int status;
    private String status_str;
    /**
     * Null when the JSON has no goods key, so readers check it before iterating.
     */
    private List<GoodModelInTimeLimit> goods;

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public List<GoodModelInTimeLimit> getGoods() {
        return goods;
    }
}
