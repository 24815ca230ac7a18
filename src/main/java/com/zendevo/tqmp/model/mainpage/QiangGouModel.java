/*
 * Home page time-limit block. Gson fills status, the times and goods; the caller then stores the
 * server's current time with setTime so readers can compare it with start_time and end_time.
 */
package com.zendevo.tqmp.model.mainpage;

import com.zendevo.tqmp.model.TimeLimitGoodsModel;

import java.io.Serializable;
import java.util.List;

/**
 * Home page "timelimit" section (Gson): status 1 running, 2 ended, else not started; times in
 * seconds, time being the server's now (set by the caller).
 */
public class QiangGouModel implements Serializable {
    public int status;
    public long start_time;
    public long end_time;
    public long time;
    private List<TimeLimitGoodsModel> goods;

    public void setTime(long time) {
        this.time = time;
    }

    public List<TimeLimitGoodsModel> getGoods() {
        return goods;
    }
}
