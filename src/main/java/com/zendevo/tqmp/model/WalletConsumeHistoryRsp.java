/*
 * One page of wallet records. all_page carries the total page count, so a pager can tell whether
 * more pages remain.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of wallet records (Gson).
 */
public class WalletConsumeHistoryRsp implements Serializable {
    private List<WalletConsumeHistoryItem> lists;
    private int all_page;

    public List<WalletConsumeHistoryItem> getLists() {
        return lists;
    }

    public int getAllPage() {
        return all_page;
    }
}
