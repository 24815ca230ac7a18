package com.zendevo.tqmp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;

import com.zendevo.tqmp.acitity.CategoryProductActvity;
import com.zendevo.tqmp.acitity.CollectActivity;
import com.zendevo.tqmp.acitity.DiscountActivity;
import com.zendevo.tqmp.acitity.GroupBuyDetailActivity;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.LogisticsInfoActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.acitity.MyAddressActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.RechargeActivity;
import com.zendevo.tqmp.acitity.RefundActivityV2;
import com.zendevo.tqmp.acitity.SearchProductActivity;
import com.zendevo.tqmp.acitity.ShopActivity;
import com.zendevo.tqmp.acitity.WebViewActivity;
import com.zendevo.tqmp.model.interfaces.WebViewCallBack;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers: each call works only from its arguments, the login check and the user
 * data stored in preferences.
 */
public class WebviewDelegate {

    private static final String TAG = "WebviewDelegate";

    public static boolean checkH5Url(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("tqmp://")) {
            return false;
        }
        return true;
    }

    public static void startWebJump(Context from, String url, WebViewCallBack iCallBack) {
        if (from == null || TextUtils.isEmpty(url) || !url.startsWith("tqmp://")) {
            return;
        }
        // Checked first, so a link containing the refund path is handled here even if it also
        // looks like another command.
        if (url.contains("v1/good/goodRefund")) {
            //H5调用退货退款功能
            String slide = url.split("//")[1];
            String[] paramArray = slide.split("/");
            String order_id = "";
            String good_id = "";
            String type = "";
            boolean modify = false;
            String e_callback = "";

            // Element 2 split on "?" gives ["goodRefund", "order_id=7&order_goods_id=3&modify=1"],
            // and ids[1] is the raw query, still percent-encoded.
            String[] ids = paramArray[2].split("\\?");
            String parames = ids[1];
            String[] pItems = parames.split("&");
            // Each pair is split on "=". A pair with no value ("type=" or "type") yields one
            // element, because split drops trailing empty strings, so it is skipped and the empty
            // default stays. A value holding another "=" keeps only the text before it, and a
            // repeated key keeps its last value. Every query loop below follows these same rules.
            for (String pItem : pItems) {
                String[] item = pItem.split("=");
                if (item.length>1) {
                    switch (item[0]) {
                        case "order_id":
                            order_id = item[1];
                            break;
                        case "order_goods_id":
                            good_id = item[1];
                            break;
                        case "type":
                            type = item[1];
                            break;
                        case "modify":
                            // Only the exact value "1" turns modify on; "true" or "01" leave it
                            // false.
                            modify = item[1].equals("1");
                            break;
                        case "callback":
                            e_callback = item[1];
                            break;
                    }
                }
            }
            if (!TextUtils.isEmpty(e_callback)) {
            }
            Log.v("WebViewActivity","    orderId->    "+order_id);
            Log.v("WebViewActivity","    goodId->    "+good_id);
            Log.v("WebViewActivity","    type->    "+type);
            Log.v("WebViewActivity","    modify->    "+modify);
            // The parsed order_goods_id travels as the "goodId" extra. Keys missing from the query
            // arrive as empty strings, not nulls.
            Intent intent = new Intent(from, RefundActivityV2.class).putExtra("orderId", order_id).putExtra("goodId", good_id).putExtra("type",type).putExtra("modify", modify);
            // Unlike the detail screens below, which use from.startActivity, the refund screen is
            // handed to the host together with request code RE_REFUND.
            iCallBack.onStartIntent(intent,WebViewActivity.RE_REFUND);
        } else {
            // Asks the host for the order list with argument "5" and then carries on, so the same
            // link still runs through the path matching below.
            if(url.contains("v1/order/list")) {
                iCallBack.goOrderList("5");
            }

            Log.d(TAG, "jump to inner activity   " + url);
            String[] urlParts = url.split("//");
            if (urlParts.length > 1) {
                String slide = urlParts[1];
                // paramArray[0] is the command path and paramArray[1] the query. Any text after a
                // second "?" lands in paramArray[2] and is ignored.
                String[] paramArray = slide.split("\\?");
                for(int i = 0;i < paramArray.length; i++) {
                    Log.v(TAG,"     iii=> "+i+"    "+paramArray[i]);

                }
                // Path shapes are tested before commands: a three-segment path starting with
                // "good" or "seller", and the single segment "index", need no query. For
                // "good/detail/55" the goods id is "55", and the middle segment is never checked.
                String[] pathArray = paramArray[0].split("/");
                if (pathArray.length == 3 && TextUtils.equals("good", pathArray[0])) {
                    String id = pathArray[2];
                    Intent intent = new Intent(from, NormalGoodsDetailActivity.class);
                    intent.putExtra("goods", id);
                    from.startActivity(intent);
                }else if (pathArray.length == 3 && TextUtils.equals("seller", pathArray[0])) {
                    String sellerId = pathArray[2];
                    ShopActivity.start(from, sellerId);
                }
                else if (pathArray.length == 1 && TextUtils.equals("index", pathArray[0])) {
                    // An index link finishes the current screen when the context is an activity.
                    // With any other context nothing happens.
                    if (from instanceof Activity) {
                        ((Activity)from).finish();
                    }
                }else if (paramArray.length > 1 && !TextUtils.isEmpty(paramArray[0])) {
                    // The whole path is compared exactly, so a trailing slash or a change of case
                    // matches no case and the link is dropped.
                    switch (paramArray[0]) {
                        case "v1/add/evaluation": {
                            // Pairs are read by the rules noted for the refund query. The values
                            // stay percent-encoded because this command never decodes them.
                            String[] ids = paramArray[1].split("&");
                            String object_id = "";
                            String order_id = "";
                            String o_type = "";
                            String e_callback = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "object_id":
                                                object_id = item[1];
                                                break;
                                            case "order_id":
                                                order_id = item[1];
                                                break;
                                            case "o_type":
                                                o_type = item[1];
                                                break;
                                            case "callback":
                                                e_callback = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            // object_id and order_id are both required; without them neither the
                            // callback is stored nor the screen opened. The callback name is
                            // recorded under "key_evaluation" before the intent for RE_EVALUATION
                            // is handed over.
                            if (!TextUtils.isEmpty(object_id) && !TextUtils.isEmpty(order_id)) {
                                if (!TextUtils.isEmpty(e_callback)) {
                                    iCallBack.onAddCallBackMap("key_evaluation",e_callback);
                                }
                                Intent intent = new Intent(from, LogisticsInfoActivity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("object_id",object_id);
                                intent.putExtra("type",o_type);
                                // Sets from_web to true and passes the o_type value under the
                                // "type" key.
                                intent.putExtra("from_web",true);
                                iCallBack.onStartIntent(intent,WebViewActivity.RE_EVALUATION);
                            }

                            break;
                        }
                        case "v1/call/pay": {
                            // The query key "order_id" fills pay_order_id. pay_type and order_id
                            // are required, while callback and type are optional.
                            String[] ids = paramArray[1].split("&");
                            String pay_type = "";
                            String pay_order_id = "";
                            String type = "";
                            String callBack = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "pay_type":
                                                pay_type = item[1];
                                                break;
                                            case "order_id":
                                                pay_order_id = item[1];
                                                break;
                                            case "type":
                                                type = item[1];
                                                break;
                                            case "callback":
                                                callBack = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            Log.v("zdxweb","  pay_type "+pay_type+"   pay_order_id-> "+pay_order_id+"        type-> "+type+"     callBack -> "+callBack);
                            // Stores the callback under "key_pay_result" first, then calls
                            // onPickUpPay with the order id before the pay type, the reverse of
                            // the query order. For example, "pay_type=2&order_id=88&type=1" calls
                            // onPickUpPay("88", "2", "1").
                            if (iCallBack!=null && !TextUtils.isEmpty(pay_type) && !TextUtils.isEmpty(pay_order_id)) {
                                if (!TextUtils.isEmpty(callBack)) {
                                    iCallBack.onAddCallBackMap("key_pay_result",callBack);
                                }
                                iCallBack.onPickUpPay(pay_order_id,pay_type,type);
                            }

                            break;
                        }
                        case "v1/good/detail": {
                            // Only the "id" key is read. When it is empty no screen opens;
                            // otherwise the result matches the "good/x/id" path shape above.
                            String[] ids = paramArray[1].split("&");
                            String good_id = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "id":
                                                good_id = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(good_id)) {
                                Intent intent = new Intent(from, NormalGoodsDetailActivity.class);
                                intent.putExtra("goods",good_id);
                                from.startActivity(intent);
                            }

                            break;
                        }
                        // Tells the host the page has finished loading. It is reached only when
                        // the query is non-empty, as noted above.
                        case "v1/call/loadend": {
                            if (iCallBack!=null) {
                                iCallBack.onLoadend();
                            }
                            break;
                        }

                        case "v1/pintuan/detail": {
                            String[] ids = paramArray[1].split("&");
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "id":
                                                String good_id = item[1];
                                                break;
                                        }
                                    }
                                }
                            }
                            break;
                        }

                        case "v1/set/storage": {
                            // key and data are required, but the callback may be empty and is
                            // passed through as "". data is handed over without decoding.
                            String[] ids = paramArray[1].split("&");
                            String key = "";
                            String data = "";
                            String s_callBack = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "key":
                                                key = item[1];
                                                break;
                                            case "data":
                                                data = item[1];
                                                break;
                                            case "callback":
                                                s_callBack = item[1];
                                                break;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                                if (iCallBack!=null) {
                                    iCallBack.onSetStorage(key,data,s_callBack);
                                }
                            }
                            break;
                        }

                        case "v1/get/storage": {
                            // Both key and callback must be non-empty; otherwise nothing is
                            // requested from the host.
                            String[] ids = paramArray[1].split("&");
                            String gkey = "";
                            String g_callBack = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "key":
                                                gkey = item[1];
                                                break;
                                            case "callback":
                                                g_callBack = item[1];
                                                break;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(gkey) && !TextUtils.isEmpty(g_callBack)) {
                                if (iCallBack!=null) {
                                    iCallBack.onGetStorage(gkey,g_callBack);
                                }
                            }
                            break;
                        }

                        case "v1/remove/storage": {
                            // As with reading, a removal without a callback name is ignored.
                            String[] ids = paramArray[1].split("&");
                            String rkey = "";
                            String r_callBack = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "key":
                                                rkey = item[1];
                                                break;
                                            case "callback":
                                                r_callBack = item[1];
                                                break;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(rkey) && !TextUtils.isEmpty(r_callBack)) {
                                if (iCallBack!=null) {
                                    iCallBack.onRemoveStorage(rkey,r_callBack);
                                }
                            }
                            break;
                        }

                        case "v1/clear/storage": {
                            // Only the callback is read; every other pair is ignored.
                            String[] ids = paramArray[1].split("&");
                            String c_callBack = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "callback":
                                                c_callBack = item[1];
                                                break;
                                        }
                                    }
                                }
                            }
                            // an empty key clears the whole storage
                            if (!TextUtils.isEmpty(c_callBack)) {
                                if (iCallBack!=null) {
                                    iCallBack.onRemoveStorage("",c_callBack);
                                }
                            }
                            break;
                        }

                        case "v1/change/title": {
                            String[] ids = paramArray[1].split("&");
                            String webtitle = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "title":
                                                webtitle = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            // The title is decoded twice, once for the log and once for the host,
                            // so "+" and "%20" both become spaces. Java guarantees UTF-8 support,
                            // so the catch is never entered. A malformed escape such as a lone "%"
                            // makes URLDecoder throw IllegalArgumentException, which this block
                            // does not catch.
                            try {
                                Log.v(TAG,"  nnnnnnn->   "+ URLDecoder.decode(webtitle,"UTF-8"));
                                if (!TextUtils.isEmpty(webtitle)) {
                                    if (iCallBack!=null) {
                                        iCallBack.onChangeWebviewTitle(URLDecoder.decode(webtitle,"UTF-8"));
                                    }
                                }

                            } catch (UnsupportedEncodingException e) {

                            }
                            break;
                        }

                        case "v1/open/cart": {
                            // Reuses the navigation method with the one-segment "cart" link, which
                            // brings MainActivity forward with the "selectTabLive" extra. No
                            // callback is involved.
                            startWebViewActivty(from, "tqmp://cart", null);
                            break;
                        }

                        // Asks the host to close its web view.
                        case "v1/close/webview": {
                            if (iCallBack!=null) {
                                iCallBack.onCloseWebview();
                            }
                            break;
                        }

                        case "v1/set/share": {
                            String[] ids = paramArray[1].split("&");
                            String share_title = "";
                            String share_img = "";
                            String share_desc = "";
                            String share_link = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "title":
                                                share_title = item[1];
                                                break;
                                            case "img":
                                                share_img = item[1];
                                                break;
                                            case "desc":
                                                share_desc = item[1];
                                                break;
                                            case "link":
                                                share_link = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            // All four share values must be present, and each is decoded before
                            // the call. The host receives the image first, then the title,
                            // description and link, whatever their order in the query.
                            if (!TextUtils.isEmpty(share_title) && !TextUtils.isEmpty(share_desc) && !TextUtils.isEmpty(share_img) && !TextUtils.isEmpty(share_link)
                            ) {
                                if (iCallBack!=null) {
                                    try {
                                        iCallBack.onSetShareInfo(URLDecoder.decode(share_img,"UTF-8"),URLDecoder.decode(share_title,"UTF-8"),URLDecoder.decode(share_desc,"UTF-8"),URLDecoder.decode(share_link,"UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            break;
                        }

                        case "v1/call/share": {
                            String[] ids = paramArray[1].split("&");
                            String share_title = "";
                            String share_img = "";
                            String share_desc = "";
                            String share_link = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "title":
                                                share_title = item[1];
                                                break;
                                            case "img":
                                                share_img = item[1];
                                                break;
                                            case "desc":
                                                share_desc = item[1];
                                                break;
                                            case "link":
                                                share_link = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            // Same parsing and checks as "v1/set/share", but the values go to
                            // onPickUpShareInfo instead of onSetShareInfo.
                            if (!TextUtils.isEmpty(share_title) && !TextUtils.isEmpty(share_desc) && !TextUtils.isEmpty(share_img) && !TextUtils.isEmpty(share_link)
                            ) {
                                if (iCallBack!=null) {
                                    try {
                                        iCallBack.onPickUpShareInfo(URLDecoder.decode(share_img,"UTF-8"),URLDecoder.decode(share_title,"UTF-8"),URLDecoder.decode(share_desc,"UTF-8"),URLDecoder.decode(share_link,"UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        }

                        case "v1/goto/webview": {
                            // Only the "url" key is read. Its value must be percent-encoded,
                            // because a raw "//", "?" or "&" inside it would be cut by the splits
                            // above; it is decoded before onLoadNewWebView.
                            String[] ids = paramArray[1].split("&");
                            String newurl = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "url":
                                                newurl = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            try {
                                Log.v("zdxweb","  nnnnnnn->   "+URLDecoder.decode(newurl,"UTF-8"));
                                if (!TextUtils.isEmpty(newurl)) {
                                    if (iCallBack!=null) {
                                        iCallBack.onLoadNewWebView(URLDecoder.decode(newurl,"UTF-8"));
                                    }
                                }

                            } catch (UnsupportedEncodingException e) {

                            }
                            break;
                        }

                        case "v1/get/userinfo": {
                            // When the user is logged in, the callback is optional and is passed
                            // straight to onSetUserInfo with uid, token, current network state and
                            // phone number.
                            String[] ids = paramArray[1].split("&");
                            String ucallBack = "";
                            if (ids.length>0) {
                                for(int j = 0;j < ids.length; j++) {
                                    Log.v("zdxweb","     jjj=> "+j+"    "+ids[j]);
                                    String[] item = ids[j].split("=");
                                    if (item.length>1) {
                                        switch (item[0]) {
                                            case "callback":
                                                ucallBack = item[1];
                                                break;
                                        }
                                    }
                                }
                            }

                            if (iCallBack!=null) {
                                if (CheckLogin.hasLogin()) {
                                    // User data is read from preferences through the application
                                    // context. If none is stored, a logged-in user gets no reply
                                    // at all.
                                    UserInfo uf = ToolUtils.getUserInfo(new ZendevoPreferences(AppDelegate.getAppContext()));
                                    if (uf!=null) {
                                        iCallBack.onSetUserInfo(uf.uid,uf.token,ToolUtils.getNetState(from),uf.telphone,ucallBack);
                                    }
                                }else{
                                    // When logged out, the callback is stored under "key_userinfo"
                                    // and account login is handed to the host with the RE_LOGIN
                                    // request code.
                                    if (!TextUtils.isEmpty(ucallBack)) {
                                        iCallBack.onAddCallBackMap("key_userinfo",ucallBack);
                                    }
                                    Intent intent = new Intent(from, LoginRegisterActivity.class);
                                    intent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                                    iCallBack.onStartIntent(intent,WebViewActivity.RE_LOGIN);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void startWebViewActivty(Context from, String url, Intent it) {
        Log.d(TAG, "startWebViewActivty " + url);
        if (from != null && it != null) {
            from.startActivity(it);
        }
        else if (from != null && !TextUtils.isEmpty(url) && url.startsWith("tqmp://")) {
            try {
                Log.v("zdxmmm", "   qian-> "+url);
                url = URLDecoder.decode(url,"UTF-8");
                Log.v("zdxmmm", "   hou-> "+url);
            } catch (UnsupportedEncodingException e) {

            }
            String[] urlParts = url.split("//");
            if( urlParts.length >1 ) {
                String slide = urlParts[1];
                String[] paramArray = slide.split("/");
                Log.d(TAG, "paramArray length: " + paramArray.length);
                if( paramArray.length == 1 ) {
                    switch (paramArray[0]) {
                        case "index":
                            // Main screen tabs open with CLEAR_TOP plus SINGLE_TOP. Under
                            // Android's rules this reuses an existing MainActivity, removes the
                            // activities above it and delivers the intent to onNewIntent, and a
                            // boolean extra picks the tab.
                            Intent intentmain = new Intent(from, MainActivity.class);
                            intentmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentmain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intentmain.putExtra("selectTabMain",true);
                            from.startActivity(intentmain);
                            break;

                        case "login": {
                            // Logged-in users go to the tab chosen by "selectTabMe" instead of the
                            // login screen. Logged-out users get the account-style login, while
                            // "register" below uses the code style.
                            if (CheckLogin.hasLogin()) {
                                Intent intentMe = new Intent(from, MainActivity.class);
                                intentMe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentMe.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intentMe.putExtra("selectTabMe",true);
                                from.startActivity(intentMe);
                            }else{
                                Intent intent = new Intent(from, LoginRegisterActivity.class);
                                intent.putExtra("login_tag",LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                                from.startActivity(intent);
                            }
                            break;
                        }

                        case "register": {
                            if (CheckLogin.hasLogin()) {
                                Intent intentMe = new Intent(from, MainActivity.class);
                                intentMe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentMe.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intentMe.putExtra("selectTabMe",true);
                                from.startActivity(intentMe);
                            }else{
                                Intent intent = new Intent(from, LoginRegisterActivity.class);
                                intent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_CODE);
                                from.startActivity(intent);
                            }
                            break;
                        }

                        // A bare search opens the search screen with no keyword; the three-segment
                        // form below supplies "key_word".
                        case "search":
                            from.startActivity(new Intent(from, SearchProductActivity.class));
                            break;
                        case "category": {
                            Intent intentC = new Intent(from, MainActivity.class);
                            intentC.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentC.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intentC.putExtra("selectTabCategory",true);
                            from.startActivity(intentC);
                            break;
                        }
                        case "mine": {
                            Intent intentMe = new Intent(from, MainActivity.class);
                            intentMe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentMe.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intentMe.putExtra("selectTabMe",true);
                            from.startActivity(intentMe);
                            break;
                        }
                        case "order": {
                            Intent intentOrder = new Intent(from, MainActivity.class);
                            intentOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentOrder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intentOrder.putExtra("selectTabOrder",true);
                            from.startActivity(intentOrder);
                            break;
                        }
                        case "cart": {
                            Intent intentCart = new Intent(from, MainActivity.class);
                            intentCart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentCart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intentCart.putExtra("selectTabLive",true);
                            from.startActivity(intentCart);
                            break;
                        }
                        case "recharge": {
                            // Recharge requires login, and logged-out users get the code-style
                            // login instead.
                            if (CheckLogin.hasLogin()) {
                                Intent intentChongzhi = new Intent(from, RechargeActivity.class);
                                from.startActivity(intentChongzhi);
                            }else{
                                Intent intent = new Intent(from, LoginRegisterActivity.class);
                                intent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_CODE);
                                from.startActivity(intent);
                            }
                            break;
                        }
                        case "couponList": {
                            // These three local pages also require login, but their login intent
                            // carries "intercept" set to true instead of a login_tag.
                            if( CheckLogin.hasLogin() ) {
                                from.startActivity(new Intent(from,DiscountActivity.class));
                            } else {
                                Intent loginIntent = new Intent(from, LoginRegisterActivity.class);
                                loginIntent.putExtra("intercept",true);
                                from.startActivity(loginIntent);
                            }

                            break;
                        }
                        case "localcollect": {
                            if( CheckLogin.hasLogin() ) {
                                from.startActivity(new Intent(from, CollectActivity.class));
                            } else {
                                Intent localCollect = new Intent(from, LoginRegisterActivity.class);
                                localCollect.putExtra("intercept",true);
                                from.startActivity(localCollect);
                            }
                            break;
                        }

                        case "localaddress": {
                            if( CheckLogin.hasLogin() ) {
                                from.startActivity(new Intent(from, MyAddressActivity.class));
                            } else {
                                Intent localaddress = new Intent(from, LoginRegisterActivity.class);
                                localaddress.putExtra("intercept",true);
                                from.startActivity(localaddress);
                            }

                            break;
                        }

                        case "localservice":
                            // Nothing happens when the Unicorn service is unavailable. Otherwise
                            // the user's id, nickname and avatar are packed into a JSON array of
                            // key/value objects for the service, and with no stored user the
                            // nickname and avatar values are empty strings.
                            if (Unicorn.isServiceAvailable()) {
                                YSFUserInfo userInfo = new YSFUserInfo();
                                userInfo.userId = ToolUtils.getUid();
                                JSONArray jsonArray = new JSONArray();
                                UserInfo locauser = ToolUtils.getUserInfo(new ZendevoPreferences(AppDelegate.getAppContext()));
                                try{
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("key","real_name");
                                    jsonObject.put("value", (locauser!=null && !TextUtils.isEmpty(locauser.nickname)) ? locauser.nickname : "");
                                    jsonArray.put(jsonObject);
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("key","mobile_phone");
                                    jsonObject1.put("hidden",true);
                                    jsonArray.put(jsonObject1);

                                    JSONObject jsonObject2 = new JSONObject();
                                    jsonObject2.put("key", "avatar");
                                    jsonObject2.put("value", (locauser!=null && !TextUtils.isEmpty(locauser.avatar)) ? locauser.avatar : "");
                                    jsonArray.put(jsonObject2);
                                    JSONObject jsonObject3 = new JSONObject();
                                    jsonObject3.put("key", "mobile_phone");
                                    jsonObject3.put("hidden",true);
                                    jsonArray.put(jsonObject3);
                                }catch (JSONException e){
                                }
                                // If a put failed, the array keeps the entries added before the
                                // exception.
                                userInfo.data = jsonArray.toString();
                                // A guest registers no identity.
                                Unicorn.setUserInfo(TextUtils.isEmpty(userInfo.userId) ? null : userInfo);
                                String title = "客服";
                                ConsultSource source = new ConsultSource("", "我页面", "示例商城");
                                Unicorn.openServiceActivity(from, title, source);
                            }

                            break;

                        case "localaboutus": {
                            // Builds an explicit intent and calls this method again with an empty
                            // URL, so the first branch starts it.
                            Intent localaboutus = new Intent(from, WebViewActivity.class);
                            localaboutus.putExtra("url", "http://mall.example/wx.php/About/index");
                            localaboutus.putExtra("title", "关于我们");
                            startWebViewActivty(from, "", localaboutus);

                            break;
                        }
                    }
                }
                else if( paramArray.length == 2 ) {
                    // Two segments: a category id or a login style, taken from the second segment.
                    switch (paramArray[0]) {
                        case "category": {
                            String categoryId = paramArray[1];
                            if(categoryId.contains("id=")){
                                categoryId = categoryId.substring(3);
                            }
                            Intent intentC = new Intent(from, MainActivity.class);
                            intentC.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentC.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intentC.putExtra("selectTabCategory",true);
                            intentC.putExtra("selectTabCategoryID",categoryId);
                            from.startActivity(intentC);
                            break;
                        }
                        case "login": {
                            Intent intent = new Intent(from, LoginRegisterActivity.class);
                            String p = paramArray[1];
                            intent.putExtra("login_tag", (!TextUtils.isEmpty(p) && p.equals("1")) ? LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT : LoginRegisterActivity.STYLE_LOGIN_WITH_CODE);
                            from.startActivity(intent);
                            break;
                        }
                    }
                }
                else if( paramArray.length == 3 ) {

                    Log.d(TAG, "" + paramArray[0]);

                    switch (paramArray[0]) {
                        case "pintuan":{
                            String groupBuyId = paramArray[2];
                            Intent intentG = new Intent(from, GroupBuyDetailActivity.class);
                            intentG.putExtra("goods",groupBuyId);
                            from.startActivity(intentG);
                            break;
                        }
                        case "good": {
                            String id = paramArray[2];
                            Intent intent = new Intent(from, NormalGoodsDetailActivity.class);
                            intent.putExtra("goods", id);
                            from.startActivity(intent);
                            break;
                        }
                        case "category": {
                            String id = paramArray[2];
                            // Both "category" and "good_list" open CategoryProductActvity with the
                            // id stored as a Serializable String under "category".
                            Intent inten = new Intent();
                            Bundle bund = new Bundle();
                            bund.putSerializable("category", id);
                            inten.putExtras(bund);
                            inten.setClass(from, CategoryProductActvity.class);
                            from.startActivity(inten);
                            break;
                        }
                        case "search": {
                            String key = paramArray[2];
                            Intent intent = new Intent(from, SearchProductActivity.class);
                            intent.putExtra("key_word", key);
                            from.startActivity(intent);
                            break;
                        }
                        case "good_list": {
                            String id = paramArray[2];
                            Log.d(TAG, "goto good list Id: " + id);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", id);
                            intent.putExtras(bundle);
                            intent.setClass(from, CategoryProductActvity.class);
                            from.startActivity(intent);
                            break;
                        }
                        case "seller":{
                            String id = paramArray[2];
                            // from must be an Activity here, because it is cast before
                            // ShopActivity.start. The seller path in startWebJump passes its
                            // Context unchanged instead.
                            Activity context = (Activity) from;
                            ShopActivity.start(context,id);
                            break;
                        }

                    }
                }

            }
        }
        else if(from != null && !TextUtils.isEmpty(url) ) {
            // Any non-tqmp URL, such as an http page, opens in WebViewActivity with no title
            // extra.
            Intent intent = new Intent(from, WebViewActivity.class);
            intent.putExtra("url",url);
            from.startActivity(intent);
        }
        else {
            Intent intentmain = new Intent(from, MainActivity.class);
            intentmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentmain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentmain.putExtra("selectTabMain",true);
            from.startActivity(intentmain);
        }
    }
}
