/*
 * Robolectric tests that drive the shop app's order screens against ShopServer and check both what
 * the screens show and what the server then reports. Before each test a user signs in and saves
 * one address. Tests then build orders through the same API sequence the confirm screen uses, and
 * move them along with ShopServer.markPaid, ship and completeRefund or with user API calls. Then
 * they open an activity and act on its rows, dialogs and forms. ShopServer.override forces a path
 * to answer with a given status and body, and tests pass 200 and null before relying on normal
 * answers again. Image picks go through the Gallery provider below, which serves files that pick
 * writes.
 */
package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.call;
import static com.zendevo.tqmp.TestSupport.loadMore;
import static com.zendevo.tqmp.TestSupport.next;
import static com.zendevo.tqmp.TestSupport.open;
import static com.zendevo.tqmp.TestSupport.settle;
import static com.zendevo.tqmp.TestSupport.startApp;
import static com.zendevo.tqmp.TestSupport.text;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static com.zendevo.tqmp.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendevo.tqmp.acitity.ApplyRefundActivity;
import com.zendevo.tqmp.acitity.ComListActivity;
import com.zendevo.tqmp.acitity.CommentMainActivity;
import com.zendevo.tqmp.acitity.LogisticsInfoActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.acitity.OrderDetailActivity;
import com.zendevo.tqmp.acitity.OrderListActivity;
import com.zendevo.tqmp.acitity.RefundActivityV2;
import com.zendevo.tqmp.acitity.SetRecieverInfoActivity;
import com.zendevo.tqmp.acitity.WebViewActivity;
import com.zendevo.tqmp.databinding.ActivityGoodRefundBinding;
import com.zendevo.tqmp.model.OrderItemModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.netlib.interfaces.IHttpService;

/** Issue 12: order lists and their actions, refunds, returns and reviews, through the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Bytes written as the content of every picked image file, so the screens find a real file at
     * the path Gallery returns.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * One Retrofit service shared by all helpers; each call also needs the uid and token captured
     * in signInWithAnAddress.
     */
    private final IHttpService api = HttpRequest.getRetrofit();
    private String uid;
    private String token;

    /** The gallery's media provider: a picked image's row gives its file (DATA column); item 0 is a cloud item, with none. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns but always gets a one-value
            // row, so MatrixCursor accepts it only when exactly one column is asked for. A uri
            // ending in "3" yields the path of picked3.png; one ending in "0" yields a null path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"0".equals(uri.getLastPathSegment()) ? null : picture(uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri, picked or not, is reported as a PNG image.
            return "image/png";
        }

        /**
         * The provider is read-only: inserts give no uri, and deletes and updates touch zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The one place that maps a pick number to its file. pick writes the file and Gallery.query
     * returns its path, so both must use the same n. Example: n "2" gives picked2.png in the app's
     * cache directory.
     */
    private static File picture(String n) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + n + ".png");
    }

    @Before
    public void signInWithAnAddress() throws Exception {
        // Registered under the authority "media", which is the MediaStore authority, so the uris
        // that pick builds from EXTERNAL_CONTENT_URI are answered by Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        TestSupport.signIn();
        // Read back after signIn so the API calls in this class use the same session as the
        // screens.
        uid = ToolUtils.getUid();
        token = ToolUtils.getToken();
        // Every test starts with exactly one saved address, added before any order is prepared.
        call(api.addAddress(uid, token, "330000", "330100", "330106", "文三路1号", TestSupport.PHONE, "小甜", "1"));
    }

    private JSONArray orders(String type) throws Exception {
        // Always the first page ("1") of the list type given; tests that need later pages scroll
        // the screens instead.
        return call(api.getOrderList(uid, token, "1", type)).getJSONObject("data").getJSONArray("order");
    }

    private JSONObject info(String id) throws Exception {
        return call(api.getOrderInfo(uid, token, id)).getJSONObject("data");
    }

    private String status(String id) throws Exception {
        // The raw status string from the order info. The tests compare it with values such as
        // "-1", "2", "3", "4" and "8" after each action.
        return info(id).getString("status");
    }

    /** count × 牛奶饼干 ordered as the confirm screen orders it (prepared, pay type chosen, created): the order's id. */
    private String order(int count, String payType) throws Exception {
        // The three calls must run in this order on the same union id returned by prepareOrder:
        // pay method first, then creation. The count goes over as a string, so 2 becomes "2".
        String union = call(api.prepareOrder("android", token, uid, "1081", "" + count)).getString("data");
        call(api.updatePayMethod(token, uid, union, payType));
        call(api.createOrder(token, uid, union));
        // Relies on the first page of type "0" listing the newest order first, so the order just
        // created is at index 0.
        return orders("0").getJSONObject(0).getString("id");
    }

    /** An order the shop has shipped (and, with received, the user has confirmed). */
    private String shipped(boolean received) throws Exception {
        String id = order(1, "2");
        // && short-circuits, so ship is tried only after markPaid succeeds; a failure of either
        // fails the assertion.
        assertTrue(ShopServer.markPaid(id) && ShopServer.ship(id));
        if (received) {
            // Confirms receipt as the user would; orders that pass through here later report
            // status "4".
            call(api.isGet(uid, token, id));
        }
        return id;
    }

    /** A paid order whose refund the user has applied for. */
    private String refunding() throws Exception {
        String id = order(1, "2");
        assertTrue(ShopServer.markPaid(id));
        // Applies for the refund as a multipart form with reason_id "11" and an empty remark.
        // Orders made this way report status "8" until the refund is cancelled or completed.
        call(api.apply_order_refund(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("uid", uid)
                .addFormDataPart("token", token).addFormDataPart("order_id", id).addFormDataPart("reason_id", "11")
                .addFormDataPart("remark", "").build().parts()));
        return id;
    }

    /** The list's row of this order (by the order number it shows), or null. */
    private static View row(RecyclerView list, String id) {
        // Scans only the children currently attached to the RecyclerView, not all adapter items,
        // so a row scrolled out of view gives null. That is why some tests use a tall screen
        // qualifier or scroll first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_order_number);
            // Compares the full shown text, the "订单号：" prefix plus the id, so an id that only
            // starts with another id does not match.
            if (number != null && number.getText().toString().equals("订单号：" + id)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What the row offers: its visible action buttons' texts ("" when its action row is hidden). */
    private static String buttons(View row) {
        View cancel = row.findViewById(R.id.tv_cancel_order);
        View pay = row.findViewById(R.id.tv_go_pay);
        // The action row is taken to be the cancel button's parent. When it is hidden the row
        // offers nothing, whatever its buttons' own visibility.
        if (!((View) cancel.getParent()).isShown()) {
            return "";
        }
        // isShown also checks ancestors. Example: an unpaid row gives "取消订单|立即支付", and a paid row
        // with the pay button hidden gives "申请退款|".
        return (cancel.isShown() ? text(row, R.id.tv_cancel_order) : "") + "|" + (pay.isShown() ? text(row, R.id.tv_go_pay) : "");
    }

    /** Taps an image slot and answers the gallery pick with picture n, as the framework returns it. */
    private static void pick(Activity screen, View slot, int n) throws Exception {
        slot.performClick();
        // The tap must have started an activity for result whose intent is ACTION_PICK; otherwise
        // the assertion fails before any file is written.
        ShadowActivity.IntentForResult picking = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picking.intent.getAction());
        // The file is written before the result is delivered, because the screen queries Gallery
        // for the path as soon as it receives the result.
        Files.write(picture("" + n).toPath(), PNG);
        // The result's data is the media uri ending in n. Gallery maps it back to picture(n), or
        // to a null path when n is 0, as for a cloud item.
        shadowOf(screen).receiveResult(picking.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + n)));
    }

    /** Opens the reason dialog (once the reasons have loaded) and picks the given one. */
    private static void chooseReason(View opener, int which, int count) throws Exception {
        // One-slot array so the lambda can store the list view while its captured variables stay
        // effectively final.
        ListView[] choices = new ListView[1];
        // Each retry taps the opener again and reads the newest dialog. The wait ends only when
        // the dialog lists the expected number of reasons, which shows that they have loaded.
        waitFor(() -> {
            opener.performClick();
            choices[0] = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            return choices[0].getAdapter().getCount() == count;
        });
        // Position and id are both which, so index 1 picks the second reason in the dialog.
        choices[0].performItemClick(null, which, which);
        // Runs main-looper work posted up to 100 ms ahead, so the choice reaches the form before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void orderTabListsRowsPageByPageAfterAFailedPageAndAfterAReturnAndTheMePageShortcutsOpenTheirLists() throws Exception {
        // The one paid order, with two items, is created first, so with newest-first paging it
        // falls on the second page.
        String oldest = order(2, "2");
        assertTrue(ShopServer.markPaid(oldest));
        String newest = null;
        // Eleven unpaid orders after it make twelve in all; the last one created becomes the
        // list's top row.
        for (int i = 0; i < 11; i++) {
            newest = order(1, "2");
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the main screen's delayed work run for 2.5 s of looper time before the tabs are
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        MainActivity main = app.get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 3 hosts the fragment tagged "订单", whose RecyclerView is read next.
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("订单").getView().findViewById(R.id.lRecyclerView);
        String top = newest;
        waitFor(() -> row(list, top) != null);
        assertEquals("官方自营", text(row(list, top), R.id.tv_shop_name));
        assertEquals("牛奶饼干", text(row(list, top), R.id.tv_attrs));
        assertEquals("共1件商品", text(row(list, top), R.id.tv_name));
        // 19.90 is one item at 9.90 plus 10.00 freight, as orderDetailShows... checks; unpaid rows
        // prefix it with "需付".
        assertEquals("需付 19.90元", text(row(list, top), R.id.tv_all_price));
        assertEquals("未支付", text(row(list, top), R.id.tv_order_state));
        // The first page holds 10 orders, and the adapter reports one more item beyond them.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        // Status 0 with an empty body makes the next page request fail; scrolling to the end
        // triggers it, and the count stays 11.
        ShopServer.override("Order/lists", 0, "");
        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        ShopServer.override("Order/lists", 200, null);
        list.scrollToPosition(0);
        // After the answers are restored, scrolling again loads page two and gives 12 rows,
        // including the oldest order.
        loadMore(list, 12);
        assertEquals("共2件商品", text(row(list, oldest), R.id.tv_name));
        // Two items at 9.90 plus 10.00 freight gives 29.80; paid rows show "实付" instead of "需付".
        assertEquals("实付 29.80元", text(row(list, oldest), R.id.tv_all_price));
        assertEquals("已支付", text(row(list, oldest), R.id.tv_order_state));
        // Pausing and resuming reloads from page one, so the list drops back to 11 items and
        // paging must reach 12 again.
        app.pause().resume();
        settle();
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        loadMore(list, 12);

        // Tab 4 is the page with the order shortcuts; shortcut i must open OrderListActivity with
        // type "i", from "0" to "5".
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] shortcuts = {R.id.rl_all_order, R.id.rl_wait_for_pay, R.id.rl_wait_for_send, R.id.rl_wait_for_receive,
                R.id.rl_wait_for_pinglun, R.id.rl_wait_for_tuihuo};
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            opened.add(next(main, OrderListActivity.class));
            assertEquals("" + i, opened.get(i).getStringExtra("type"));
        }
        OrderListActivity toPay = open(OrderListActivity.class, opened.get(1));
        assertEquals("待付款订单", text(toPay.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView payList = toPay.findViewById(R.id.lRecyclerView);
        waitFor(() -> row(payList, top) != null);
        // The to-pay list (type "1") reaches only the 11 unpaid orders; the paid oldest order must
        // not appear in it.
        loadMore(payList, 11);
        assertNull(row(payList, oldest));
    }

    @Test
    public void aFailedRefreshKeepsItsRowsAndAFailedNextPageIsLoadedOnTheNextScroll() throws Exception {
        String newest = null;
        for (int i = 0; i < 6; i++) {
            newest = order(1, "2");
        }
        // The real first page, with all_page set to 2, is served for every list request, so the
        // screen believes a second page exists.
        JSONObject firstPage = call(api.getOrderList(uid, token, "1", "0"));
        firstPage.getJSONObject("data").put("all_page", 2);
        // With that override in place, page two is the same six orders again.
        ShopServer.override("Order/lists", 200, firstPage.toString());
        ActivityController<OrderListActivity> opened = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("type", "0")).setup();
        RecyclerView list = opened.get().findViewById(R.id.lRecyclerView);
        String top = newest;
        waitFor(() -> row(list, top) != null);
        settle();

        // A body of "x" is not JSON; the refresh on resume must fail and leave the six rows in
        // place and clickable.
        ShopServer.override("Order/lists", 200, "x");
        opened.pause().resume();
        settle();
        row(list, top).performClick();
        // A tapped row opens the order's detail page in WebViewActivity, with the order id at the
        // end of the url extra.
        assertEquals("http://tqmp.shop.example/wx.php/Order/detail?id=" + top, next(opened.get(), WebViewActivity.class).getStringExtra("url"));

        // The next-page request fails here; the test then checks that scrolling again after the
        // answer is restored loads it.
        ShopServer.override("Order/lists", 0, "");
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        ShopServer.override("Order/lists", 200, firstPage.toString());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Six rows plus page two's copy of the same six gives 12.
        loadMore(list, 12);
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void orderRowsCancelPayAskRefundShowLogisticsConfirmReceiptReviewAndCancelARefund() throws Exception {
        String unpaid = order(1, "2");
        // Pay type "3" is the order whose pay button opens the bottom sheet that pays it at once.
        String byBalance = order(1, "3");
        String paid = order(1, "2");
        assertTrue(ShopServer.markPaid(paid));
        String shipped = shipped(false);
        String received = shipped(true);
        String refunding = refunding();
        OrderListActivity all = open(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("type", "0"));
        RecyclerView list = all.findViewById(R.id.lRecyclerView);
        waitFor(() -> row(list, unpaid) != null && row(list, refunding) != null);

        row(list, unpaid).findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> "已取消".equals(text(row(list, unpaid), R.id.tv_order_state)));
        // The row changes its state text, and the server's status reads "-1" after the cancel.
        assertEquals("-1", status(unpaid));

        row(list, byBalance).findViewById(R.id.tv_go_pay).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet splits the total of 19.90 into whole and after-dot parts, "19" and "90".
        assertEquals("19", text(sheet, R.id.tv_confirm_totalprice));
        assertEquals("90", text(sheet, R.id.tv_confirm_after_dot));
        sheet.findViewById(R.id.tv_confirm_zhifu).performClick();
        waitFor(() -> "已支付".equals(text(row(list, byBalance), R.id.tv_order_state)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", status(byBalance));

        // On a paid row the first button opens ApplyRefundActivity for that order's id instead of
        // cancelling.
        row(list, paid).findViewById(R.id.tv_cancel_order).performClick();
        assertEquals(paid, next(all, ApplyRefundActivity.class).getStringExtra("id"));

        // On a shipped row the first button opens the order's express page in WebViewActivity.
        row(list, shipped).findViewById(R.id.tv_cancel_order).performClick();
        assertEquals("http://mall.example/wx.php/Order/express?id=" + shipped,
                next(all, WebViewActivity.class).getStringExtra(WebViewActivity.URL));
        // Both actions are forced to fail with 500 so that each tap must end in its own failure
        // toast; the counter is reset first so exactly two are expected.
        ShopServer.override("Order/is_get", 500, "x");
        ShopServer.override("Order/cancel_refund", 500, "x");
        ShadowToast.reset();
        row(list, shipped).findViewById(R.id.tv_go_pay).performClick();
        row(list, refunding).findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2 && "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // Failed actions leave the server unchanged: shipped stays "3" and refunding stays "8".
        assertEquals("3 8", status(shipped) + " " + status(refunding));
        ShopServer.override("Order/is_get", 200, null);
        ShopServer.override("Order/cancel_refund", 200, null);
        row(list, shipped).findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> "已收货".equals(text(row(list, shipped), R.id.tv_order_state)));
        // After a confirmed receipt the screen also opens the type "4" list.
        assertEquals("4", next(all, OrderListActivity.class).getStringExtra("type"));
        assertEquals("4", status(shipped));

        row(list, received).findViewById(R.id.tv_cancel_order).performClick();
        Intent review = next(all, CommentMainActivity.class);
        // The review screen receives the whole OrderItemModel, whose id must be the received
        // order's.
        assertEquals(received, ((OrderItemModel) review.getSerializableExtra(CommentMainActivity.EXTRA_ORDER_ITEM)).id);

        // With the override cleared, the refunding row's first button now cancels the application,
        // and the order returns to paid, status "2".
        row(list, refunding).findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> "已支付".equals(text(row(list, refunding), R.id.tv_order_state)));
        assertEquals("2", status(refunding));
    }

    @Test
    public void theReviewListOfAnOrderWithoutShopInfoOffersTheReviewOnEachUnreviewedGoodsAsItScrolls() throws Exception {
        // Seven variants, one of each, added to the cart and ordered together, so the review list
        // gets seven goods rows.
        String[] variants = {"1011", "1012", "1013", "1021", "1022", "1071", "1081"};
        String[] lines = new String[variants.length];
        for (int i = 0; i < variants.length; i++) {
            // Each addCart answer's data is the cart line id that prepareOrderByCart takes.
            lines[i] = call(api.getAddCart(variants[i], "1", token, uid)).getString("data");
        }
        String union = call(api.prepareOrderByCart("android", token, uid, lines)).getString("data");
        call(api.updatePayMethod(token, uid, union, "2"));
        call(api.createOrder(token, uid, union));
        String id = orders("0").getJSONObject(0).getString("id");
        assertTrue(ShopServer.markPaid(id) && ShopServer.ship(id));
        call(api.isGet(uid, token, id));
        // Reviews only the first goods of the order (o_type "A", score 5), so exactly one row must
        // lose its review action.
        call(api.setEvaluate(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("uid", uid)
                .addFormDataPart("token", token).addFormDataPart("order_id", id).addFormDataPart("o_type", "A").addFormDataPart("score", "5")
                .addFormDataPart("object_id", info(id).getJSONArray("goods").getJSONObject(0).getString("good_id")).build().parts()));
        JSONObject answer = call(api.getOrderInfo(uid, token, id));
        // The info answer is served without seller_info, to show that the review list still builds
        // every goods row without it.
        answer.getJSONObject("data").remove("seller_info");
        ShopServer.override("Order/info", 200, answer.toString());

        OrderListActivity toReview = open(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("type", "4"));
        RecyclerView list = toReview.findViewById(R.id.lRecyclerView);
        waitFor(() -> row(list, id) != null);
        row(list, id).findViewById(R.id.tv_cancel_order).performClick();
        RecyclerView rows = open(CommentMainActivity.class, next(toReview, CommentMainActivity.class)).findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == variants.length);
        for (int i = 0; i < variants.length; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // Rows are scrolled into place one by one because findViewHolderForAdapterPosition
            // sees only laid-out holders. The action row is the review button's parent.
            View action = (View) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_cancel_order).getParent();
            // Row 0 is the reviewed first goods and hides its action; every other row shows it.
            assertEquals("row " + i, i == 0 ? View.GONE : View.VISIBLE, action.getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void eachStatusShowsItsButtons() throws Exception {
        String unpaid = order(1, "2");
        // Pay type "4" followed by publicPay with a proof image leaves a transfer waiting for
        // review, which shows "汇款审核中" and only a cancel button.
        String transfer = order(1, "4");
        call(api.publicPay(token, uid, transfer, "1", new String[] {"http://img/proof.png"}));
        String cancelled = order(1, "2");
        call(api.cancelOrder(token, uid, cancelled));
        String paid = order(1, "2");
        assertTrue(ShopServer.markPaid(paid));
        String shipped = shipped(false);
        String received = shipped(true);
        String refunding = refunding();
        String refunded = refunding();
        // A second refunding order has its refund completed by the server, so the list holds both
        // an open and a finished refund.
        assertTrue(ShopServer.completeRefund(refunded));
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("type", "0")).setup();
        RecyclerView list = screen.get().findViewById(R.id.lRecyclerView);
        waitFor(() -> row(list, unpaid) != null && row(list, refunding) != null);
        assertEquals("取消订单|立即支付", buttons(row(list, unpaid)));
        assertEquals("取消订单|", buttons(row(list, transfer)));
        assertEquals("汇款审核中", text(row(list, transfer), R.id.tv_public_status));
        assertEquals("", buttons(row(list, cancelled)));
        assertEquals("已取消", text(row(list, cancelled), R.id.tv_order_state));
        assertEquals("申请退款|", buttons(row(list, paid)));
        assertEquals("物流信息|确认收货", buttons(row(list, shipped)));
        assertEquals("撰写评论|", buttons(row(list, received)));
        assertEquals("取消申请|", buttons(row(list, refunding)));
        assertEquals("已申请退款", text(row(list, refunding), R.id.tv_order_state));
        assertEquals("", buttons(row(list, refunded)));
        assertEquals("已完成退款", text(row(list, refunded), R.id.tv_order_state));

        // the rows, once shown for v2 orders (an order that is its own item: no price, no goods parts), show the next orders' parts again
        JSONObject answer = TestSupport.answer(api.getOrderList(uid, token, "1", "0"));
        for (int i = 0; i < answer.getJSONObject("data").getJSONArray("order").length(); i++) {
            // Each order's info is replaced by an empty object for the first refresh.
            answer.getJSONObject("data").getJSONArray("order").getJSONObject(i).put("info", new JSONObject());
        }
        ShopServer.override("Order/lists", 200, answer.toString());
        screen.pause().resume();
        // With the empty info the price line is hidden.
        waitFor(() -> !row(list, refunded).findViewById(R.id.tv_all_price).isShown());
        ShopServer.override("Order/lists", 200, null);
        screen.pause().resume();
        // Once normal answers return, the same row must show its price and layout1 again, so
        // nothing from the empty info case may carry over to later orders.
        waitFor(() -> row(list, refunded).findViewById(R.id.tv_all_price).isShown() && row(list, refunded).findViewById(R.id.layout1).isShown());
        // The refunded order was paid, so it shows "实付" with one item at 9.90 plus 10.00 freight.
        assertEquals("实付 19.90元", text(row(list, refunded), R.id.tv_all_price));
    }

    @Test
    public void refundOfAPaidOrderTakesAReasonTextAndThreePhotosAndMovesItToAfterSale() throws Exception {
        String id = order(1, "2");
        assertTrue(ShopServer.markPaid(id));
        ApplyRefundActivity form = open(ApplyRefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class).putExtra("id", id));
        // Three reasons must load; position 1 is "拍错了", which the server later stores as reason_id
        // "12".
        chooseReason(form.findViewById(R.id.tv_reason), 1, 3);
        assertEquals("拍错了", text(form.getWindow().getDecorView(), R.id.tv_reason));
        ((EditText) form.findViewById(R.id.et_reason)).setText("买重了");
        pick(form, form.findViewById(R.id.iv_1), 1);
        pick(form, form.findViewById(R.id.iv_2), 2);
        pick(form, form.findViewById(R.id.iv_3), 3);
        // After the third pick the third slot's delete mark is shown.
        assertTrue(form.findViewById(R.id.del_3).isShown());
        form.findViewById(R.id.tv_commit).performClick();
        // Finishing the screen is what marks a successful submit.
        waitFor(form::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The order now tops the type "5" list and has status "8".
        assertEquals(id, orders("5").getJSONObject(0).getString("id"));
        assertEquals("8", status(id));
        JSONObject refund = call(api.getRefund("get_refund_info", token, uid, id, "")).getJSONObject("data");
        assertEquals("12", refund.getString("reason_id"));
        assertEquals("买重了", refund.getString("remark"));
        // All three picked images reached the server with the reason and the remark.
        assertEquals(3, refund.getJSONArray("images").length());
    }

    @Test
    public void aWebOrderPageOpensAReturnOfOneItemAndTheReturnsShippingIsSent() throws Exception {
        String id = shipped(true);
        String line = info(id).getJSONArray("goods").getJSONObject(0).getString("id");
        WebViewActivity web = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL, "http://tqmp.shop.example/wx.php/Order/detail?id=" + id));
        WebView page = web.findViewById(R.id.wv_webview);
        // The page's client must take the app-scheme url itself, returning true, instead of
        // loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "tqmp://v1/good/goodRefund?order_id=" + id + "&order_goods_id=" + line + "&type=2&modify=0"));
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        // The return form is started for result with RE_REFUND, so the page can learn the outcome.
        assertEquals(WebViewActivity.RE_REFUND, started.requestCode);
        RefundActivityV2 form = open(RefundActivityV2.class, started.intent);
        // The form's binding is looked up from one of its views, since the activity exposes none.
        ActivityGoodRefundBinding view = DataBindingUtil.findBinding(form.findViewById(R.id.iv_1));
        View root = view.getRoot();
        assertEquals("退款退货", text(root, R.id.tv_title));
        // Waits until the form has loaded the refundable amount: the item's 9.90, all paid from
        // balance, with no gift card.
        waitFor(() -> withText(root, "最多¥9.90，包括余额支付¥9.90, 礼品卡抵扣¥0.00.") != null);
        // For this return type two reasons load; position 0, "质量问题", is stored as reason_id "21".
        chooseReason(view.tvReason, 0, 2);
        assertEquals("质量问题", view.tvReason.getText().toString());
        view.etReason.setText("盒子压坏了");
        pick(form, view.iv1, 1);
        pick(form, view.iv2, 2);
        view.tvCommit.performClick();
        waitFor(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject refund = call(api.getRefund("get_refund_goods_info", token, uid, id, line)).getJSONObject("data");
        assertEquals("21", refund.getString("reason_id"));
        assertEquals("盒子压坏了", refund.getString("remark"));
        assertEquals(2, refund.getJSONArray("images").length());
        assertEquals("8", status(id));

        // modify=1 reopens the same return for editing rather than starting a new one.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "tqmp://v1/good/goodRefund?order_id=" + id + "&order_goods_id=" + line + "&type=2&modify=1"));
        RefundActivityV2 change = open(RefundActivityV2.class, shadowOf(web).getNextStartedActivityForResult().intent);
        ActivityGoodRefundBinding again = DataBindingUtil.findBinding(change.findViewById(R.id.iv_1));
        // The form loads the earlier remark. After only the remark is changed, the server still
        // holds two images.
        waitFor(() -> again.etReason.getText().toString().equals("盒子压坏了"));
        again.etReason.setText("盒子压坏了，边角破损");
        again.tvCommit.performClick();
        waitFor(change::isFinishing);
        refund = call(api.getRefund("get_refund_goods_info", token, uid, id, line)).getJSONObject("data");
        assertEquals("盒子压坏了，边角破损", refund.getString("remark"));
        assertEquals(2, refund.getJSONArray("images").length());

        // The return's shipping form is keyed by the order's order_refund_id, read from the order
        // info.
        SetRecieverInfoActivity shipping = open(SetRecieverInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SetRecieverInfoActivity.class).putExtra("id", info(id).getString("order_refund_id")));
        shipping.findViewById(R.id.rl_com).performClick();
        ShadowActivity.IntentForResult choosing = shadowOf(shipping).getNextStartedActivityForResult();
        ComListActivity companies = open(ComListActivity.class, choosing.intent);
        RecyclerView rows = companies.findViewById(R.id.recyclerView);
        // The company list shows four rows; the first one tapped is stored as express_id "1".
        waitFor(() -> rows.getChildCount() == 4);
        rows.getChildAt(0).performClick();
        // The company screen's result is passed back to the shipping form by hand.
        shadowOf(shipping).receiveResult(choosing.intent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        ((EditText) shipping.findViewById(R.id.et_express_code)).setText("SF1234567890");
        ((EditText) shipping.findViewById(R.id.et_remark)).setText("已寄回");
        shipping.findViewById(R.id.tv_commit).performClick();
        waitFor(shipping::isFinishing);
        // A successful send finishes the form with result code 98.
        assertEquals(98, shadowOf(shipping).getResultCode());
        refund = call(api.getRefund("get_refund_goods_info", token, uid, id, line)).getJSONObject("data");
        assertEquals("1", refund.getString("express_id"));
        assertEquals("SF1234567890", refund.getString("express_code"));
    }

    @Test
    public void orderDetailShowsTheGoodsAmountFreightAndNeitherCouponNorGiftCard() throws Exception {
        String id = order(1, "2");
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", id));
        // The price lines are read from the parent of the gift row.
        View foot = (View) detail.findViewById(R.id.rl_gift).getParent();
        waitFor(() -> text(foot, R.id.tv_price).equals("¥ 9.90"));
        // Freight 10.00, no coupon, and a real price of 19.90, that is 9.90 goods plus 10.00
        // freight.
        assertEquals("¥ 10.00|无|19.90元", text(foot, R.id.tv_yunfei) + "|" + text(foot, R.id.tv_coupon) + "|" + text(foot, R.id.tv_real_price));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_gift).getVisibility());
    }

    @Test
    public void aWebPageReviewOfTrialGoodsTakesTextStarsAndFivePhotosAndTheOrderLeavesTheToReviewList() throws Exception {
        String id = shipped(true);
        WebViewActivity web = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL, "http://mall.example/wx.php/Active/my_freetrial?uid=" + uid + "&token=" + token));
        WebView page = web.findViewById(R.id.wv_webview);
        // The trial page's evaluation url carries the goods, the order, o_type "E" and the
        // JavaScript callback name the page expects.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "tqmp://v1/add/evaluation?object_id=1081&order_id=" + id + "&o_type=E&callback=onReviewed"));
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.RE_EVALUATION, started.requestCode);
        LogisticsInfoActivity form = open(LogisticsInfoActivity.class, started.intent);
        ((EditText) form.findViewById(R.id.et_comment)).setText("试用很满意");
        ((RatingBar) form.findViewById(R.id.ratingbar)).setRating(4);
        // Five photos, the number a trial review requires, as the refusal test shows with four.
        int[] slots = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5};
        for (int i = 0; i < slots.length; i++) {
            pick(form, form.findViewById(slots[i]), i + 1);
        }
        form.findViewById(R.id.tv_commit).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交评论成功", ShadowToast.getTextOfLatestToast());
        // Passing the form's result back to the page makes it call the named callback with errno
        // "0".
        shadowOf(web).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("javascript:onReviewed({\"errno\":\"0\"})", shadowOf(page).getLastLoadedUrl());

        // The reviewed order leaves the type "4" list, and the review is listed with its text,
        // four stars and five images.
        assertEquals(0, orders("4").length());
        JSONObject review = call(api.getEvaluate("108", "1")).getJSONObject("data").getJSONArray("lists").getJSONObject(0);
        assertEquals("试用很满意", review.getString("content"));
        assertEquals(4, review.getInt("score"));
        assertEquals(5, review.getJSONArray("images").length());
    }

    @Test
    public void aCloudItemPickedLeavesTheSlotEmptyAndAnItemRefundThatCannotBeSentSaysSo() throws Exception {
        String received = shipped(true);
        ApplyRefundActivity refund = open(ApplyRefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class).putExtra("id", received));
        // Pick 0 gets a null path from Gallery, so the slot stays empty and its delete mark stays
        // hidden.
        pick(refund, refund.findViewById(R.id.iv_1), 0);
        assertEquals(View.GONE, refund.findViewById(R.id.del_1).getVisibility());
        LogisticsInfoActivity review = open(LogisticsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LogisticsInfoActivity.class).putExtra("order_id", received).putExtra("object_id", "1081").putExtra("type", "E"));
        pick(review, review.findViewById(R.id.iv_1), 0);
        // The same empty pick on the review form neither fails nor closes it.
        assertFalse(review.isFinishing());

        String line = info(received).getJSONArray("goods").getJSONObject(0).getString("id");
        RefundActivityV2 item = open(RefundActivityV2.class, new Intent(RuntimeEnvironment.getApplication(), RefundActivityV2.class)
                .putExtra("orderId", received).putExtra("goodId", line).putExtra("type", "1").putExtra("modify", false));
        ActivityGoodRefundBinding view = DataBindingUtil.findBinding(item.findViewById(R.id.iv_1));
        chooseReason(view.tvReason, 0, 3);
        // A cloud pick adds no image, so submitting still fails the one-image rule.
        pick(item, view.iv1, 0);
        view.tvCommit.performClick();
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
        pick(item, view.iv1, 1);
        // Status 0 with an empty body makes the application fail as if the network were down.
        ShopServer.override("Refund/apply_refund", 0, "");
        view.tvCommit.performClick();
        waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress dialog is closed and the form stays open, and the order
        // stays received, status "4".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(item.isFinishing());
        assertEquals("4", status(received));
    }

    @Test
    public void aRefundWithoutReasonAReviewWithoutTextOrTrialPhotosAndAnItemRefundWithoutPhotosAreRefused() throws Exception {
        String paid = order(1, "2");
        assertTrue(ShopServer.markPaid(paid));
        ApplyRefundActivity refund = open(ApplyRefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class).putExtra("id", paid));
        ((EditText) refund.findViewById(R.id.et_reason)).setText("不想要了");
        refund.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择理由", ShadowToast.getTextOfLatestToast());

        String received = shipped(true);
        LogisticsInfoActivity review = open(LogisticsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LogisticsInfoActivity.class).putExtra("order_id", received).putExtra("object_id", "1081").putExtra("type", "E"));
        ((RatingBar) review.findViewById(R.id.ratingbar)).setRating(5);
        review.findViewById(R.id.tv_commit).performClick();
        assertEquals("您还没有输入评论哟", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_comment)).setText("好");
        int[] slots = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
        for (int i = 0; i < slots.length; i++) {
            pick(review, review.findViewById(slots[i]), i + 1);
        }
        review.findViewById(R.id.tv_commit).performClick();
        // Four photos on a trial ("E") review are refused; five are required.
        assertEquals("试用商品请上传5张图片", ShadowToast.getTextOfLatestToast());

        String line = info(received).getJSONArray("goods").getJSONObject(0).getString("id");
        RefundActivityV2 item = open(RefundActivityV2.class, new Intent(RuntimeEnvironment.getApplication(), RefundActivityV2.class)
                .putExtra("orderId", received).putExtra("goodId", line).putExtra("type", "1").putExtra("modify", false));
        ActivityGoodRefundBinding view = DataBindingUtil.findBinding(item.findViewById(R.id.iv_1));
        chooseReason(view.tvReason, 0, 3);
        // The item return refuses to submit with a reason but no photo.
        view.tvCommit.performClick();
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());

        settle();
        // After pending work settles, none of the refused forms has closed, and the server shows
        // no change: statuses "2" and "4" and one order waiting for review.
        assertFalse(refund.isFinishing() || review.isFinishing() || item.isFinishing());
        assertEquals("2", status(paid));
        assertEquals("4", status(received));
        assertEquals(1, orders("4").length());
    }
}
