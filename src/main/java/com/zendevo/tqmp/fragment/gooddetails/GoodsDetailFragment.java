/*
 * Shows the goods' HTML content in a WebView created in code. getGoodsDetailModel loads it; it is
 * called from onCreateView and again by whoever receives the model later. Before the view exists
 * it does nothing.
 */
package com.zendevo.tqmp.fragment.gooddetails;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.model.GoodsDetailModel;

/**
 * 商品详情（图文）：显示商品的 content
 */
public class GoodsDetailFragment extends Fragment {

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        // 数据可能先于页面到达
        getGoodsDetailModel();
        return webView;
    }

    public void getGoodsDetailModel() {
        if (webView != null && getActivity() instanceof NormalGoodsDetailActivity) {
            GoodsDetailModel goodsDetailModel = ((NormalGoodsDetailActivity) getActivity()).getGoodsDetailModel();
            if (goodsDetailModel != null) {
                // The style lets images shrink to the screen width while keeping their aspect
                // ratio. With a null base URL the page loads as about:blank, so relative links in
                // the content have nothing to resolve against.
                webView.loadDataWithBaseURL(null, "<style>img{max-width:100%;height:auto}</style>" + goodsDetailModel.content,
                        "text/html", "utf-8", null);
            }
        }
    }
}
