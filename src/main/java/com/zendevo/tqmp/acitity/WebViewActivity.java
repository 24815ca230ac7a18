/*
 * Shows a web page in a WebView and serves as the native end of its page bridge. Links that
 * WebviewDelegate.checkH5Url accepts are handed to WebviewDelegate.startWebJump, which calls back
 * into the WebViewCallBack methods here. Those methods set the title and share info, start
 * payments, keep key/value storage in preferences, and record JS callback names in callBackKeyMap.
 * Results go back to the page by loading "javascript:name(json)" URLs. pageUrl, set when each load
 * starts, decides which pages may receive uid and token. finish clears the callback map and the
 * pay preferences.
 */
package com.zendevo.tqmp.acitity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.zendevo.tqmp.model.UpdateWebview;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.model.interfaces.WebViewCallBack;
import com.zendevo.tqmp.wxapi.WXPayDelegate;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also an EventBus subscriber: it registers in onCreate and unregisters in onDestroy, so
 * UpdateWebview events reach it only while it is alive.
 */
public class WebViewActivity extends BaseActivity implements
		WebViewCallBack {

	private static final String TAG = "WebViewActivity";

	private WebView webview;
	/**
	 * Request codes matched in onActivityResult; an intent started through onStartIntent with any
	 * other code gets no reply sent to the page.
	 */
	public static final int RE_LOGIN = 111;
	public static final int RE_EVALUATION = 112;
	public static final int RE_REFUND = 113;
	private TextView tv_title;
	private ImageView iv_back, iv_share;
    private ZendevoPreferences zendevoPreferences;
	private Context context;
	/**
	 * Stays null until onSetShareInfo runs; until then, taps on the share icon do nothing.
	 */
	private ShareInfoModel shareInfoModel = null;
	/**
	 * Intent extra keys read once in onCreate; a later intent in onNewIntent is not loaded.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	/**
	 * Created on first use and reused for every later share, so only one share dialog can be
	 * showing at a time.
	 */
	private Dialog shareDialog;
	/**
	 * onResume runs once right after onCreate; this flag keeps that first resume from calling the
	 * page's onShow.
	 */
	private boolean isFirstShow = true;
	/** The page shown, as its load started; only the shop's own pages get the user's uid and token. */
	private String pageUrl;
	private static final List<String> SHOP_HOSTS = Arrays.asList("mall.example", "shop.example", "tqmp.shop.example", "store.example");

	/** Whether the url is one of the shop's own pages, those the app itself opens. */
	static boolean isShopPage(String url) {
		// A null url, or a string with no host such as a relative path (Uri.parse gives a null
		// host), yields false.
		return url != null && SHOP_HOSTS.contains(Uri.parse(url).getHost());
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		context = this;
		// The guard matters because EventBus throws if the same subscriber is registered twice.
		if(!EventBus.getDefault().isRegistered(this)){
		EventBus.getDefault().register(this);
		}
		webview = (WebView) findViewById(R.id.wv_webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (shareInfoModel != null) {
							share(shareInfoModel);
						}
					}
				});
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
		// 设置默认标题
		tv_title.setText("");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same rule as the hardware back key in onKeyDown: step back through page history
				// first, and close only at its start.
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webview.setWebContentsDebuggingEnabled(true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowContentAccess(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(true);
		webview.getSettings().setAppCacheEnabled(true);
		// A fixed marker is appended to the platform user agent, so every request from this
		// WebView carries it.
		String ua = webview.getSettings().getUserAgentString();
		ua += " zendevo zendevo";
		webview.getSettings().setUserAgentString(ua);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				Log.v(TAG,"    onPageStarted->    "+url);

				// Set when the load starts, before the new page can call the bridge, so isShopPage
				// checks in the callbacks see the page now loading rather than the previous one.
				pageUrl = url;
				// Share visibility is reset from each new page's query string; a later
				// onSetShareInfo call can show the icon again.
				showShareBtn(url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.v(TAG,"    onPageFinished    1111111111  ->    "+url);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view,
					KeyEvent event) {
				Log.v(TAG,"    shouldOverrideKeyEvent->    "+event.getAction());
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "check shouldOverrideUrlLoading url : " + url);
				boolean doHtmlBridgeMehtod = false;
				Log.v(TAG,"    should222->    "+url);

				// Bridge URLs are consumed (true is returned) and never loaded; every other URL
				// falls through to super, which lets the WebView load it normally.
				doHtmlBridgeMehtod = WebviewDelegate.checkH5Url(url);
				if (doHtmlBridgeMehtod)
				{
					WebviewDelegate.startWebJump(context, url, WebViewActivity.this);
					return true;
				}
				else
				{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Log.d(TAG, "check shouldOverrideUrlLoading url : " + request.getUrl().toString());
				boolean doHtmlBridgeMehtod = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String url = request.getUrl().toString();
					Log.v(TAG," 1111  "+url+"      ");
					// Same routing as the String overload above; this one serves API 21+, where
					// the WebView passes a WebResourceRequest instead.
					doHtmlBridgeMehtod = WebviewDelegate.checkH5Url(url);
					if (doHtmlBridgeMehtod)
					{
						Log.d(TAG, "jump " + url);
						WebviewDelegate.startWebJump(context, url, WebViewActivity.this);
						return true;
					}
					else
					{
						Log.d(TAG, "shouldOverrideUrlLoading return false");
						return false;
					}
				}
				else {
					Log.d(TAG, "shouldOverrideUrlLoading return false");
					return false;
				}
			}
			/**
			 * 处理https请求
			 */
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				Log.v(TAG,"  "+error.toString());
				// Every SSL error cancels the load; there is no path that proceeds.
				handler.cancel();
			}

		});
		Intent intent = getIntent();

		// Without a URL extra, nothing is loaded and the WebView stays blank.
		if (intent.hasExtra(URL)) {
			// 加载目标地址的页面
			webview.loadUrl(intent.getStringExtra(URL));
		}
		if (intent.hasExtra(TITLE)) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(intent.getStringExtra(TITLE));
		} else {
			tv_title.setVisibility(View.GONE);
		}
        // Clears any web order left in preferences before this screen runs a payment.
        zendevoPreferences.setWebOrder("");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v(TAG,"   onNewIntent ->");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateWebview(UpdateWebview event) {
		// Delivered on the main thread, as WebView calls require.
		webview.reload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering matches the register call in onCreate; if it were dropped, EventBus would
		// keep a reference to this destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // A pending web pay errno in preferences is passed to the page's pay callback, then
        // cleared on the next line. Because it is cleared, a later resume does not report it
        // again.
        if(zendevoPreferences != null && !TextUtils.isEmpty(zendevoPreferences.getWebPayErrno())){
			Log.v(TAG,"    onResume   "+zendevoPreferences.getWebPayErrno());
            setJSPayResult(zendevoPreferences.getWebPayErrno());
        }
        zendevoPreferences.setWebPayErrno("");
		// Every resume after the first calls the page's onShow(), for example after returning from
		// a pay or login screen.
		if(isFirstShow){
			this.isFirstShow = false;
		}else{
			if(webview != null){
				webview.loadUrl("javascript:onShow()");
			}
		}
	}

	//判断是否显示分享
	private void showShareBtn(String url){
		// Hidden by default. Query parameters are scanned in order, and the first one ending in
		// "share=0" or "share=1" (after spaces are removed) decides. Examples: "?a=1&share=1"
		// shows the icon; "?share=0&share=1" hides it. A URL java.net.URL can't parse, or one with
		// no query, hides it.
		boolean showShare = false;
		try {
			URL urlInfo = new URL(url);
			//获得查询字符串
			String queryString = urlInfo.getQuery();
			if(queryString != null && !queryString.equals(""))
			{
				String[] queryStringInfo = queryString.split("&");
				int length = queryStringInfo.length;
				for(int i=0; i< length; i++){
					if(queryStringInfo[i] != null && queryStringInfo[i].replaceAll(" ", "").endsWith("share=0")){
						showShare = false;
						break;
					}else if(queryStringInfo[i] != null && queryStringInfo[i].replaceAll(" ", "").endsWith("share=1")){
						showShare = true;
						break;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if(showShare){
			iv_share.setVisibility(View.VISIBLE);
		}else {
			iv_share.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing beyond a toast when WXPayDelegate reports no WX app. The dialog opens only if
	 * it is not already showing and all four fields (img, desc, title, link) are non-empty;
	 * otherwise a failure toast is shown.
	 */
	private void share(final ShareInfoModel shareInfoModel) {
		if(!WXPayDelegate.isWXAppInstalled(context)){
			ToolUtils.toast("您还没有安装微信哟~");
			return;
		}
		if (shareInfoModel != null) {
			if (shareDialog == null) {
				shareDialog = new Dialog(this, R.style.common_dialog);
			}
			if(!shareDialog.isShowing()){
				if (!TextUtils.isEmpty(shareInfoModel.img)
						&& !TextUtils.isEmpty(shareInfoModel.desc)
						&& !TextUtils.isEmpty(shareInfoModel.title)
						&& !TextUtils.isEmpty(shareInfoModel.link)) {

					LayoutInflater inflater = LayoutInflater.from(this);
					// A fresh layout is inflated and set as the dialog's content on every share,
					// so the listeners below are bound to the new views each time.
					View view = inflater.inflate(R.layout.sharedialoglayout, null);

					shareDialog.setContentView(view);
					shareDialog.show();

					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
								case R.id.view_share_pengyou:
									// weShare runs on a new thread so the UI thread is not
									// blocked; the two targets differ only in the last argument
									// passed.
									new Thread(new Runnable() {
										@Override
										public void run() {
											WXPayDelegate.weShare(context, shareInfoModel.img, shareInfoModel.desc, shareInfoModel.title, shareInfoModel.link, 0);
										}
									}).start();
									break;
								case R.id.view_share_weixin:
									new Thread(new Runnable() {
										@Override
										public void run() {
											WXPayDelegate.weShare(context, shareInfoModel.img, shareInfoModel.desc, shareInfoModel.title, shareInfoModel.link, 1);
										}
									}).start();
									break;
								default:
									break;
							}
							// Every click, the cancel button included, closes the dialog once the
							// chosen action has been handed off.
							shareDialog.dismiss();
						}
					};


					ViewGroup mViewWeixin = (ViewGroup) view.findViewById(R.id.view_share_weixin);
					ViewGroup mViewPengyou = (ViewGroup) view.findViewById(R.id.view_share_pengyou);
					Button mBtnCancel = (Button) view.findViewById(R.id.share_cancel_btn);

					mViewWeixin.setOnClickListener(listener);
					mViewPengyou.setOnClickListener(listener);
					mBtnCancel.setOnClickListener(listener);

					// Window attributes are applied after show(), pinning the dialog full-width at
					// the bottom with no decor padding.
					Window w = shareDialog.getWindow();
					w.getDecorView().setPadding(0, 0, 0, 0);
					WindowManager.LayoutParams lp = w.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.gravity = Gravity.BOTTOM;// 设置靠下
					w.setAttributes(lp);
				} else {
					ToolUtils.toast("获取分享信息失败");
				}
			}
		}
	}

	/**
	 * 支付宝支付业务
	 *
	 */
	private void goAliPay(String order_id, final String isGoodsOrder) {

		// Asks the server for an Alipay order string, using the stored uid and token. Only errno
		// "0" with non-empty data goes on to pay. Any other reply, a parse error or a network
		// failure ends silently, with no callback to the page.
		HttpRequest.getRetrofit().alipayForApp(order_id, ToolUtils.getUid(),ToolUtils.getToken(),isGoodsOrder)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response == null || response.body() == null) {
							return;
						}
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response.body().string().toString());
							Log.v("zdxpay"," 阿里支付相关信息  "+jsonObject.toString());
							if (jsonObject.optString("errno").equals("0")
									&& !TextUtils.isEmpty(jsonObject.optString("data"))) {
								final String orderInfo = jsonObject.optString("data");   // 订单信息

								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										// PayTask.payV2 blocks until the payment finishes, hence
										// the separate thread; its result map is posted to
										// mHandler so that it is handled on the main thread.
										PayTask alipay = new PayTask(WebViewActivity.this);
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
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
					}
				});
	}

	/**
	 * Message code that mHandler switches on; other codes are ignored.
	 */
	public static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					Log.v(TAG,"   payresult  ->  "+payResult.toString());
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						setJSPayResult("0");
						ToolUtils.toast("支付成功");
					} else {
                        setJSPayResult("1");
						// 判断resultStatus 为非9000则代表可能支付失败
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
	 * 微信支付
	 *
	 */

	private void goWXpay(final String order_id, final String isGoodsOrder) {
		//请求接口来获取weChatConfig
		HttpRequest.getRetrofit().payApiCall(order_id, "1", "", ToolUtils.getToken(),ToolUtils.getUid(),isGoodsOrder)
				.enqueue(new Callback<ResponseBody>() {
					// Needs errno "0" plus a data object whose WeChatPayModel has both wechatOrder
					// and wechatJS before WXPayDelegate.weChatPay runs. A server error shows
					// errdesc if present; parse or read errors show a failure toast. No result
					// goes to the page from here; onResume delivers any web pay errno found in
					// preferences.
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response == null || response.body() == null) {
							return;
						}
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response.body().string().toString());
							Log.v(TAG,"  pay  "+jsonObject.toString());
							if (jsonObject.optString("errno").equals("0")
									&& jsonObject.has("data")) {
								WeChatPayModel weChatPayModel = new WeChatPayModel(jsonObject.optJSONObject("data"));
								if (weChatPayModel != null && weChatPayModel.wechatOrder != null && weChatPayModel.wechatJS != null) {
									WXPayDelegate wxPayDelegate = new WXPayDelegate();
									wxPayDelegate.weChatPay(context, weChatPayModel);
								}
							} else {
								if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
									ToolUtils.toast(jsonObject.optString("errdesc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToolUtils.toast("支付失败");
						} catch (IOException e) {
							e.printStackTrace();
							ToolUtils.toast("支付失败");
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Log.v(TAG,"  pay  "+t.toString());
					}
				});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Answers only if a "key_userinfo" callback was registered and the current page is a shop
		// page. Logged in, it calls callback({"USER":"{\"uid\":...}"}), where USER holds the user
		// JSON as a string, not as a nested object. Logged out, it calls callback() with no
		// argument. Logged in with no stored UserInfo, nothing is sent.
		if (requestCode == RE_LOGIN){
			if (callBackKeyMap != null && callBackKeyMap.containsKey("key_userinfo") && isShopPage(pageUrl)) {
				String callback = callBackKeyMap.get("key_userinfo");

				if (CheckLogin.hasLogin()) {
					UserInfo userInfo = ToolUtils.getUserInfo(new ZendevoPreferences(AppDelegate.getAppContext()));
					if (userInfo != null) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("uid",!TextUtils.isEmpty(userInfo.uid) ? userInfo.uid : "");
							jsonObject.put("token",!TextUtils.isEmpty(userInfo.token) ? userInfo.token : "");
							jsonObject.put("network",ToolUtils.getNetState(context));
							jsonObject.put("phone",!ToolUtils.isEmpty(userInfo.telphone) ? userInfo.telphone : "");
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("USER",jsonObject.toString());
							Log.v("zdxweb","   回调  -> javascript:" + callback);
							webview.loadUrl("javascript:" + callback + "("+jsonObject1.toString()+")");
						} catch (JSONException e) {
							e.toString();
						}

					}
				} else {
					webview.loadUrl("javascript:" + callback + "()");
				}
				Log.v("zdxweb","   回调  "+callback.toString());
			}
		}else if (requestCode == RE_EVALUATION){
			// If the returned intent has no "errno" extra, putting a null value leaves the key out
			// (org.json drops nulls), so the page receives callback({}).
			if (callBackKeyMap != null && data != null) {
				String errno = data.getStringExtra("errno");
				if (callBackKeyMap.containsKey("key_evaluation")){
					String callback = callBackKeyMap.get("key_evaluation");
					Log.v("zdxweb","   回调  "+callback.toString());
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("errno",errno);
						webview.loadUrl("javascript:"+callback+"("+jsonObject.toString()+")");
					} catch (JSONException e) {

					}
				}
			}
		}else if (requestCode == RE_REFUND){
			if (callBackKeyMap != null && data != null) {
				String errno = data.getStringExtra("errno");
				// The refund result goes through the callback registered under "key_userinfo",
				// with the same {"errno":...} payload shape as the evaluation result.
				if (callBackKeyMap.containsKey("key_userinfo")){
					String callback = callBackKeyMap.get("key_userinfo");
					Log.v("zdxweb","   回调  "+callback.toString());
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("errno",errno);
						webview.loadUrl("javascript:"+callback+"("+jsonObject.toString()+")");
					} catch (JSONException e) {

					}
				}
			}

		}
	}

	@Override
	public void onChangeWebviewTitle(String title) {
		if (tv_title != null) {
			// Makes the title visible even when the launching intent had no title extra and
			// onCreate hid it.
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
	}

	@Override
	public void onCloseWebview() {
		finish();
	}

	@Override
	public void onLoadNewWebView(String jumpUrl) {
		// The jump URL goes to WebviewDelegate.startWebViewActivty with a null third argument;
		// this page and its history stay as they are.
		WebviewDelegate.startWebViewActivty(context, jumpUrl, null);
	}

	@Override
	public void onSetShareInfo(String picUrl, String title, String content, String shareUrl) {
		// Replaces any earlier share info and shows the icon whatever the page URL's share flag
		// said.
		this.shareInfoModel = new ShareInfoModel();
		this.shareInfoModel.img = picUrl;
		this.shareInfoModel.title = title;
		this.shareInfoModel.desc = content;
		this.shareInfoModel.link = shareUrl;
		iv_share.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPickUpShareInfo(String picUrl, String title, String content, String shareUrl) {
		// Built locally and never stored, so a share here does not change what the share icon
		// sends.
		ShareInfoModel shareInfoModel = new ShareInfoModel();
		shareInfoModel.img = picUrl;
		shareInfoModel.title = title;
		shareInfoModel.desc = content;
		shareInfoModel.link = shareUrl;
		share(shareInfoModel);
	}

	@Override
	public void onPickUpPay(String orderNo, String payChannel, String orderType) {
		// If orderNo or payChannel is empty, nothing is done and the page gets no pay callback.
		if (!TextUtils.isEmpty(payChannel) && !TextUtils.isEmpty(orderNo)) {
			//进入支付环节
			if ("1".equals(payChannel)) {
				// The order number is kept in preferences only for channel "1"; finish and the
				// next onCreate clear it.
				zendevoPreferences.setWebOrder(orderNo);
				goWXpay(orderNo, orderType);
			} else if ("2".equals(payChannel)) {
				goAliPay(orderNo, orderType);
			}else{
				// Any other non-empty channel is reported to the page as failure ("1") at once.
				setJSPayResult("1");
			}
		}
	}

	@Override
	public void onPickUpConfirmOrder(String orderNo) {
	}

	@Override
	public void goOrderList(String tabType) {
		// tabType is not used; the page just closes.
		finish();
	}

	/**
	 * Maps a bridge key (such as "key_pay_result") to a JS function name. Created on first
	 * registration, a repeated key replaces the earlier name, and finish clears it.
	 */
	private Map<String, String> callBackKeyMap;

	@Override
	public void onAddCallBackMap(String key, String callBackFunName) {
		// Pairs where either the key or the name is empty are dropped, so callBackKeyMap can stay
		// null until a valid pair arrives.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(callBackFunName)) {
			if (callBackKeyMap == null) {
				callBackKeyMap = new HashMap<>();
			}

			callBackKeyMap.put(key, callBackFunName);
		}
	}

	@Override
	public void onStartIntent(Intent intent, int requestCOde) {
		// A null intent is ignored; any request code is accepted, but only RE_LOGIN, RE_EVALUATION
		// and RE_REFUND get a reply to the page.
		if (intent != null) {
			startActivityForResult(intent,requestCOde);
		}
	}

	@Override
	public void onSetUserInfo(String uid, String loginKey, String network, String userphone, String callBackFun) {
		// The values passed in are forwarded unchanged, but only while the current page is a shop
		// page; otherwise the call is dropped with no callback.
		if (webview != null && isShopPage(pageUrl)) {
			try {
				JSONObject json = new JSONObject();
				json.put("uid",uid);
				json.put("token",loginKey);
				json.put("network",network);
				json.put("phone",userphone);
				Log.v("zdxweb","  URL------->  javascript:" + callBackFun);
				webview.loadUrl("javascript:" + callBackFun + "("+json.toString()+")");
			} catch (JSONException e) {
				e.toString();
			}

		}
	}

	@Override
	public void onLoadend() {
		// Shop pages always get init(...). Logged in: uid (or "0" if empty), the stored token and
		// the phone. Logged out: uid "0", an empty phone and whatever ToolUtils.getToken returns.
		// Logged in but with no stored UserInfo, init is not called.
		if (!isShopPage(pageUrl)) {
			return;
		}
		if (CheckLogin.hasLogin()) {
			UserInfo userInfo = ToolUtils.getUserInfo(new ZendevoPreferences(AppDelegate.getAppContext()));
			if (userInfo != null) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("uid",!TextUtils.isEmpty(userInfo.uid) ? userInfo.uid : "0");
					jsonObject.put("token",ToolUtils.getToken());
					jsonObject.put("network",ToolUtils.getNetState(context));
					jsonObject.put("phone",!ToolUtils.isEmpty(userInfo.telphone) ? userInfo.telphone : "");
					Log.v("zdxweb","   onLoadend  -> javascript:init()");
					webview.loadUrl("javascript:init("+jsonObject.toString()+")");
				} catch (JSONException e) {
					e.toString();
				}

			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid","0");
				jsonObject.put("token", ToolUtils.getToken());
				jsonObject.put("network",ToolUtils.getNetState(context));
				jsonObject.put("phone","");
				Log.v("zdxweb","   onLoadend  -> javascript:init()");
				webview.loadUrl("javascript:init("+jsonObject.toString()+")");
			} catch (JSONException e) {
				e.toString();
			}
		}
	}

	@Override
	public void onGetStorage(String key, String callBackFun) {
		try {
			if(zendevoPreferences != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(callBackFun)){
				// All keys live in one JSON object string in preferences. With storage {"a":"x"},
				// key "a" gives {"errno":"0","data":"x"} and key "b" gives
				// {"errno":"1","data":""}. Stored text that can't be parsed throws into the catch
				// below, and then no callback is made.
				String storage = zendevoPreferences.getAppH5Key();
				JSONObject jsonObject = null;
				if(TextUtils.isEmpty(storage)){
					jsonObject = new JSONObject();
				}else{
					jsonObject = new JSONObject(storage);
				}
				if(jsonObject!= null){
					String data = jsonObject.optString(key);
					JSONObject json = new JSONObject();
					json.put("errno", jsonObject.has(key) ? "0" : "1");
					json.put("data", data);
					Log.v("zdxweb", "    getStorage--- " + key + "    " + data + "    " + json.toString());
					webview.loadUrl("javascript:" + callBackFun + "(" + json.toString() + ")");
				}
			}else if(!TextUtils.isEmpty(callBackFun)){
				JSONObject json = new JSONObject();
				json.put("errno", "1");
				Log.v("zdxweb", "    getStorage---     " + json.toString());
				webview.loadUrl("javascript:" + callBackFun + "(" + json.toString() + ")");
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onSetStorage(String key, String data, String callBackFun) {
		try {
			boolean isSuccess = false;
			// The whole object is read, changed and written back, so other keys are kept. A null
			// data value removes the key rather than storing it. An empty key writes nothing and
			// reports errno "1".
			if(zendevoPreferences != null && !TextUtils.isEmpty(key)){
				Log.v("zdxweb","    ggggggggggg---     "+zendevoPreferences.getAppH5Key());
				String storage = zendevoPreferences.getAppH5Key();
				JSONObject jsonObject = null;
				if(TextUtils.isEmpty(storage)){
					jsonObject = new JSONObject();
				}else{
					jsonObject = new JSONObject(storage);
				}
				Log.v("zdxweb","    jjjjjjjjjjjjjjjj---     "+jsonObject.toString());
				jsonObject.put(key, data);
				zendevoPreferences.setAppH5Key(jsonObject.toString());
				isSuccess = true;
			}

			if(!TextUtils.isEmpty(callBackFun)){
				JSONObject json = new JSONObject();
				json.put("errno", isSuccess ? "0" : "1");
				Log.v("zdxweb", "    getStorage---     " + json.toString());
				webview.loadUrl("javascript:" + callBackFun + "(" + json.toString() + ")");
			}

		} catch (Exception e) {
			Log.v("zdxweb","    eeeeeee---     "+e.toString());
		}
	}

	@Override
	public void onRemoveStorage(String key, String callBackFun) {
		try {
			boolean isSuccess = false;
			if(zendevoPreferences != null && !TextUtils.isEmpty(key)){
				String storage = zendevoPreferences.getAppH5Key();
				JSONObject jsonObject = null;
				if(TextUtils.isEmpty(storage)){
					jsonObject = new JSONObject();
				}else{
					jsonObject = new JSONObject(storage);
				}
				// Removing a missing key still writes the object back and reports success.
				if(!TextUtils.isEmpty(key) && jsonObject.has(key)){
					jsonObject.remove(key);
				}
				Log.v("zdxweb","    清理  ---     "+key +"   "+jsonObject.toString());
				zendevoPreferences.setAppH5Key(jsonObject.toString());
				isSuccess = true;
			}
			// An empty key clears all stored keys at once and reports success.
			if(TextUtils.isEmpty(key) && zendevoPreferences != null){
				isSuccess = true;
				zendevoPreferences.setAppH5Key("");
			}
			if(!TextUtils.isEmpty(callBackFun)){
				JSONObject json = new JSONObject();
				json.put("errno", isSuccess ? "0" : "1");
				Log.v("zdxweb", "    getStorage---     " + json.toString());
				webview.loadUrl("javascript:" + callBackFun + "(" + json.toString() + ")");
			}

		} catch ( Exception e) {

		}
	}

	private void setJSPayResult(String result) {
		// Does nothing unless the page registered "key_pay_result"; the result is sent as
		// {"errno":result}.
		if (callBackKeyMap != null && callBackKeyMap.containsKey("key_pay_result")) {
			String callback = callBackKeyMap.get("key_pay_result");
			Log.v("zdxweb","   回调  "+callback.toString());
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("errno",result);
				webview.loadUrl("javascript:"+callback+"("+jsonObject.toString()+")");
			} catch (JSONException e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The back key first steps back through page history and consumes the event. At the
			// start of history, finish runs and the event still goes on to super.
			if(webview.canGoBack()){
				webview.goBack();
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// The back icon, the back key, onCloseWebview and goOrderList all close through here, so
		// callbacks and pending pay state never carry over to another page.
		if (callBackKeyMap != null) {
			callBackKeyMap.clear();
		}
        if(zendevoPreferences != null){
            zendevoPreferences.setWebOrder("");
            zendevoPreferences.setWebPayErrno("");
        }
		super.finish();
	}
}
