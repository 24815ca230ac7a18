/*
 * Single no-argument callback for a refresh request.
 */
package com.zendevo.tqmp.widget.lrecycler.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
