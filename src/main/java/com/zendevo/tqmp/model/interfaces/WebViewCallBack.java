package com.zendevo.tqmp.model.interfaces;

import android.content.Intent;

/**
 * Host-side handlers for requests raised from web content shown in a WebView. Each method covers
 * one kind of request, such as storage, titles, sharing, payment or navigation.
 */
public interface WebViewCallBack {

    void onSetStorage(String key, String value, String callback);

    void onRemoveStorage(String key, String callback);

    void onChangeWebviewTitle(String title);

    void onSetUserInfo(String token, String avatar, String nickname, String top_id, String is_top);

    void onSetShareInfo(String name, String desc, String link, String imgUrl);

    void onPickUpShareInfo(String name, String desc, String link, String imgUrl);

    void onPickUpPay(String type,String orderId,String order_type);

    void goOrderList(String msg);

    void onCloseWebview();

    void onStartIntent(Intent intent, int requestCode);

    void onGetStorage(String key, String callback);

    void onAddCallBackMap(String key, String callBack);

    void onLoadend();

    void onPickUpConfirmOrder(String orderId);

    void onLoadNewWebView(String url);

}
