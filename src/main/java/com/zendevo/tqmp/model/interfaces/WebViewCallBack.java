/*
 * Callback interface a web view's host implements to act on page requests: storage get, set and
 * remove, title changes, user and share info, payment and order confirmation, order lists, closing
 * or loading a web view and starting intents. Several methods also take a callback string
 * alongside their data.
 */
package com.zendevo.tqmp.model.interfaces;

import android.content.Intent;

public interface WebViewCallBack {

    void onSetStorage(String key, String value, String callback);

    void onRemoveStorage(String key, String callback);

    void onChangeWebviewTitle(String title);

    void onSetUserInfo(String uid, String token, String network, String phone, String callBack);

    void onSetShareInfo(String image, String title, String desc, String link);

    void onPickUpShareInfo(String image, String title, String desc, String link);

    void onPickUpPay(String orderId,String payType,String orderType);

    void goOrderList(String msg);

    void onCloseWebview();

    void onStartIntent(Intent intent, int requestCode);

    void onGetStorage(String key, String callback);

    void onAddCallBackMap(String key, String callBack);

    void onLoadend();

    void onPickUpConfirmOrder(String orderId);

    void onLoadNewWebView(String url);

}
