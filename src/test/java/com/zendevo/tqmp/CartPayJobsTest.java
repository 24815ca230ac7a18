/*
 * Drives the app's cart tab, order confirmation and payment screens under Robolectric against
 * ShopServer, and checks both what the screens show and what the server then holds. Each test
 * signs in first. It then seeds server state through the same Retrofit service the app uses: cart
 * lines, addresses and prepared orders. Screens are opened through open or startApp, so
 * closeScreens tears them down after the test, and the test taps views while waiting on the main
 * looper. Results from child screens are handed back by startedForResult and back, and payment
 * outcomes are steered with ShopServer overrides and PayTask's test switch.
 */
package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.call;
import static com.zendevo.tqmp.TestSupport.find;
import static com.zendevo.tqmp.TestSupport.text;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static com.zendevo.tqmp.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zendevo.tqmp.acitity.ConfirmOrderActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.acitity.MyAddressActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.PublicPayActivity;
import com.zendevo.tqmp.acitity.SelectDiscountActivity;
import com.zendevo.tqmp.acitity.SelectGiftCardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.netlib.interfaces.IHttpService;

/** Issue 11: the cart, the order confirmation and payment, through the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartPayJobsTest {
    /**
     * The same service interface the app calls; the helpers below use it to set up and read server
     * state directly, without going through any screen.
     */
    private final IHttpService api = HttpRequest.getRetrofit();
    /**
     * Every controller started through open or startApp, in start order; closeScreens walks this
     * list after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Filled in by signIn from ToolUtils, so every request a test sends is made as the signed-in
     * user.
     */
    private String uid;
    private String token;

    @Before
    public void signIn() throws Exception {
        // Must run before the two reads below, which take the uid and token that sign-in leaves in
        // ToolUtils.
        TestSupport.signIn();
        uid = ToolUtils.getUid();
        token = ToolUtils.getToken();
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs the posted and delayed tasks due in
        // that window, so click handlers finish before the test reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger tap: the view is pressed while its click runs. */
    private static void tap(View v) {
        // Pressing first lets handlers that check isPressed() treat the click as a touch; the
        // press is cleared before settling.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        settle();
    }

    /** The list row showing this text. */
    private static View row(View list, String text) {
        View v = withText(list, text);
        // Climbs from the text view until its parent is the RecyclerView, so the returned view is
        // the whole item and that row's other views can be found by id. The text must therefore
        // sit inside a RecyclerView item.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private String addToCart(String goods, String count) throws Exception {
        // The data field is the new cart line's id, which prepared passes on to build an order.
        return call(api.getAddCart(goods, count, token, uid)).getString("data");
    }

    private JSONArray cart() throws Exception {
        return call(api.getCartInfo(token, uid)).getJSONArray("data");
    }

    private String address(String street, String isDefault) throws Exception {
        // Adds an address with fixed region codes, phone and the name 小甜. An isDefault of "1"
        // makes it the address the confirmation shows first, and the returned data is its id.
        return call(api.addAddress(uid, token, "330000", "330100", "330106", street, TestSupport.PHONE, "小甜", isDefault)).getString("data");
    }

    private JSONObject order(String id) throws Exception {
        return call(api.getOrderInfo(uid, token, id)).getJSONObject("data");
    }

    private JSONArray shopOrders(String union) throws Exception {
        // Returns one order per shop of a prepared union order. The tests rely on this list's
        // order: index 0 is the 官方自营 order (黄油曲奇) and index 1 is the tea shop's (西湖龙井).
        return call(api.prepareInfoV2(token, uid, union)).getJSONObject("data").getJSONArray("order_list");
    }

    /** Opens a screen; the test closes it at its end, so nothing of it hears later tests' events. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the screen is live and has begun its loads
        // when this returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Destroying every opened screen keeps their listeners and pending callbacks from acting
        // on the next test's state.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /** The app from its start, past the splash. */
    private ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(app);
        // 2500 ms of looper time carries MainActivity past its splash before any tab is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return app;
    }

    /** The cart tab of a started app, once its lines are shown. */
    private static View cartTab(MainActivity app, String shown) throws Exception {
        ((TabHost) app.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Tab index 2 is the cart. The click only switches tabs and the cart loads afterwards, so
        // the wait polls until rv_cart exists and shows the given text.
        View content = app.findViewById(android.R.id.content);
        waitFor(() -> content.findViewById(R.id.rv_cart) != null && withText(content.findViewById(R.id.rv_cart), shown) != null);
        settle();
        return content;
    }

    private static String badge(View content) {
        TextView badge = (TextView) ((TabHost) content.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2)
                .findViewById(R.id.tv_shop_count);
        // An empty string means the count badge on the cart tab is hidden, which the tests read as
        // an empty cart.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The order confirmation as the app opens it for a prepared order, once loaded (the pay types come last). */
    private ConfirmOrderActivity confirm(Intent intent, String shown) throws Exception {
        ConfirmOrderActivity activity = open(ConfirmOrderActivity.class, intent);
        View list = activity.findViewById(R.id.lRecyclerView);
        // The list text alone is not enough: payTypeV2 stays 0 until the pay types load after the
        // order lines, and pay() needs those rows.
        waitFor(() -> withText(list, shown) != null && activity.payTypeV2.get() != 0);
        settle();
        return activity;
    }

    private String prepared(String... cartIds) throws Exception {
        // Turns cart lines into one prepared union order; its id is what confirmIntent sends as
        // order_id.
        return call(api.prepareOrderByCart("android", token, uid, cartIds)).getString("data");
    }

    private static Intent confirmIntent(String union) {
        // pre_order true marks the order as already prepared, matching the extra that the cart
        // checkout sends (checked in the checkout test).
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("order_id", union).putExtra("pre_order", true);
    }

    private static String toPay(Activity confirm) {
        return text(confirm.getWindow().getDecorView(), R.id.tv_to_pay);
    }

    private static View list(Activity confirm) {
        return confirm.findViewById(R.id.lRecyclerView);
    }

    /** The next screen of this type the activity starts (other starts, e.g. permission requests, are passed over). */
    private static Intent next(Activity from, Class<?> type) throws Exception {
        // A one-slot array, so the lambda can hand its match back.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains started intents one at a time. Each intent of another class is consumed and
            // found stays null, so the loop runs until a match or an empty queue, and waitFor
            // retries until a match appears.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static IntentForResult startedForResult(Activity parent, Class<?> type) {
        settle();
        // Takes the oldest unread start-for-result and fails unless it targets the expected
        // screen, so an earlier unread start makes this fail.
        IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The child screen's result goes back to the parent, as the framework delivers it. */
    private static void back(Activity parent, Activity child, IntentForResult started) {
        // The child must have finished itself, for example from its back button, before its result
        // is delivered.
        assertTrue(child.isFinishing());
        // Robolectric does not pass a finished child's result back by itself; receiveResult calls
        // the parent's onActivityResult with the child's result code and data.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Starts paying with the pay type whose row shows this text, as the 去支付 button does. */
    private static void pay(ConfirmOrderActivity activity, String payType) {
        // The pay type text's parent is the whole pay row, whose click selects that type; tv_buy
        // then submits the order with it.
        tap((View) withText(list(activity), payType).getParent());
        tap(activity.findViewById(R.id.tv_buy));
    }

    /** In the coupon list of the shop order holding this good, taps the coupon (choosing it, or clearing it when chosen) and goes back. */
    private void tapCoupon(ConfirmOrderActivity activity, String good, String coupon) throws Exception {
        row(list(activity), good).findViewById(R.id.rl_coupon).performClick();
        IntentForResult started = startedForResult(activity, SelectDiscountActivity.class);
        SelectDiscountActivity coupons = open(SelectDiscountActivity.class, started.intent);
        View rows = coupons.findViewById(R.id.rv_discount);
        waitFor(() -> withText(rows, coupon) != null);
        // Tapping an already chosen coupon clears it, so calling this twice with the same coupon
        // first selects it and then removes it.
        row(rows, coupon).performClick();
        coupons.findViewById(R.id.iv_back).performClick();
        back(activity, coupons, started);
    }

    @Test
    public void cartGroupsByShopTheTotalFollowsSelectionAndCountsAndACountStaysAtLeastOne() throws Exception {
        // 1011 twice, then 1031 and 1081 once: three cart lines across two shops, hence a badge of
        // 3 and two shop headers.
        addToCart("1011", "2");
        addToCart("1031", "1");
        addToCart("1081", "1");
        MainActivity app = startApp().get();
        View content = cartTab(app, "西湖龙井");
        View cart = content.findViewById(R.id.rv_cart);
        waitFor(() -> "3".equals(badge(content)));
        assertEquals("官方自营", text(row(cart, "黄油曲奇"), R.id.tv_shop_name));
        // 牛奶饼干 follows 黄油曲奇 in the same shop, so its row hides the shop header.
        assertEquals(View.GONE, row(cart, "牛奶饼干").findViewById(R.id.layout_shop).getVisibility());
        assertEquals("茶咖小铺", text(row(cart, "西湖龙井"), R.id.tv_shop_name));
        assertEquals("口味:原味 规格:200g ", text(row(cart, "黄油曲奇"), R.id.tv_attrs));
        assertEquals(View.GONE, content.findViewById(R.id.ll_empty).getVisibility());

        TextView total = (TextView) content.findViewById(R.id.tv_all_price);
        // rl_bottom_left is select-all. All lines give 237.70 and dropping 西湖龙井 gives 69.70, so
        // that line costs 168.00.
        tap(content.findViewById(R.id.rl_bottom_left));
        assertEquals("合计 ¥237.70", total.getText().toString());
        tap(row(cart, "西湖龙井").findViewById(R.id.ll_check));
        assertEquals("合计 ¥69.70", total.getText().toString());
        // Toggling select-all and the single line a second time checks that both directions
        // recompute the same totals.
        tap(content.findViewById(R.id.rl_bottom_left));
        assertEquals("合计 ¥237.70", total.getText().toString());
        tap(row(cart, "西湖龙井").findViewById(R.id.ll_check));
        assertEquals("合计 ¥69.70", total.getText().toString());

        // One more 牛奶饼干 moves 69.70 to 79.60, a unit of 9.90. The server count of the first shop's
        // second line becomes 2.
        row(cart, "牛奶饼干").findViewById(R.id.amount_plus).performClick();
        waitFor(() -> total.getText().toString().equals("合计 ¥79.60"));
        assertEquals(2, cart().getJSONObject(0).getJSONArray("goods_info").getJSONObject(1).getInt("count"));
        View butter = row(cart, "黄油曲奇");
        // One fewer 黄油曲奇 moves 79.60 to 49.70, a unit of 29.90, which leaves its count at 1.
        butter.findViewById(R.id.amount_minus).performClick();
        waitFor(() -> total.getText().toString().equals("合计 ¥49.70"));

        // At count 1 both a further minus and typing 0 are refused: the field returns to 1, the
        // server keeps 1 and the total stays 49.70.
        butter.findViewById(R.id.amount_minus).performClick();
        ((EditText) butter.findViewById(R.id.amount_count)).setText("0");
        waitFor(() -> text(butter, R.id.amount_count).equals("1"));
        assertEquals(1, cart().getJSONObject(0).getJSONArray("goods_info").getJSONObject(0).getInt("count"));
        assertEquals("合计 ¥49.70", total.getText().toString());
    }

    @Test
    public void cartLinesGoBySwipeOrInEditModeToFavouritesAndTheEmptyCartShowsItsHeader() throws Exception {
        addToCart("1031", "1");
        addToCart("1011", "1");
        addToCart("1081", "1");
        MainActivity app = startApp().get();
        View content = cartTab(app, "西湖龙井");
        View cart = content.findViewById(R.id.rv_cart);

        // btnDelete is the row's swipe delete button; removing the only 茶咖小铺 line drops the badge
        // to 2.
        row(cart, "西湖龙井").findViewById(R.id.btnDelete).performClick();
        waitFor(() -> withText(cart, "西湖龙井") == null && "2".equals(badge(content)));
        // the own shop's name, on the row that showed the other shop's, opens no shop page
        shadowOf(app).clearNextStartedActivities();
        row(cart, "黄油曲奇").findViewById(R.id.tv_shop_name).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // In edit mode tv_edit reads 完成, and the bottom bar's delete and collect actions work on
        // the checked lines.
        tap(content.findViewById(R.id.tv_edit));
        assertEquals("完成", text(content, R.id.tv_edit));
        tap(row(cart, "黄油曲奇").findViewById(R.id.ll_check));
        tap(content.findViewById(R.id.tv_delete));
        waitFor(() -> withText(cart, "黄油曲奇") == null && "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(row(cart, "牛奶饼干").findViewById(R.id.ll_check));
        // Collecting moves the last line to favourites and out of the cart, so the badge hides and
        // the empty header appears.
        tap(content.findViewById(R.id.tv_collect));
        waitFor(() -> withText(cart, "牛奶饼干") == null && "".equals(badge(content)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cart().length());
        assertTrue(call(api.getCollectionList(token, uid)).toString().contains("牛奶饼干"));
        assertEquals(View.VISIBLE, withText(cart, "购物车还是空的").getVisibility());
        // With no lines, the bottom bar holding the total and checkout is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void aSoldOutLineOfTheOwnShopOnTheRowOfAnotherShopsLineOpensNoShop() throws Exception {
        address("文三路1号", "1");
        addToCart("1031", "2");
        addToCart("1022", "2");
        // Orders for 24 of 1031 and 14 of 1022 are created with pay type 2 and left unpaid.
        // Afterwards the server reports can_buy 0 for both cart lines, which the assertion below
        // checks.
        for (String[] bought : new String[][] {{"1031", "24"}, {"1022", "14"}}) {
            String union = call(api.prepareOrder("android", token, uid, bought[0], bought[1])).getString("data");
            call(api.updatePayMethod(token, uid, union, "2"));
            call(api.createOrder(token, uid, union));
        }
        MainActivity app = startApp().get();
        View content = cartTab(app, "西湖龙井");
        View cart = content.findViewById(R.id.rv_cart);
        assertEquals("0 0", cart().getJSONObject(0).getJSONArray("goods_info").getJSONObject(0).getString("can_buy") + " "
                + cart().getJSONObject(1).getJSONArray("goods_info").getJSONObject(0).getString("can_buy"));

        // Deleting 西湖龙井 leaves 黑巧克力's row first in its shop, where the shop name is shown. That
        // sold-out line's shop name must start nothing.
        row(cart, "西湖龙井").findViewById(R.id.btnDelete).performClick();
        waitFor(() -> withText(cart, "西湖龙井") == null);
        shadowOf(app).clearNextStartedActivities();
        row(cart, "黑巧克力").findViewById(R.id.tv_shop_name).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEmptyCartShowsItsHeaderAfterAShopEntryWithoutGoodsAndAFailedLoadAndARecommendedGoodIsAdded() throws Exception {
        // The cart answer holds one shop entry with no goods_info, and recommendations fail with a
        // 500. The cart must still show its empty header, no recommendation, no badge and no
        // bottom bar.
        ShopServer.override("Cart/cart_info", 200, "{\"errno\":\"0\",\"errdesc\":\"\",\"data\":[{\"store_info\":{\"id\":\"1\",\"name\":\"官方自营\"},\"coupon_info\":[]}]}");
        ShopServer.override("Goods/cart_recommend", 500, "x");
        MainActivity app = startApp().get();
        View empty = cartTab(app, "购物车还是空的");
        TestSupport.settle();
        assertNull(withText(empty.findViewById(R.id.rv_cart), "黑巧克力"));
        assertEquals("", badge(empty));
        assertEquals(View.GONE, empty.findViewById(R.id.rl_bottom).getVisibility());
        ShopServer.override("Cart/cart_info", 200, null);
        ShopServer.override("Goods/cart_recommend", 200, null);
        ((TabHost) app.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        // Switching to tab 0 and back shows the cart tab again, this time with the recommended
        // 黑巧克力 below the empty header.
        View content = cartTab(app, "黑巧克力");
        View cart = content.findViewById(R.id.rv_cart);
        assertEquals(View.VISIBLE, withText(cart, "购物车还是空的").getVisibility());
        assertEquals("", badge(content));

        // Adding the recommendation turns it into a cart line: its row gains the swipe delete
        // button, the badge reads 1 and the empty header hides.
        tap(row(cart, "黑巧克力").findViewById(R.id.iv_add_to_cart));
        waitFor(() -> row(cart, "黑巧克力").findViewById(R.id.btnDelete) != null && "1".equals(badge(content)));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, content.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("黑巧克力", cart().getJSONObject(0).getJSONArray("goods_info").getJSONObject(0).getString("name"));
    }

    @Test
    public void checkoutOfTheSelectedLinesAndBuyNowOpenTheConfirmationOfAPreparedOrder() throws Exception {
        address("文三路1号", "1");
        addToCart("1011", "1");
        addToCart("1031", "1");
        MainActivity app = startApp().get();
        View content = cartTab(app, "西湖龙井");
        // Only 黄油曲奇 is checked, so the confirmation that tv_buy opens lists it alone, payable
        // 39.90.
        tap(row(content.findViewById(R.id.rv_cart), "黄油曲奇").findViewById(R.id.ll_check));
        tap(content.findViewById(R.id.tv_buy));
        Intent next = next(app, ConfirmOrderActivity.class);
        assertTrue(next.getBooleanExtra("pre_order", false));
        ConfirmOrderActivity fromCart = confirm(next, "黄油曲奇");
        assertNull(withText(list(fromCart), "西湖龙井"));
        assertEquals("实付：¥39.90", toPay(fromCart));
        // The address row joins the name and phone with four spaces.
        assertEquals("小甜    " + TestSupport.PHONE, text(list(fromCart), R.id.tv_phone));

        NormalGoodsDetailActivity goods = open(NormalGoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NormalGoodsDetailActivity.class).putExtra("goods", "1081"));
        View page = goods.getWindow().getDecorView();
        waitFor(() -> withText(page, "牛奶饼干") != null);
        // Buy now opens an options popup; its 立即购买 button starts the confirmation for a one-piece
        // order.
        goods.findViewById(R.id.tv_buy_now).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(options.getContentView(), "立即购买").performClick();
        ConfirmOrderActivity bought = confirm(next(goods, ConfirmOrderActivity.class), "牛奶饼干");
        assertEquals("实付：¥19.90", toPay(bought));
        assertEquals("x1", text(list(bought), R.id.tv_count));
    }

    @Test
    public void theConfirmationTakesAnotherAddressFromTheList() throws Exception {
        address("文三路1号", "1");
        String other = address("西溪路8号", "0");
        String union = prepared(addToCart("1081", "1"));
        ConfirmOrderActivity activity = confirm(confirmIntent(union), "牛奶饼干");
        assertEquals("浙江省杭州市西湖区文三路1号", text(list(activity), R.id.tv_address));

        // The address row starts MyAddressActivity for a result with from_order set, so tapping a
        // row chooses that address and finishes the screen.
        list(activity).findViewById(R.id.rl_address).performClick();
        IntentForResult started = startedForResult(activity, MyAddressActivity.class);
        assertTrue(started.intent.getBooleanExtra("from_order", false));
        MyAddressActivity addresses = open(MyAddressActivity.class, started.intent);
        View rows = addresses.findViewById(R.id.rv_address);
        waitFor(() -> withText(rows, "浙江省杭州市西湖区西溪路8号") != null);
        row(rows, "浙江省杭州市西湖区西溪路8号").performClick();
        back(activity, addresses, started);
        waitFor(() -> text(list(activity), R.id.tv_address).equals("浙江省杭州市西湖区西溪路8号"));
        // The choice reaches the server: the shop order's ship_address_id becomes the second
        // address's id.
        assertEquals(other, order(shopOrders(union).getJSONObject(0).getString("id")).getString("ship_address_id"));
    }

    @Test
    public void theTotalFollowsACouponPerShopItsRemovalAndAGiftCard() throws Exception {
        address("文三路1号", "1");
        // Redeems a gift card and keeps its id, to compare later with the order's
        // user_giftcard_id.
        String card = call(api.exchangeGift(uid, token, "GC0001")).getString("data");
        String union = prepared(addToCart("1011", "1"), addToCart("1031", "1"));
        ConfirmOrderActivity activity = confirm(confirmIntent(union), "西湖龙井");
        // The starting payable sum; every later total in this test is measured from it.
        assertEquals("实付：¥207.90", toPay(activity));

        tapCoupon(activity, "西湖龙井", "新人立减券");
        // The coupon takes 5.00 off: 207.90 becomes 202.90.
        waitFor(() -> toPay(activity).equals("实付：¥202.90"));
        assertEquals("已选1张", text(row(list(activity), "西湖龙井"), R.id.tv_coupon_count));

        row(list(activity), "黄油曲奇").findViewById(R.id.rl_gift).performClick();
        IntentForResult started = startedForResult(activity, SelectGiftCardActivity.class);
        SelectGiftCardActivity cards = open(SelectGiftCardActivity.class, started.intent);
        View cardList = cards.findViewById(R.id.rv_discount);
        waitFor(() -> withText(cardList, "立即使用") != null);
        withText(cardList, "立即使用").performClick();
        back(activity, cards, started);
        // The card pays 39.90 of 黄油曲奇's order, the amount tv_coupon_gift shows: 202.90 − 39.90 =
        // 163.00.
        waitFor(() -> toPay(activity).equals("实付：¥163.00"));
        assertEquals("¥39.90", text(row(list(activity), "黄油曲奇"), R.id.tv_coupon_gift));
        // The card is recorded on index 0, the 官方自营 order.
        assertEquals(card, shopOrders(union).getJSONObject(0).getString("user_giftcard_id"));

        tapCoupon(activity, "西湖龙井", "新人立减券");
        // Tapping the same coupon again removes it and adds the 5.00 back: 163.00 becomes 168.00.
        waitFor(() -> toPay(activity).equals("实付：¥168.00"));
        assertEquals("没有选择优惠券", text(row(list(activity), "西湖龙井"), R.id.tv_coupon_count));
    }

    @Test
    public void invoiceRemarksAndPayTypeReachTheServerAndWeChatLeavesTheOrderUnpaid() throws Exception {
        address("文三路1号", "1");
        String union = prepared(addToCart("1011", "1"), addToCart("1031", "1"));
        ConfirmOrderActivity activity = confirm(confirmIntent(union), "西湖龙井");
        // Index 1 is the tea shop's order, the one the invoice is written to.
        String teaOrder = shopOrders(union).getJSONObject(1).getString("id");
        // the invoice dialog opened for the other order first and closed unconfirmed leaves that order as it was
        String untouched = text(row(list(activity), "黄油曲奇"), R.id.tv_title_invoice);
        tap(row(list(activity), "黄油曲奇").findViewById(R.id.rl_invoice));
        // cancel() closes the dialog without confirming, so 黄油曲奇's invoice title must stay as it
        // was.
        ShadowDialog.getLatestDialog().cancel();

        tap(row(list(activity), "西湖龙井").findViewById(R.id.rl_invoice));
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The switch turns the invoice on and 公司 picks the company title type, which the server
        // stores as title_type 1.
        tap(find(dialog, v -> v instanceof SwitchCompat));
        tap(withText(dialog, "公司"));
        // The fields are reached by position under the grandparent of the 公司 option: child 4 holds
        // the title, and children 5 and 7 hold the phone and the tax code at index 1. Reordering
        // the dialog layout breaks these lookups.
        ViewGroup form = (ViewGroup) withText(dialog, "公司").getParent().getParent();
        ((EditText) form.getChildAt(4)).setText("示例科技");
        ((EditText) ((ViewGroup) form.getChildAt(5)).getChildAt(1)).setText(TestSupport.PHONE);
        ((EditText) ((ViewGroup) form.getChildAt(7)).getChildAt(1)).setText("91330100MA2B000001");
        withText(dialog, "确定").performClick();
        waitFor(() -> "添加发票信息成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("公司", text(row(list(activity), "西湖龙井"), R.id.tv_title_invoice));
        assertEquals(untouched, text(row(list(activity), "黄油曲奇"), R.id.tv_title_invoice));
        // The 官方自营 order's invoice title stays empty.
        assertEquals("", order(shopOrders(union).getJSONObject(0).getString("id")).getJSONObject("invoice_info").getString("title"));
        JSONObject invoice = order(teaOrder).getJSONObject("invoice_info");
        assertEquals("示例科技", invoice.getString("title"));
        assertEquals("1", invoice.getString("title_type"));
        assertEquals("91330100MA2B000001", invoice.getString("code"));
        assertEquals(TestSupport.PHONE, invoice.getString("telephone"));

        ((EditText) row(list(activity), "黄油曲奇").findViewById(R.id.et_remark)).setText("周末送");
        ((EditText) row(list(activity), "西湖龙井").findViewById(R.id.et_remark)).setText("要新茶");
        // Paying by WeChat first saves the order on the server: the tea order reaches status 1,
        // both remarks are stored and pay_type is 1. The WeChat step then reports 支付失败, and the
        // status stays 1.
        pay(activity, "微信支付");
        waitFor(() -> "1".equals(order(teaOrder).getString("status")));
        JSONArray orders = shopOrders(union);
        assertEquals("周末送", orders.getJSONObject(0).getString("remark"));
        assertEquals("要新茶", orders.getJSONObject(1).getString("remark"));
        assertEquals("1", orders.getJSONObject(1).getString("pay_type"));
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order(teaOrder).getString("status"));
    }

    @Test
    public void balancePayConfirmsTakesTheTotalFromTheBalanceAndTheOrderShowsPaid() throws Exception {
        address("文三路1号", "1");
        String union = call(api.prepareOrder("android", token, uid, "1081", "1")).getString("data");
        ConfirmOrderActivity activity = confirm(confirmIntent(union), "牛奶饼干");
        // The balance reads 200.00, enough to cover 19.90, so its checkbox is shown.
        waitFor(() -> text(list(activity), R.id.tv_balance_content).equals("(当前余额¥200.00)"));
        assertEquals(View.VISIBLE, list(activity).findViewById(R.id.cb_balance).getVisibility());

        pay(activity, "余额支付");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog splits 19.90 into an integer view and a fraction view.
        assertEquals("19", text(dialog.getWindow().getDecorView(), R.id.tv_confirm_totalprice));
        assertEquals("90", text(dialog.getWindow().getDecorView(), R.id.tv_confirm_after_dot));
        dialog.findViewById(R.id.tv_confirm_zhifu).performClick();
        waitFor(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The balance reads back as 18010: 20000 − 1990 in hundredths, so the 19.90 was taken off.
        assertEquals("18010", call(api.getBalanceInfo(token, uid)).getString("data"));

        Intent orderTab = next(activity, MainActivity.class);
        // The finished confirmation starts MainActivity. Delivering that intent to a freshly
        // started app shows the order list with the paid 牛奶饼干 order.
        View orders = startApp().newIntent(orderTab).get().findViewById(android.R.id.content);
        waitFor(() -> withText(orders, "已支付") != null && withText(orders, "牛奶饼干") != null);
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaidUnlessTheTestPays() throws Exception {
        address("文三路1号", "1");
        String unpaid = call(api.prepareOrder("android", token, uid, "1081", "1")).getString("data");
        ConfirmOrderActivity activity = confirm(confirmIntent(unpaid), "牛奶饼干");
        // Without the test switch, the Alipay step answers unpaid: the screen finishes with 支付失败,
        // and the order stays status 1 with pay_type 2.
        pay(activity, "支付宝支付");
        waitFor(activity::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        next(activity, MainActivity.class);
        String id = shopOrders(unpaid).getJSONObject(0).getString("id");
        assertEquals("1", order(id).getString("status"));
        assertEquals("2", order(id).getString("pay_type"));

        String paid = call(api.prepareOrder("android", token, uid, "1031", "1")).getString("data");
        // The switch makes the Alipay step answer paid; the finally block resets it so later tests
        // see the default.
        PayTask.setPaidForTest(true);
        try {
            ConfirmOrderActivity again = confirm(confirmIntent(paid), "西湖龙井");
            pay(again, "支付宝支付");
            waitFor(again::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayTask.setPaidForTest(false);
        }
        // The server order is then marked paid through ShopServer and reads back as status 2.
        assertTrue(ShopServer.markPaid(paid));
        assertEquals("2", order(shopOrders(paid).getJSONObject(0).getString("id")).getString("status"));
    }

    @Test
    public void bankTransferUploadsTheProofPhotosAndTheOrderWaitsForReview() throws Exception {
        address("文三路1号", "1");
        String union = call(api.prepareOrder("android", token, uid, "1031", "1")).getString("data");
        ConfirmOrderActivity activity = confirm(confirmIntent(union), "西湖龙井");
        pay(activity, "对公转账");
        PublicPayActivity transfer = open(PublicPayActivity.class, next(activity, PublicPayActivity.class));
        View screen = transfer.getWindow().getDecorView();
        waitFor(() -> withText(screen, "示例商贸有限公司") != null && withText(screen, "6222020000000000001") != null);
        // Before any proof is submitted, the order's status is still 0.
        assertEquals("0", order(shopOrders(union).getJSONObject(0).getString("id")).getString("status"));

        // Both photo slots get a readable image, so two proofs are uploaded.
        for (int photo : new int[] {R.id.iv_1, R.id.iv_2}) {
            pickProof(transfer, photo, true);
        }
        withText(screen, "提交").performClick();
        waitFor(() -> withText(screen, "查看订单") != null);
        // On success the title turns to 提交成功 and 查看订单 appears. The order then has status 1,
        // pay_type 4 and public_pay_status 0 until ShopServer.reviewTransfer reviews it.
        assertEquals("提交成功", text(screen, R.id.tv_title));
        JSONObject order = order(shopOrders(union).getJSONObject(0).getString("id"));
        assertEquals("1", order.getString("status"));
        assertEquals("4", order.getString("pay_type"));
        assertEquals("0", order.getString("public_pay_status"));
        assertTrue(ShopServer.reviewTransfer(order.getString("id"), true));
    }

    /**
     * Taps the photo slot and answers the gallery pick: with a photo file, or with an item the
     * media store cannot resolve (its query gives no cursor).
     */
    private static void pickProof(PublicPayActivity transfer, int photo, boolean known) throws Exception {
        transfer.findViewById(photo).performClick();
        IntentForResult pick = shadowOf(transfer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The photo view id makes each slot's uri distinct. An unknown item gets a /unknown suffix
        // and has no cursor registered, so its query finds nothing.
        Uri uri = Uri.parse("content://gallery/images/" + photo + (known ? "" : "/unknown"));
        if (known) {
            File file = new File(transfer.getCacheDir(), "proof" + photo + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A real 8×8 PNG is written, so the path the cursor reports points to a decodable
                // file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            RoboCursor picked = new RoboCursor();
            picked.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
            picked.setResults(new Object[][] {{file.getPath()}});
            // The cursor has one row whose DATA column is the file path; it answers the screen's
            // media store query for this uri.
            shadowOf(transfer.getContentResolver()).setCursor(uri, picked);
        }
        // The pick result is delivered directly to the screen, as a gallery would return it.
        shadowOf(transfer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void bankTransferIgnoresAnUnknownPictureAndSaysWhyWhenTheOrderOrItsPaymentFails() throws Exception {
        address("文三路1号", "1");
        String union = call(api.prepareOrder("android", token, uid, "1031", "1")).getString("data");
        // Pay type 4 is stored before the transfer screen is opened directly with the union id.
        call(api.updatePayMethod(token, uid, union, "4"));
        PublicPayActivity transfer = open(PublicPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicPayActivity.class).putExtra("id", union));
        View screen = transfer.getWindow().getDecorView();
        // The unknown picture adds no image, so 提交 is refused with a request for at least one
        // picture.
        pickProof(transfer, R.id.iv_1, false);
        withText(screen, "提交").performClick();
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());

        pickProof(transfer, R.id.iv_1, true);
        // An override with code 0 and an empty body gives 网络不给力; after each failure the progress
        // dialog must be closed.
        ShopServer.override("Order/create_order", 0, "");
        withText(screen, "提交").performClick();
        waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An errno answer from create_order shows its errdesc text as the toast.
        ShopServer.override("Order/create_order", 200, "{\"errno\":1,\"errdesc\":\"订单已失效\"}");
        withText(screen, "提交").performClick();
        waitFor(() -> "订单已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShopServer.override("Order/create_order", 200, null);
        // A failing public_pay answer shows the generic 支付失败, and the screen keeps its 对公付款信息
        // title.
        ShopServer.override("Pay/public_pay", 200, "{\"errno\":1,\"errdesc\":\"凭证不清晰\"}");
        withText(screen, "提交").performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("对公付款信息", text(screen, R.id.tv_title));
    }

    @Test
    public void withoutAddressNothingIsSubmittedTheGiftCardIsForItsShopAndBalanceMustCoverTheTotal() throws Exception {
        String union = prepared(addToCart("1011", "1"), addToCart("1031", "1"));
        ConfirmOrderActivity activity = confirm(confirmIntent(union), "西湖龙井");
        // No address was added, so the no-address hint is shown.
        assertEquals(View.VISIBLE, list(activity).findViewById(R.id.tv_no_address).getVisibility());
        // The gift card row shows on 黄油曲奇's shop order and is hidden on 西湖龙井's.
        assertEquals(View.VISIBLE, row(list(activity), "黄油曲奇").findViewById(R.id.rl_gift).getVisibility());
        assertEquals(View.GONE, row(list(activity), "西湖龙井").findViewById(R.id.rl_gift).getVisibility());

        // The balance does not cover this order, so its checkbox is hidden. Tapping the row leaves
        // WeChat checked, and the button reads 提交订单.
        assertEquals(View.VISIBLE, list(activity).findViewById(R.id.tv_balance_not_enough).getVisibility());
        assertEquals(View.GONE, list(activity).findViewById(R.id.cb_balance).getVisibility());
        tap(list(activity).findViewById(R.id.rl_balance));
        assertTrue(((CompoundButton) list(activity).findViewById(R.id.cb_weixin)).isChecked());
        assertEquals("提交订单", text(activity.getWindow().getDecorView(), R.id.tv_buy));

        // Submitting without an address only shows a toast: the order stays status 0 and both cart
        // lines remain.
        tap(activity.findViewById(R.id.tv_buy));
        waitFor(() -> "您还没有选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order(shopOrders(union).getJSONObject(0).getString("id")).getString("status"));
        assertEquals(2, cart().length());
    }
}
