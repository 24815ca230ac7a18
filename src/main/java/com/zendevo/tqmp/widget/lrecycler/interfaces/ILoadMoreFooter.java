/*
 * Callbacks through which a list footer shows load-more states and supplies its view.
 */
package com.zendevo.tqmp.widget.lrecycler.interfaces;

import android.view.View;

public interface ILoadMoreFooter {
    void onReset();//重置
    void onLoading();//加载中
    void onNoMore();//没有更多数据
    void onComplete();//加载完成
    View getFootView();
}
