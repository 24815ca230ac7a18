/*
 * Contract for a pull-to-refresh header that follows drag deltas, reports from onRelease whether a
 * refresh begins, and supplies its view and visible height.
 */
package com.zendevo.tqmp.widget.lrecycler.interfaces;

import android.view.View;

public interface IRefreshHeader {

    final static int STATE_NORMAL = 0;
    final static int STATE_RELEASE_TO_REFRESH = 1;
    final static int STATE_REFRESHING = 2;
    final static int STATE_DONE = 3;

    void onPrepare();
    void onReset();//重置
    void onRefreshing();//加载中
    void onMove(float delta,float dragRate);
    boolean onRelease();//下拉释放
    int getVisibleHeight();//可视高度
    View getHeaderView();
    void refreshComplete();
}
