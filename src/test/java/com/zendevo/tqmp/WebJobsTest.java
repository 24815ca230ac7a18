package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.next;
import static com.zendevo.tqmp.TestSupport.startApp;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static com.zendevo.tqmp.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.qiyukf.unicorn.api.Unicorn;
import com.zendevo.tqmp.acitity.DiscountActivity;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.LogisticsInfoActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.OrderListActivity;
import com.zendevo.tqmp.acitity.RefundActivityV2;
import com.zendevo.tqmp.acitity.WebViewActivity;
import com.zendevo.tqmp.acitity.WebViewActivityTem;
import com.zendevo.tqmp.model.UpdateWebview;
import com.zendevo.tqmp.model.WebviewDelegate;

import java.time.Duration;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import retrofit2.Call;
import shopserver.ShopServer;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.netlib.interfaces.IHttpService;

/** Issue 14: web pages and their bridge, tqmp:// links, push banners, customer service. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Retrofit service used to put server state, such as addresses and orders, in place directly
     * instead of through screens.
     */
    private final IHttpService api = HttpRequest.getRetrofit();

    /**
     * Screens queued by the launch are dropped, so the next(...) checks see only screens the test
     * itself causes.
     */
    private static MainActivity start() {
        MainActivity activity = startApp();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Clicks the fifth tab, index 4. Idling the main looper lets the tab switch run before its
     * recycler view is looked up.
     */
    private static View meTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.recyclerView);
    }

    /** Lays root out tall, waits for the text and clicks the first view from it upwards that takes clicks. */
    private static void tap(View root, String text) throws Exception {
        waitFor(() -> {
            // Layout is redone on every poll at 1080x9000, so rows far down a list get laid out
            // and their text can be found.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 9000);
            return withText(root, text) != null;
        });
        View v = withText(root, text);
        // The matched text view often has no listener itself; the row or container holding it
        // does.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The next screen the activity started, checked to be the given one. */
    private static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.wv_webview);
    }

    private static String loaded(Activity page) {
        // The last loadUrl the shadow recorded: either the page URL or the latest javascript:
        // answer from the bridge.
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** What a page does to call the app: it navigates to the link and the WebView asks its client. */
    private static void page(Activity page, String link) {
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        // The client must claim the link by returning true, as it does for links the app handles
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(web(page), link));
    }

    /** The page screen for the intent, its page loaded as the WebView reports it. */
    private static WebViewActivity open(Intent intent) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // onPageStarted is called by hand with the loaded URL, so the screen's client sees a page
        // start as it would on a device.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), loaded(page), null);
        return page;
    }

    private JSONObject call(Call<ResponseBody> c) throws Exception {
        // The request runs synchronously. An errno other than "0" fails the test, with the whole
        // reply as the message.
        JSONObject j = new JSONObject(c.execute().body().string());
        assertEquals(j.toString(), "0", j.optString("errno"));
        return j;
    }

    /** The signed-in user orders one 牛奶饼干 (unpaid); the union id. */
    private String unpaidOrder() throws Exception {
        TestSupport.signIn();
        String uid = ToolUtils.getUid(), token = ToolUtils.getToken();
        // Saves a delivery address first. prepareOrder for goods 1081, count 1, returns the union
        // id under data, and createOrder confirms it.
        call(api.addAddress(uid, token, "330000", "330100", "330106", "文三路1号", TestSupport.PHONE, "小甜", "1"));
        String union = call(api.prepareOrder("android", token, uid, "1081", "1")).getString("data");
        call(api.createOrder(token, uid, union));
        return union;
    }

    private JSONObject firstOrder(String type) throws Exception {
        // Page "1" of the list of this type. getJSONObject(0) throws on an empty list, so callers
        // must already have an order of that type.
        return call(api.getOrderList(ToolUtils.getUid(), ToolUtils.getToken(), "1", type)).getJSONObject("data")
                .getJSONArray("order").getJSONObject(0);
    }

    @Test
    public void mePageAndOrderPagesOpenTheirWebPagesWithUidTokenTitleAndBack() throws Exception {
        // The new order is marked paid, found with its id in the type "2" list, then shipped. The
        // list opened from rl_wait_for_receive below then shows it with its 物流信息 link.
        assertTrue(ShopServer.markPaid(unpaidOrder()));
        String order = firstOrder("2").getString("id");
        assertTrue(ShopServer.ship(order));
        MainActivity main = start();
        View fronts = meTab(main);

        tap(fronts, "邀请有礼");
        WebViewActivity invite = open(next(main, WebViewActivity.class));
        // uid=1 is the signed-in user; the page gets no title bar.
        assertEquals("https://mall.example/wx.php/Personal/invite?uid=1&token=" + ToolUtils.getToken(), loaded(invite));
        assertEquals(View.GONE, invite.findViewById(R.id.tv_title).getVisibility());
        // Two history entries let the first back tap go back inside the WebView. The second tap
        // finds no earlier entry and finishes the screen.
        shadowOf(web(invite)).pushEntryToHistory(loaded(invite));
        shadowOf(web(invite)).pushEntryToHistory("http://mall.example/wx.php/Personal/invite_list");
        invite.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web(invite)).getGoBackInvocations());
        assertFalse(invite.isFinishing());
        invite.findViewById(R.id.iv_back).performClick();
        assertTrue(invite.isFinishing());

        tap(fronts, "我的砍价");
        // Only the url extra of the started intent is checked here; the screen is not built.
        assertEquals("https://mall.example/wx.php/Active/cutdown?tab=my&uid=1&token=" + ToolUtils.getToken(),
                next(main, WebViewActivity.class).getStringExtra("url"));
        tap(fronts, "关于");
        WebViewActivity about = open(next(main, WebViewActivity.class));
        assertEquals("http://mall.example/wx.php/About/index", loaded(about));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());

        main.findViewById(R.id.rl_wait_for_receive).performClick();
        // The list screen is built from the intent the Me tab started, so it gets the same extras.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, next(main, OrderListActivity.class)).setup().get();
        View list = orders.findViewById(R.id.lRecyclerView);
        tap(list, "物流信息");
        assertEquals("http://mall.example/wx.php/Order/express?id=" + order, loaded(open(next(orders, WebViewActivity.class))));
        tap(list, "共1件商品");
        // The goods row opens the order detail on tqmp.shop.example, unlike the mall.example pages
        // above.
        assertEquals("http://tqmp.shop.example/wx.php/Order/detail?id=" + order, next(orders, WebViewActivity.class).getStringExtra("url"));

        // The login screen is built on its own; its agreement link opens a titled page.
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        login.findViewById(R.id.tv_user_agreement_login).performClick();
        WebViewActivity agreement = open(next(login, WebViewActivity.class));
        assertEquals("http://mall.example/wx.php/About/agreement", loaded(agreement));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Link, then the screen it opens with one extra it puts ("" for none), or no screen. */
    private static final String[][] LOGGED_OUT_LINKS = {
        {"tqmp://index", "MainActivity", "selectTabMain", "true"},
        {"tqmp://login", "LoginRegisterActivity", "login_tag", "0"},
        {"tqmp://register", "LoginRegisterActivity", "login_tag", "1"},
        {"tqmp://login/1", "LoginRegisterActivity", "login_tag", "0"},
        {"tqmp://login/2", "LoginRegisterActivity", "login_tag", "1"},
        {"tqmp://search", "SearchProductActivity", "", ""},
        {"tqmp://search/x/%E6%9B%B2%E5%A5%87", "SearchProductActivity", "key_word", "曲奇"},
        {"tqmp://category", "MainActivity", "selectTabCategory", "true"},
        {"tqmp://category/id=12", "MainActivity", "selectTabCategoryID", "12"},
        {"tqmp://category/x/12", "CategoryProductActvity", "category", "12"},
        {"tqmp://good_list/x/12", "CategoryProductActvity", "category", "12"},
        {"tqmp://good/x/1081", "NormalGoodsDetailActivity", "goods", "1081"},
        {"tqmp://pintuan/x/1", "GroupBuyDetailActivity", "goods", "1"},
        {"tqmp://seller/x/1", "ShopActivity", "shop_id", "1"},
        {"tqmp://mine", "MainActivity", "selectTabMe", "true"},
        {"tqmp://order/", "MainActivity", "selectTabOrder", "true"},
        {"tqmp://cart", "MainActivity", "selectTabLive", "true"},
        {"tqmp://recharge", "LoginRegisterActivity", "login_tag", "1"},
        {"tqmp://couponList", "LoginRegisterActivity", "intercept", "true"},
        {"tqmp://localcollect", "LoginRegisterActivity", "intercept", "true"},
        {"tqmp://localaddress", "LoginRegisterActivity", "intercept", "true"},
        {"tqmp://localaboutus", "WebViewActivity", "url", "http://mall.example/wx.php/About/index"},
        {"http://mall.example/wx.php/Article/lists?type=2", "WebViewActivity", "url", "http://mall.example/wx.php/Article/lists?type=2"},
        {"", "MainActivity", "selectTabMain", "true"},
        {"tqmp://nosuch"}, {"tqmp://good/x"}, {"tqmp://good/x/1/2"}, {"tqmp://"},
    };
    /**
     * Checked after sign-in. login and register then go to the Me tab, and links that asked for
     * login before now open their own screens, with no extra checked.
     */
    private static final String[][] LOGGED_IN_LINKS = {
        {"tqmp://login", "MainActivity", "selectTabMe", "true"},
        {"tqmp://register", "MainActivity", "selectTabMe", "true"},
        {"tqmp://recharge", "RechargeActivity", "", ""},
        {"tqmp://couponList", "DiscountActivity", "", ""},
        {"tqmp://localcollect", "CollectActivity", "", ""},
        {"tqmp://localaddress", "MyAddressActivity", "", ""},
    };

    private static void checkLinks(Activity from, String[][] links) {
        for (String[] link : links) {
            WebviewDelegate.startWebViewActivty(from, link[0], null);
            Intent started = shadowOf(from).getNextStartedActivity();
            // One-entry rows are links that must start nothing: unknown names, and good links with
            // too few or too many path parts.
            if (link.length == 1) {
                assertNull(link[0], started);
                continue;
            }
            assertEquals(link[0], "com.zendevo.tqmp.acitity." + link[1], started.getComponent().getClassName());
            // An empty extra name means only the screen is checked.
            if (!link[2].isEmpty()) {
                assertEquals(link[0], link[3], String.valueOf(started.getExtras().get(link[2])));
            }
        }
        // No link may finish the screen it was opened from.
        assertFalse(from.isFinishing());
    }

    @Test
    public void tqmpLinksOpenTheirScreensWithTheirExtrasTheServiceLinkNamesOnlyASignedInUserAndOtherLinksOpenAPageOrNothing() throws Exception {
        MainActivity main = start();
        checkLinks(main, LOGGED_OUT_LINKS);
        // Before sign-in, the service link leaves Unicorn with no user info; after sign-in, the
        // same link sets userId 1.
        WebviewDelegate.startWebViewActivty(main, "tqmp://localservice", null);
        assertNull(Unicorn.getUserInfo());
        TestSupport.signIn();
        checkLinks(main, LOGGED_IN_LINKS);
        WebviewDelegate.startWebViewActivty(main, "tqmp://localservice", null);
        assertEquals("1", Unicorn.getUserInfo().userId);
        // The Me tab's 领券中心 entry opens DiscountActivity.
        tap(meTab(main), "领券中心");
        next(main, DiscountActivity.class);
    }

    @Test
    public void bridgeGivesUserInfoAfterLoginKeepsStorageAndSetsTitleAndShare() throws Exception {
        // The bridge's init call uses the token the app fetches at start, with uid 0 since nobody
        // is signed in.
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        WebViewActivity page = open(new Intent().putExtra("url", "http://mall.example/wx.php/Active/cutdown"));
        page(page, "tqmp://v1/call/loadend?t=1");
        assertEquals("javascript:init({\"uid\":\"0\",\"token\":\"" + ToolUtils.getToken() + "\",\"network\":\"2g\",\"phone\":\"\"})", loaded(page));
        // Asked for user info while signed out, the bridge opens login with login_tag 0. The
        // result for request 101 after sign-in answers f with the user JSON wrapped as a string
        // under USER. A later call answers g with the plain object.
        page(page, "tqmp://v1/get/userinfo?callback=f");
        Intent login = next(page, LoginRegisterActivity.class);
        assertEquals(0, login.getIntExtra("login_tag", -1));
        TestSupport.signIn();
        shadowOf(page).receiveResult(login, 101, null);
        String user = "{\"uid\":\"1\",\"token\":\"" + ToolUtils.getToken() + "\",\"network\":\"2g\",\"phone\":\"13800000001\"}";
        assertEquals("javascript:f(" + new JSONObject().put("USER", user) + ")", loaded(page));
        page(page, "tqmp://v1/get/userinfo?callback=g");
        assertEquals("javascript:g(" + user + ")", loaded(page));
        // On this other host, the bridge calls load no javascript, so the page URL stays the last
        // one loaded.
        WebViewActivity other = open(new Intent().putExtra("url", "http://www.example.com/"));
        page(other, "tqmp://v1/get/userinfo?callback=g");
        page(other, "tqmp://v1/call/loadend?t=1");
        assertEquals("http://www.example.com/", loaded(other));

        page(page, "tqmp://v1/set/storage?key=k&data=v&callback=s");
        assertEquals("javascript:s({\"errno\":\"0\"})", loaded(page));
        page(page, "tqmp://v1/get/storage?key=k&callback=s");
        assertEquals("javascript:s({\"errno\":\"0\",\"data\":\"v\"})", loaded(page));
        page(page, "tqmp://v1/remove/storage?key=k&callback=s");
        page(page, "tqmp://v1/get/storage?key=k&callback=s");
        assertEquals("javascript:s({\"errno\":\"1\",\"data\":\"\"})", loaded(page));
        page(page, "tqmp://v1/set/storage?key=k&data=v&callback=s");
        // Removing a key that was never stored still answers errno 0 and leaves k in place.
        page(page, "tqmp://v1/remove/storage?key=none&callback=r");
        assertEquals("javascript:r({\"errno\":\"0\"})", loaded(page));
        page(page, "tqmp://v1/get/storage?key=k&callback=s");
        assertEquals("javascript:s({\"errno\":\"0\",\"data\":\"v\"})", loaded(page));
        // clear answers errno 0 and empties the preference read by getAppH5Key.
        page(page, "tqmp://v1/clear/storage?callback=c");
        assertEquals("javascript:c({\"errno\":\"0\"})", loaded(page));
        assertEquals("", new ZendevoPreferences(AppDelegate.getAppContext()).getAppH5Key());

        // The percent-encoded title is decoded before it is shown.
        page(page, "tqmp://v1/change/title?title=%E6%88%91%E7%9A%84%E7%A0%8D%E4%BB%B7");
        assertEquals("我的砍价", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The share button shows only after set/share. Tapping it without WeChat installed shows
        // the toast.
        assertEquals(View.GONE, page.findViewById(R.id.iv_share).getVisibility());
        page(page, "tqmp://v1/set/share?title=t&img=http%3A%2F%2Fmall.example%2Fs.png&desc=d&link=http%3A%2F%2Fmall.example%2Fs");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_share).getVisibility());
        page.findViewById(R.id.iv_share).performClick();
        assertEquals("您还没有安装微信哟~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSecondPageScreenShowsItsLinkRemovesAnUnstoredKeyAndSharesFromItsButton() throws Exception {
        // This screen loads its url itself on setup, so open() is not needed.
        WebViewActivityTem page = Robolectric.buildActivity(WebViewActivityTem.class,
                new Intent().putExtra("url", "http://mall.example/wx.php/Active/cutdown")).setup().get();
        assertEquals("http://mall.example/wx.php/Active/cutdown", loaded(page));
        page(page, "tqmp://v1/remove/storage?key=none&callback=r");
        assertEquals("javascript:r({\"errno\":\"0\"})", loaded(page));
        page(page, "tqmp://v1/set/share?title=t&img=http%3A%2F%2Fmall.example%2Fs.png&desc=d&link=http%3A%2F%2Fmall.example%2Fs");
        page.findViewById(R.id.iv_share).performClick();
        assertEquals("您还没有安装微信哟~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeOpensScreensAnswersReviewAndRefundAndClosesThePage() throws Exception {
        WebViewActivity page = open(new Intent().putExtra("url", "http://mall.example/wx.php/Order/detail?id=7"));
        page(page, "tqmp://v1/goto/webview?url=http%3A%2F%2Fmall.example%2Fwx.php%2FOrder%2Fexpress%3Fid%3D7");
        assertEquals("http://mall.example/wx.php/Order/express?id=7", next(page, WebViewActivity.class).getStringExtra("url"));
        page(page, "tqmp://v1/good/detail?id=1081");
        assertEquals("1081", next(page, NormalGoodsDetailActivity.class).getStringExtra("goods"));
        page(page, "tqmp://good/x/1013");
        assertEquals("1013", next(page, NormalGoodsDetailActivity.class).getStringExtra("goods"));
        page(page, "tqmp://v1/open/cart?t=1");
        // open/cart starts MainActivity with KEY_SELECT_TAB_CART set true.
        assertTrue(next(page, MainActivity.class).getBooleanExtra(MainActivity.KEY_SELECT_TAB_CART, false));

        page(page, "tqmp://v1/add/evaluation?object_id=5&order_id=7&o_type=A&callback=ev");
        Intent review = next(page, LogisticsInfoActivity.class);
        assertEquals("7|5|A|true", review.getStringExtra("order_id") + "|" + review.getStringExtra("object_id") + "|"
                + review.getStringExtra("type") + "|" + review.getBooleanExtra("from_web", false));
        // The review screen is finished without posting. The page receives the result code and
        // intent it recorded, and answers ev with errno 1.
        LogisticsInfoActivity reviewScreen = Robolectric.buildActivity(LogisticsInfoActivity.class, review).setup().get();
        reviewScreen.finish();
        shadowOf(page).receiveResult(review, shadowOf(reviewScreen).getResultCode(), shadowOf(reviewScreen).getResultIntent());
        assertEquals("javascript:ev({\"errno\":\"1\"})", loaded(page));

        page(page, "tqmp://v1/good/goodRefund?order_id=7&order_goods_id=9&type=2&modify=1&callback=rf");
        Intent refund = next(page, RefundActivityV2.class);
        assertEquals("7|9|2|true", refund.getStringExtra("orderId") + "|" + refund.getStringExtra("goodId") + "|"
                + refund.getStringExtra("type") + "|" + refund.getBooleanExtra("modify", false));
        // Posting UpdateWebview on the default bus reloads the open page exactly once.
        EventBus.getDefault().post(new UpdateWebview());
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());

        // Neither a pintuan detail call nor an unknown call starts a screen, and neither closes
        // the page.
        page(page, "tqmp://v1/pintuan/detail?id=1");
        page(page, "tqmp://v1/no/such?x=1");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        page(page, "tqmp://v1/close/webview?t=1");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pagePayGoesToAlipayStandInUnpaidUnlessSetPaidAndWeChatToTheServer() throws Exception {
        String union = unpaidOrder();
        WebViewActivity page = open(new Intent().putExtra("url", "http://mall.example/wx.php/Order/detail?id=" + union));
        // pay_type 2 goes through PayTask with the union id as out_trade_no. Unless set paid,
        // PayTask reports failure, so the callback gets errno 1 and 支付失败. The server still records
        // pay_type 2.
        page(page, "tqmp://v1/call/pay?pay_type=2&order_id=" + union + "&type=1&callback=paid");
        waitFor(() -> loaded(page).startsWith("javascript:paid"));
        assertEquals("javascript:paid({\"errno\":\"1\"})", loaded(page));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(PayTask.getLastOrderInfo().contains("\"out_trade_no\":\"" + union + "\""));
        assertEquals("2", firstOrder("1").getString("pay_type"));

        // The paid flag is static, so it is cleared in finally to keep a failed wait from leaking
        // it into later tests.
        PayTask.setPaidForTest(true);
        try {
            page(page, "tqmp://v1/call/pay?pay_type=2&order_id=" + union + "&type=1&callback=again");
            waitFor(() -> loaded(page).startsWith("javascript:again"));
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertEquals("javascript:again({\"errno\":\"0\"})", loaded(page));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // No callback is checked for pay_type 1; the test waits until the server records pay_type
        // 1.
        page(page, "tqmp://v1/call/pay?pay_type=1&order_id=" + union + "&type=1&callback=wx");
        waitFor(() -> "1".equals(firstOrder("1").getString("pay_type")));
        // Any other pay_type answers errno 1 at once, with no wait needed.
        page(page, "tqmp://v1/call/pay?pay_type=3&order_id=" + union + "&type=1&callback=other");
        assertEquals("javascript:other({\"errno\":\"1\"})", loaded(page));
    }

    /** Delivers a push message as the system does to the receiver the manifest declares for it. */
    private static void push(String link) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_string", link);
        // Exactly one receiver in the app's package must accept the MESSAGE action. It is created
        // by reflection and called directly, then the looper is idled so the banner gets added.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(message, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View banner(Activity main) {
        // The banner is a window added through the window manager, matched by its context and its
        // 您有一条新消息 text.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getContext() == main && withText(view, "您有一条新消息") != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void pushShowsABannerThatOpensItsLinkOnTapAndLeavesAfterThreeSeconds() throws Exception {
        MainActivity main = start();
        push("tqmp://good/x/1081");
        // Tapping the banner opens the pushed link and removes the banner at once.
        banner(main).performClick();
        assertEquals("1081", next(main, NormalGoodsDetailActivity.class).getStringExtra("goods"));
        assertNull(banner(main));

        // The second banner is still up 2.1 s after its push and gone 1 s later, so it lives about
        // three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        push("tqmp://cart");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(banner(main) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(banner(main));

        // A banner also shows over a WebViewActivity opened without a url, and destroying that
        // activity takes it away.
        ActivityController<WebViewActivity> closed = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup();
        push("tqmp://cart");
        assertTrue(banner(closed.get()) != null);
        closed.pause().stop().destroy();
        assertNull(banner(closed.get()));
    }

    @Test
    public void customerServiceFromMePageAndGoodsPageOpensTheChatWithTheUsersInfo() throws Exception {
        TestSupport.signIn();
        MainActivity main = start();
        tap(meTab(main), "联系客服");
        JSONObject avatar = new JSONObject().put("key", "avatar").put("value", ToolUtils.getUserInfo(
                new ZendevoPreferences(AppDelegate.getAppContext())).avatar);
        // The string compare depends on the order: real_name, a hidden mobile_phone, the stored
        // avatar, then a hidden mobile_phone again.
        String info = "[{\"key\":\"real_name\",\"value\":\"小甜\"},{\"key\":\"mobile_phone\",\"hidden\":true}," + avatar
                + ",{\"key\":\"mobile_phone\",\"hidden\":true}]";
        assertEquals(info, Unicorn.getUserInfo().data);
        assertEquals("我页面", Unicorn.getOpenedSource().title);

        NormalGoodsDetailActivity goods = Robolectric.buildActivity(NormalGoodsDetailActivity.class,
                new Intent().putExtra("goods", "1081")).setup().get();
        // Waits for the goods to load, so the chat source gets the goods name as its title.
        waitFor(() -> withText(goods.findViewById(android.R.id.content), "牛奶饼干") != null);
        goods.findViewById(R.id.rl_kefu).performClick();
        assertEquals(info, Unicorn.getUserInfo().data);
        assertEquals("牛奶饼干", Unicorn.getOpenedSource().title);
        assertEquals("http://shop.example/wx.php/About/app_good_detail?gid=1081", Unicorn.getOpenedSource().custom);
        assertEquals("1", Unicorn.getUserInfo().userId);
        // With the stored user info emptied, the next tap sets no Unicorn user.
        new ZendevoPreferences(AppDelegate.getAppContext()).setUserInfo("");
        goods.findViewById(R.id.rl_kefu).performClick();
        assertNull(Unicorn.getUserInfo());
    }
}
