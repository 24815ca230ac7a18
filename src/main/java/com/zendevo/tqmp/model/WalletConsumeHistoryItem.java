/*
 * One wallet record filled by Gson. Every field, the amount included, stays a string, so the
 * direction of the money comes from type rather than from consume_num.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * A wallet record (Gson): type "1"/"2" are money in, others money out.
 */
public class WalletConsumeHistoryItem implements Serializable {
    private String type;
    private String type_str;
    private String create_time;
    private String consume_num;

    public String getType() {
        return type;
    }

    public String getTypeStr() {
        return type_str;
    }

    public String getCreateTime() {
        return create_time;
    }

    public String getConsumeNum() {
        return consume_num;
    }
}
