/*
 * Shows a web page in a WebView and serves as the native side of a page-to-app bridge. In
 * shouldOverrideUrlLoading, URLs that WebviewDelegate.checkH5Url accepts go to
 * WebviewDelegate.startWebJump along with this activity as its WebViewCallBack; the callback
 * methods are the requests the page can make. Replies go back through
 * loadUrl("javascript:name(json)"), where each name is stored in callBackKeyMap under a fixed key.
 * Payment starts in onPickUpPay: Alipay results arrive through mHandler, and a result saved in
 * preferences while the screen was away is delivered in onResume. finish clears the callback map
 * and the pay-related preferences so the next screen starts clean.
 */
package com.zendevo.tqmp.acitity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.data.wechat.WeChatPayModel;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.alipay.sdk.app.PayTask;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.PayResult;
import com.zendevo.tqmp.model.ShareInfoModel;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.model.interfaces.WebViewCallBack;
import com.zendevo.tqmp.wxapi.WXPayDelegate;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WebViewActivityTem extends BaseActivity implements WebViewCallBack {
    private WebView webview;
    private Context context;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Intent extra keys read in onCreate: URL picks the page to load, and TITLE sets the header
     * text and makes it visible.
     */
    public final static String URL = "url";
    public final static String TITLE = "title";
    public static final int SDK_PAY_FLAG = 1;  //阿里支付flag
    /**
     * Request codes that onActivityResult checks. RE_LOGIN returns user data to the key_userinfo
     * callback and RE_EVALUATION returns an errno to key_evaluation, whatever the resultCode is.
     */
    public static final int RE_LOGIN = 111;
    public static final int RE_EVALUATION = 112;
    private static final String TAG = "WebViewActivity";

    /**
     * Keys read here are key_userinfo, key_evaluation and key_pay_result; a second
     * onAddCallBackMap call with the same key replaces the earlier callback name.
     */
    private Map<String, String> callBackKeyMap;   //存储JS回调key列表，H5调APP时赋值，每次页面销毁时清空

    //share
    private ImageView iv_share;
    /**
     * Created on first use and reused; share returns early while it is showing, so at most one
     * share dialog is open.
     */
    private Dialog shareDialog;
    /**
     * Set only by onSetShareInfo and not cleared when the page changes; while it is null the share
     * icon's click does nothing.
     */
    private ShareInfoModel shareInfoModel = null;
    /**
     * The first onResume follows onCreate, so skipping it means onShow() is only called when the
     * user comes back to this screen.
     */
    private boolean isFirstShow = true;  //是否第一次展示界面
    private ZendevoPreferences zendevoPreferences;
    /**
     * Set in onPageStarted, so it names the page being loaded before it finishes, and the
     * isShopPage checks in the bridge methods use it.
     */
    private String pageUrl;  //当前页面地址，只有商城自己的页面能拿到用户的uid和token

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activityv2);
        context = this;
        webview = (WebView) findViewById(R.id.wv_webview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfoModel != null) {
                    share(shareInfoModel);
                }
            }
        });
        // Built on the application context, so the stored values are not tied to this activity
        // instance.
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        tv_title.setText("");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These version checks keep the newer WebView calls from running on platform levels that
        // lack them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With this mode, a secure page does not load plain-HTTP sub-resources.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAppCacheEnabled(true);
        // Adds a fixed suffix to the platform's default user agent instead of replacing it, so
        // servers and page scripts still see the normal browser string.
        String ua = webview.getSettings().getUserAgentString();
        webview.getSettings().setUserAgentString(ua + " zendevo zendevo");

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Records the current URL, decides whether to show the share icon for each page, and
        // routes bridge URLs to the delegate.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v(TAG, "    onPageStarted->    " + url);
                // Runs on every navigation, so the share icon is reset for each page and stays
                // hidden unless that page's query asks for it.
                pageUrl = url;
                showShareBtn(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.v(TAG, "    onPageFinished    1111111111  ->    " + url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                Log.v(TAG, "    shouldOverrideKeyEvent->    " + event.getAction());
                return super.shouldOverrideKeyEvent(view, event);
            }


            // Returning true consumes the navigation, so the WebView never loads a bridge URL
            // itself; any other URL goes to the default handling and loads in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "check shouldOverrideUrlLoading url : " + url);
                Log.v(TAG, "    should222->    " + url);
                boolean result = false;
                if (WebviewDelegate.checkH5Url(url)) {
                    WebviewDelegate.startWebJump(context, url, WebViewActivityTem.this);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            // Same routing for the request-based overload, which newer platforms call instead of
            // the string one; a URL that is not a bridge URL returns false, so the WebView loads
            // it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "check shouldOverrideUrlLoading url : " + request.getUrl().toString());
                boolean result = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    Log.v(TAG, " 1111  " + url + "      ");
                    if (WebviewDelegate.checkH5Url(url)) {
                        result = true;
                        Log.d(TAG, "jump " + url);
                        WebviewDelegate.startWebJump(context, url, WebViewActivityTem.this);
                    } else {
                        Log.d(TAG, "shouldOverrideUrlLoading return false");
                    }
                } else {
                    Log.d(TAG, "shouldOverrideUrlLoading return false");
                }
                return result;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.v(TAG, "  " + error.toString());
                handler.cancel();
            }
        });

        // Without a URL extra a fixed default page is loaded.
        Intent intent = getIntent();
        if (intent.hasExtra(URL)) {
            webview.loadUrl(intent.getStringExtra(URL));
        } else {
            webview.loadUrl("http://mall.example/pc.php/Index/chart");
        }

        if (intent.hasExtra(TITLE)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(intent.getStringExtra(TITLE));
        } else
            tv_title.setVisibility(View.GONE);
        // Clears any order id saved by an earlier screen; onPickUpPay stores a new one only when a
        // WeChat payment starts.
        zendevoPreferences.setWebOrder("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG, "   onNewIntent ->");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delivers a pay result that was saved in preferences while this screen was in the
        // background, then clears it so each result reaches the page only once.
        if (zendevoPreferences != null && !TextUtils.isEmpty(zendevoPreferences.getWebPayErrno())) {
            Log.v(TAG, "    onResume   " + zendevoPreferences.getWebPayErrno());
            setJSPayResult(zendevoPreferences.getWebPayErrno());
        }
        zendevoPreferences.setWebPayErrno("");

        if (isFirstShow) {
            isFirstShow = false;
        } else if (webview != null) {
            // Calls the page's global onShow() each time the user returns.
            webview.loadUrl("javascript:" + "onShow()");    //通知页面进行数据更新
        }

    }

    /**
     * Shows the share icon only when a query parameter ends with share=1. Spaces are removed and
     * the first piece ending in share=0 or share=1 decides. Example: for a URL with query
     * id=5&share=1, the piece "id=5" matches neither, "share=1" matches and the icon is shown.
     * With share=0&share=1 the first piece hides it. A URL with no query, or one java.net.URL
     * cannot parse, hides it.
     */
    private void showShareBtn(String url) {
        boolean result = false;
        try {
            URL uri = new URL(url);
            String query = uri.getQuery();
            if (query != null && !query.equals("")) {
                String[] split = query.split("&");
                for (String s : split) {
                    if (s != null && s.replaceAll(" ", "").endsWith("share=0")) {
                        result = false;
                        break;
                    } else if (s != null && s.replaceAll(" ", "").endsWith("share=1")) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (result) {
            iv_share.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.GONE);
        }

    }

    /**
     * The shareInfoModel parameter, not the field, is what the listener captures, so
     * onPickUpShareInfo can share one-off info without changing the info behind the share icon.
     */
    private void share(final ShareInfoModel shareInfoModel) {
        //检查微信是否安装，没安装吐司提示
        if (!WXPayDelegate.isWXAppInstalled(context)) {
            ToolUtils.toast("您还没有安装微信哟~");
            return;
        }
        if (shareInfoModel == null) {
            return;
        }

        if (shareDialog == null)
            shareDialog = new Dialog(this, R.style.common_dialog);

        if (shareDialog.isShowing()) {
            return;
        }
        // All four fields must be non-empty, or nothing is shown and a failure toast appears.
        if (TextUtils.isEmpty(shareInfoModel.img) || TextUtils.isEmpty(shareInfoModel.desc) || TextUtils.isEmpty(shareInfoModel.title) || TextUtils.isEmpty(shareInfoModel.link)) {
            ToolUtils.toast("获取分享信息失败");
            return;
        }
        // The layout is inflated again on each call and set on the reused dialog, so the listeners
        // below are always attached to the views currently shown.
        View view = LayoutInflater.from(this).inflate(R.layout.sharedialoglayout, null);
        shareDialog.setContentView(view);
        shareDialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view_share_weixin:
                        // 微信分享
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WXPayDelegate.weShare(context, shareInfoModel.img, shareInfoModel.desc, shareInfoModel.title, shareInfoModel.link, 1);
                            }
                        }).start();

                        break;

                    case R.id.view_share_pengyou:
                        // 微信朋友圈
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WXPayDelegate.weShare(context, shareInfoModel.img, shareInfoModel.desc, shareInfoModel.title, shareInfoModel.link, 0);
                            }
                        }).start();
                        break;
                    default:
                        break;
                }
                // Runs for every click, including the cancel button that falls to default, so any
                // choice closes the dialog.
                shareDialog.dismiss();
            }
        };

        ViewGroup mViewWeixin = (ViewGroup) view.findViewById(R.id.view_share_weixin);
        ViewGroup mViewPengyou = (ViewGroup) view.findViewById(R.id.view_share_pengyou);
        Button mBtnCancel = (Button) view.findViewById(R.id.share_cancel_btn);

        mViewWeixin.setOnClickListener(listener);
        mViewPengyou.setOnClickListener(listener);
        mBtnCancel.setOnClickListener(listener);

        // Removing the decor padding and using full width with bottom gravity makes the dialog a
        // bottom sheet that reaches both screen edges.
        Window window = shareDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can call loadUrl and show toasts for results posted from the pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned in goAliPay, wrapped in PayResult to
                    // read its status.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.v(TAG, "   payresult  ->  " + payResult.toString());
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The page's key_pay_result callback gets errno "0" on success and "1" for
                        // any other status.
                        setJSPayResult("0");

                        ToolUtils.toast("支付成功");
                    } else {
                        setJSPayResult("1");
                        ToolUtils.toast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 支付宝支付
     */
    private void goAliPay(String order_id, String type) {
        // Asks the server for an order string, and only when errno is "0" and data is non-empty
        // runs PayTask.payV2 on a new thread, because the call blocks until the user finishes. The
        // result map goes to mHandler. In every other case, including onFailure, parse errors and
        // IO errors, no result reaches the page.
        HttpRequest.getRetrofit().alipayForApp(order_id, ToolUtils.getUid(), ToolUtils.getToken(), type).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("zdxpay", " 阿里支付相关信息  " + jsonObject.toString());
                        if (jsonObject != null && jsonObject.optString("errno").equals("0")) {
                            if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                                final String orderInfo = jsonObject.optString("data");
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(WebViewActivityTem.this);
                                        //调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 微信支付
     */
    private void goWXpay(String order_id, final String type) {
        // Asks the server for WeChat payment parameters and passes them to WXPayDelegate.weChatPay
        // only when errno is "0", data exists and both wechatOrder and wechatJS are present. No
        // result reaches the page from here: onResume reads a saved pay errno instead. A server
        // errdesc, or a parse or read error, only shows a toast.
        HttpRequest.getRetrofit().payApiCall(order_id, "1", "", ToolUtils.getToken(), ToolUtils.getUid(), type).enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v(TAG, "  pay  " + jsonObject.toString());
                        if (jsonObject != null && jsonObject.optString("errno").equals("0") && jsonObject.has("data")) {
                            final WeChatPayModel weChatPayModel = new WeChatPayModel(jsonObject.optJSONObject("data"));
                            if (weChatPayModel != null && weChatPayModel.wechatOrder != null && weChatPayModel.wechatJS != null) {
                                WXPayDelegate wxPayDelegate = new WXPayDelegate();
                                wxPayDelegate.weChatPay(context, weChatPayModel);
                            }
                        } else if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToolUtils.toast("支付失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToolUtils.toast("支付失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v(TAG, "  pay  " + t.toString());
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RE_LOGIN replies only when a key_userinfo callback is registered and the current page
        // passes isShopPage.
        if (requestCode == RE_LOGIN) {
            if (callBackKeyMap != null && callBackKeyMap.containsKey("key_userinfo") && WebViewActivity.isShopPage(pageUrl)) {
                final String callback = callBackKeyMap.get("key_userinfo");
                // When logged in, USER holds the user data as a JSON string, not a nested object,
                // e.g. {"USER":"{\"uid\":\"12\",...}"}. When logged out, the callback is called
                // with no argument. When logged in but no UserInfo is stored, nothing is sent.
                if (CheckLogin.hasLogin()) {
                    UserInfo userInfo = ToolUtils.getUserInfo(new ZendevoPreferences(AppDelegate.getAppContext()));
                    if (userInfo != null) {
                        JSONObject object = new JSONObject();
                        try {
                            JSONObject objData = new JSONObject();

                            objData.put("uid", !TextUtils.isEmpty(userInfo.uid) ? userInfo.uid : "");
                            objData.put("token", !TextUtils.isEmpty(userInfo.token) ? userInfo.token : "");
                            objData.put("network", ToolUtils.getNetState(context));
                            objData.put("phone", !ToolUtils.isEmpty(userInfo.telphone) ? userInfo.telphone : "");

                            object.put("USER", objData.toString());
                            Log.v("zdxweb", "   回调  -> javascript:" + callback);
                            webview.loadUrl("javascript:" + callback + "(" + object.toString() + ")");
                        } catch (JSONException e) {
                            e.toString();
                        }
                    }
                } else {
                    webview.loadUrl("javascript:" + callback + "()");
                }
                Log.v("zdxweb", "   回调  " + callback.toString());
            }
        } else if (requestCode == RE_EVALUATION) {
            if (callBackKeyMap != null && data != null) {
                // If the result carries no errno extra, Android's JSONObject.put with a null value
                // stores nothing, so the callback receives {}.
                String errno = data.getStringExtra("errno");
                if (callBackKeyMap.containsKey("key_evaluation")) {
                    final String callback = callBackKeyMap.get("key_evaluation");
                    Log.v("zdxweb", "   回调  " + callback.toString());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errno", errno);
                        webview.loadUrl("javascript:" + callback + "(" + jsonObject.toString() + ")");
                    } catch (JSONException e) {

                    }
                }
            }
        }
    }


    @Override
    public void onChangeWebviewTitle(String title) {
        if (tv_title != null) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    @Override
    public void onCloseWebview() {
        finish();
    }

    @Override
    public void onLoadNewWebView(String url) {
        WebviewDelegate.startWebViewActivty(context, url, null);
    }

    @Override
    public void onSetShareInfo(String image, String title, String desc,
                               String link) {
        shareInfoModel = new ShareInfoModel();
        shareInfoModel.img = image;
        shareInfoModel.title = title;
        shareInfoModel.desc = desc;
        shareInfoModel.link = link;
        iv_share.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPickUpShareInfo(String image, String title, String desc,
                                  String link) {
        ShareInfoModel shareInfoModel = new ShareInfoModel();
        shareInfoModel.img = image;
        shareInfoModel.title = title;
        shareInfoModel.desc = desc;
        shareInfoModel.link = link;
        share(shareInfoModel);
    }

    @Override
    public void onPickUpPay(String order_id, String pay_type, String type) {
        if (!TextUtils.isEmpty(pay_type) && !TextUtils.isEmpty(order_id)) {
            if ("1".equals(pay_type)) {
                zendevoPreferences.setWebOrder(order_id);
                goWXpay(order_id, type);
            } else if ("2".equals(pay_type)) {
                goAliPay(order_id, type);
            } else {
                setJSPayResult("1");
            }
        }
    }

    @Override
    public void onPickUpConfirmOrder(String order_id) { //确认收货

    }

    @Override
    public void goOrderList(String type) {  //跳转订单列表

    }

    @Override
    public void onAddCallBackMap(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (callBackKeyMap == null) {
                callBackKeyMap = new HashMap<String, String>();
            }
            callBackKeyMap.put(key, value);
        }

    }

    @Override
    public void onStartIntent(Intent intent, int requestCOde) {
        if (intent != null)
            startActivityForResult(intent, requestCOde);
    }

    @Override
    public void onSetUserInfo(String uid, String token, String network, String phone, String callBack) {
        if (webview != null && WebViewActivity.isShopPage(pageUrl)) {
            try {
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                json.put("token", token);
                json.put("network", network);
                json.put("phone", phone);
                String script = "javascript:" + callBack + "(" + json.toString() + ")";
                Log.v("zdxweb", "  URL------->  javascript:" + callBack);
                webview.loadUrl(script);
            } catch (JSONException e) {
                e.toString();
            }
        }
    }

    @Override
    public void onLoadend() {
        if (!WebViewActivity.isShopPage(pageUrl)) {
            return;
        }
        if (CheckLogin.hasLogin()) {
            UserInfo userInfo = ToolUtils.getUserInfo(new ZendevoPreferences(AppDelegate.getAppContext()));
            if (userInfo != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("uid", !TextUtils.isEmpty(userInfo.uid) ? userInfo.uid : "0");
                    object.put("token", ToolUtils.getToken());
                    object.put("network", ToolUtils.getNetState(context));
                    object.put("phone", !ToolUtils.isEmpty(userInfo.telphone) ? userInfo.telphone : "");

                    Log.v("zdxweb", "   onLoadend  -> javascript:init");
                    webview.loadUrl("javascript:init(" + object.toString() + ")");
                } catch (JSONException e) {
                    e.toString();
                }
            }
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("uid", "0");
                object.put("token", ToolUtils.getToken());
                object.put("network", ToolUtils.getNetState(context));
                object.put("phone", "");

                Log.v("zdxweb", "   onLoadend  -> javascript:init");
                webview.loadUrl("javascript:init(" + object.toString() + ")");
            } catch (JSONException e) {
                e.toString();
            }
        }
    }

    @Override
    public void onGetStorage(String key, String callback) {
        try {
            if (zendevoPreferences != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(callback)) {
                String storage = zendevoPreferences.getAppH5Key();
                JSONObject jsonObject;
                if (!TextUtils.isEmpty(storage)) {
                    jsonObject = new JSONObject(storage);
                } else
                    jsonObject = new JSONObject();
                if (jsonObject != null) {
                    String data = jsonObject.optString(key);
                    String errno = "1";
                    if (jsonObject.has(key)) {
                        errno = "0";
                    }
                    JSONObject object = new JSONObject();
                    object.put("errno", errno);
                    object.put("data", data);
                    Log.v("zdxweb", "    getStorage--- " + key + "    " + data + "    " + object.toString());
                    webview.loadUrl("javascript:" + callback + "(" + object.toString() + ")");
                }
            } else if (!TextUtils.isEmpty(callback)) {
                JSONObject object = new JSONObject();
                object.put("errno", "1");
                Log.v("zdxweb", "    getStorage---     " + object.toString());
                webview.loadUrl("javascript:" + callback + "(" + object.toString() + ")");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSetStorage(String key, String data, String callback) {
        try {
            boolean isSucc = false;
            if (zendevoPreferences != null && !TextUtils.isEmpty(key)) {
                Log.v("zdxweb", "    ggggggggggg---     " + zendevoPreferences.getAppH5Key());
                String storage = zendevoPreferences.getAppH5Key();
                JSONObject jsonObject;
                if (!TextUtils.isEmpty(storage)) {
                    jsonObject = new JSONObject(storage);
                } else
                    jsonObject = new JSONObject();
                Log.v("zdxweb", "    jjjjjjjjjjjjjjjj---     " + jsonObject.toString());
                jsonObject.put(key, data);
                zendevoPreferences.setAppH5Key(jsonObject.toString());
                isSucc = true;
            }
            if (!TextUtils.isEmpty(callback)) {
                JSONObject object = new JSONObject();
                object.put("errno", isSucc ? "0" : "1");
                Log.v("zdxweb", "    getStorage---     " + object.toString());
                webview.loadUrl("javascript:" + callback + "(" + object.toString() + ")");
            }
        } catch (Exception e) {
            Log.v("zdxweb", "    eeeeeee---     " + e.toString());
        }
    }

    @Override
    public void onRemoveStorage(String key, String callback) {
        try {
            boolean isSucc = false;
            if (zendevoPreferences != null && !TextUtils.isEmpty(key)) {
                String storage = zendevoPreferences.getAppH5Key();
                JSONObject jsonObject;
                if (!TextUtils.isEmpty(storage)) {
                    jsonObject = new JSONObject(storage);
                } else
                    jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(key) && jsonObject.has(key))
                    jsonObject.remove(key);
                Log.v("zdxweb", "    清理  ---     " + key + "   " + jsonObject.toString());
                zendevoPreferences.setAppH5Key(jsonObject.toString());
                isSucc = true;
            }
            if (TextUtils.isEmpty(key)) {
                if (zendevoPreferences != null) {
                    isSucc = true;
                    zendevoPreferences.setAppH5Key("");
                }
            }
            if (!TextUtils.isEmpty(callback)) {
                JSONObject object = new JSONObject();
                object.put("errno", isSucc ? "0" : "1");
                Log.v("zdxweb", "    getStorage---     " + object.toString());
                webview.loadUrl("javascript:" + callback + "(" + object.toString() + ")");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replies only when the page has registered key_pay_result; otherwise the result is dropped
     * without notice.
     */
    private void setJSPayResult(String errno) {
        if (callBackKeyMap != null && callBackKeyMap.containsKey("key_pay_result")) {
            final String callback = callBackKeyMap.get("key_pay_result");
            Log.v("zdxweb", "   回调  " + callback.toString());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("errno", errno);
                webview.loadUrl("javascript:" + callback + "(" + jsonObject.toString() + ")");
            } catch (JSONException e) {

            }
        }
    }

    @Override
    public void finish() {
        if (callBackKeyMap != null)
            callBackKeyMap.clear();
        if (zendevoPreferences != null) {
            zendevoPreferences.setWebOrder("");
            zendevoPreferences.setWebPayErrno("");
        }
        super.finish();
    }
}
