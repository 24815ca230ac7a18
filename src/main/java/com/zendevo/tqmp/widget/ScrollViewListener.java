/*
 * This callback receives a ScrollView's new and previous horizontal and vertical scroll offsets.
 */
package com.zendevo.tqmp.widget;

import android.widget.ScrollView;

/**
 * 监听ScrollView滚动位置
 */
public interface ScrollViewListener {

    void onScrollChanged(ScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
