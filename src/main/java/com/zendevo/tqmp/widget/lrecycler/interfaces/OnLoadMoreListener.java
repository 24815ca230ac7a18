/*
 * Single no-argument callback for a load-more request.
 */
package com.zendevo.tqmp.widget.lrecycler.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
