/*
 * Drives the account tab and the screens it opens end to end. Each test starts real activities
 * with Robolectric, acts through clicks and typing, and checks both the views and what ShopServer
 * reports through the same Retrofit interface the app uses. TestSupport supplies the shared
 * plumbing: starting the app, opening screens, signing in, unwrapping a server answer, waiting and
 * settling. The private helpers here build on it to follow a tap to the screen it starts, hand a
 * finished child's result back to its parent, find a list row by its text, and type into fields.
 * Server state is arranged directly through IHttpService calls, so each test creates exactly the
 * orders, coupons and cards its assertions count.
 */
package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.answer;
import static com.zendevo.tqmp.TestSupport.loadMore;
import static com.zendevo.tqmp.TestSupport.open;
import static com.zendevo.tqmp.TestSupport.page;
import static com.zendevo.tqmp.TestSupport.settle;
import static com.zendevo.tqmp.TestSupport.startApp;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static com.zendevo.tqmp.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zendevo.tqmp.acitity.AddAddressActivity;
import com.zendevo.tqmp.acitity.CollectActivity;
import com.zendevo.tqmp.acitity.ConfirmOrderActivity;
import com.zendevo.tqmp.acitity.DiscountActivity;
import com.zendevo.tqmp.acitity.GiftCardListActivity;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.acitity.MessageDetailActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.SearchProductActivity;
import com.zendevo.tqmp.model.MessageModel;
import com.zendevo.tqmp.acitity.MessageCenterActivity;
import com.zendevo.tqmp.acitity.MyAddressActivity;
import com.zendevo.tqmp.acitity.OrderListActivity;
import com.zendevo.tqmp.acitity.RechargeActivity;
import com.zendevo.tqmp.acitity.SettingsActivity;
import com.zendevo.tqmp.acitity.ShopListActivity;
import com.zendevo.tqmp.acitity.WalletConsumeHistoryActivity;
import com.zendevo.tqmp.acitity.WebViewActivity;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.netlib.interfaces.IHttpService;

/** Issue 13: the 我 page and the screens it opens (addresses, wallet, coupons, gift cards, messages). */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** The app from its start, signed in, on the 我 tab. */
    private static MainActivity meTab() {
        MainActivity activity = startApp();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        // The fifth tab (index 4) is the account tab named in the comment above. Idling lets the
        // fragment switch triggered by the click commit before the caller looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView. Waits that use this helper check for
        // the view first when it may not exist yet, as on the order confirmation.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the tap on view starts, opened with the app's intent. */
    private static <T extends Activity> T tap(Activity from, View view, Class<T> screen) {
        // getNextStartedActivity consumes the recorded intent, so it returns the one this click
        // started. Any earlier unconsumed start would be returned instead and fail the class
        // check.
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from that exact intent, so the extras the app put on it reach the
        // new activity.
        return open(screen, next);
    }

    /** The child has finished: its result goes back to the screen that started it, as the framework would. */
    private static void back(Activity parent, Activity child) throws Exception {
        // A child's result code and intent are only final once it finishes, so they are read after
        // isFinishing turns true.
        waitFor(child::isFinishing);
        // receiveResult needs the request intent the parent launched for a result. Taking it from
        // getNextStartedActivityForResult makes the parent's onActivityResult see the matching
        // request code.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The row of the list that shows this text (the list's direct child). */
    private static View row(View list, String text) {
        View view = withText(list, text);
        // Climbs from the view showing the text up to the list's direct child. If no view shows
        // the text, withText returns null and so does this method.
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Types into the field, which the user's tap focuses (Robolectric keeps an activity's focus apart). */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        // Robolectric keeps an activity's current focus separately from the view's own focus
        // state, so both are set. App code reading getCurrentFocus then finds the field.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Fills the address form as a user would (province/district by their place in the region picker, -1 for none) and submits it. */
    private static void submitAddress(AddAddressActivity form, String consignee, String phone, int province, int district, String street) {
        type(form, R.id.et_receiver, consignee);
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_detail_address, street);
        // A province of -1 skips the picker and leaves whatever region the form already holds, as
        // when editing. Otherwise province and district are list positions, and the city stays at
        // the picker's selection.
        if (province >= 0) {
            form.findViewById(R.id.rl_area).performClick();
            // The picker is the latest popup the application showed, which is the one the rl_area
            // click just opened.
            View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((ListView) picker.findViewById(R.id.lv_province)).performItemClick(null, province, 0);
            ((ListView) picker.findViewById(R.id.lv_district)).performItemClick(null, district, 0);
            picker.findViewById(R.id.tv_address_ok).performClick();
        }
        form.findViewById(R.id.tv_submit).performClick();
    }

    private static int addressCount() throws Exception {
        // Counts addresses on the server for the current user rather than rows on screen, so it
        // also sees changes no list has reloaded yet.
        return answer(HttpRequest.getRetrofit().getAddressList(ToolUtils.getUid(), ToolUtils.getToken())).getJSONArray("data").length();
    }

    /** Prepares a one-line order of this goods variant; gives {prepared id, order id}. */
    private static String[] prepare(String variant) throws Exception {
        // Each call first adds a default address, which counts towards address totals.
        // prepareOrder then returns the union id in data, and prepareInfoV2 for that union lists
        // its orders, of which the first order's id is taken.
        IHttpService api = HttpRequest.getRetrofit();
        String token = ToolUtils.getToken(), uid = ToolUtils.getUid();
        answer(api.addAddress(uid, token, "330000", "330100", "330106", "文三路1号", "13800000001", "小甜", "1"));
        String union = answer(api.prepareOrder("android", token, uid, variant, "1")).getString("data");
        return new String[] {union, answer(api.prepareInfoV2(token, uid, union)).getJSONObject("data").getJSONArray("order_list")
                .getJSONObject(0).getString("id")};
    }

    @Test
    public void mePageShowsTheAccountAndEachEntryOpensItsScreen() throws Exception {
        TestSupport.signIn();
        // A created but unpaid order is what makes the awaited wait-for-pay count 1.
        answer(HttpRequest.getRetrofit().createOrder(ToolUtils.getToken(), ToolUtils.getUid(), prepare("1081")[0]));
        MainActivity activity = meTab();
        View content = activity.findViewById(android.R.id.content);
        // All values are awaited in one condition, so they may arrive in any order. The text 关于
        // appearing means the entry list used below has been bound too.
        waitFor(() -> "小甜".equals(text(activity, R.id.tv_nick)) && "¥200.00".equals(text(activity, R.id.tv_chongzhi))
                && "120".equals(text(activity, R.id.tv_jifen)) && "1".equals(text(activity, R.id.tv_coupon))
                && "0".equals(text(activity, R.id.tv_hongbao)) && "2".equals(text(activity, R.id.tv_message_count))
                && "1".equals(text(activity, R.id.tv_wait_for_pay_count)) && withText(content, "关于") != null);
        // A short extra idle runs any updates still queued after the wait, so a view made visible
        // late is caught by the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wait_for_send_count).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_token).getVisibility());
        assertNull(withText(content, "拼团中"));

        // Each entry pairs either a view id or a visible label with the screen it must start.
        // Labelled entries are clicked through the parent of the view showing the text.
        Object[][] entries = {{R.id.iv_user_icon, SettingsActivity.class}, {R.id.rl_message, MessageCenterActivity.class},
                {R.id.ll_chongzhi, RechargeActivity.class}, {R.id.ll_coupon, DiscountActivity.class},
                {R.id.ll_hongbao, GiftCardListActivity.class}, {R.id.ll_jifen, WebViewActivity.class},
                {R.id.rl_wait_for_tuihuo, OrderListActivity.class}, {"积分商城", WebViewActivity.class}, {"领券中心", DiscountActivity.class},
                {"收藏夹", CollectActivity.class}, {"收货地址", MyAddressActivity.class}, {"收藏店铺", ShopListActivity.class},
                {"我的砍价", WebViewActivity.class}, {"关于", WebViewActivity.class}};
        for (Object[] entry : entries) {
            View view = entry[0] instanceof Integer ? activity.findViewById((Integer) entry[0]) : (View) withText(content, (String) entry[0]).getParent();
            view.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The entry itself is the assertion message, so a failure names which entry opened the
            // wrong screen.
            assertEquals(String.valueOf(entry[0]), ((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
        activity.findViewById(R.id.rl_wait_for_pay).performClick();
        // The wait-for-pay entry opens the order list with the extra type set to "1".
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void theMeTabLeavesTheEventBusWithItsScreen() {
        // setup runs create, start and resume. The 2500 ms of simulated time let the app's
        // start-up work run before the tab is clicked.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ((TabHost) app.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = app.get().getSupportFragmentManager().findFragmentByTag("我");
        assertTrue(EventBus.getDefault().isRegistered(me));
        app.pause().stop().destroy();
        // Destroying the activity must unregister the fragment; otherwise it would still receive
        // events after its screen is gone.
        assertFalse(EventBus.getDefault().isRegistered(me));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeletedAndAFailedReloadOrADeletedDefaultLeavesNoStaleRowOrResult() throws Exception {
        TestSupport.signIn();
        MyAddressActivity list = open(MyAddressActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv_address);
        // rl_add_address is part of the list's footer row, so it exists only after the adapter has
        // bound that row.
        waitFor(() -> list.findViewById(R.id.rl_add_address) != null);

        AddAddressActivity form = tap(list, list.findViewById(R.id.rl_add_address), AddAddressActivity.class);
        // Picker positions 3 and 1 give the region text awaited below. This first address ends up
        // as the default, as its label check shows.
        submitAddress(form, "小甜", "13800000001", 3, 1, "文三路1号");
        back(list, form);
        waitFor(() -> row(rows, "浙江省杭州市西湖区文三路1号") != null);
        assertEquals("默认地址", ((TextView) row(rows, "小甜").findViewById(R.id.tv_default_address)).getText().toString());

        form = tap(list, list.findViewById(R.id.rl_add_address), AddAddressActivity.class);
        ((CheckBox) form.findViewById(R.id.cb_switcher)).setChecked(false);
        submitAddress(form, "小乐", "13900000002", 0, 2, "建国路2号");
        back(list, form);
        waitFor(() -> row(rows, "北京市北京市朝阳区建国路2号") != null);
        assertEquals("设为默认", ((TextView) row(rows, "小乐").findViewById(R.id.tv_default_address)).getText().toString());

        form = tap(list, row(rows, "小甜").findViewById(R.id.tv_edit), AddAddressActivity.class);
        assertEquals("浙江省杭州市西湖区", ((TextView) form.findViewById(R.id.tv_area)).getText().toString());
        // -1 keeps the region the edit form loaded, so only the name and street change. The row
        // must then show both new values.
        submitAddress(form, "大甜", "13800000001", -1, 0, "文三路9号");
        back(list, form);
        waitFor(() -> row(rows, "浙江省杭州市西湖区文三路9号") != null && row(rows, "大甜") != null);

        // Making 小乐 the default must flip the previous default's label within the same list.
        row(rows, "小乐").findViewById(R.id.rl_set_default).performClick();
        waitFor(() -> "默认地址".equals(((TextView) row(rows, "小乐").findViewById(R.id.tv_default_address)).getText().toString())
                && "设为默认".equals(((TextView) row(rows, "大甜").findViewById(R.id.tv_default_address)).getText().toString()));

        row(rows, "大甜").findViewById(R.id.tv_delete).performClick();
        waitFor(() -> row(rows, "大甜") == null);
        // After deleting 大甜, exactly one address, 小乐, remains on the server.
        assertEquals(1, addressCount());

        ConnectivityManager network = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the reload that follows the add result fails. The list must then
        // be emptied rather than keep showing the old 小乐 row.
        shadowOf(network).setActiveNetworkInfo(null);
        list.findViewById(R.id.rl_add_address).performClick();
        // The add result is handed straight to the list without opening the form.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, MyAddressActivity.RESULT_ADD_ADDRESS, new Intent());
        waitFor(() -> row(rows, "小乐") == null);
        // The network info saved before going offline is restored, so the next screen can load
        // again.
        shadowOf(network).setActiveNetworkInfo(online);
        // A fresh list shows that 小乐 is still on the server. Deleting it there removes the only,
        // and default, address.
        MyAddressActivity again = open(MyAddressActivity.class, new Intent());
        RecyclerView left = again.findViewById(R.id.rv_address);
        waitFor(() -> row(left, "小乐") != null);
        row(left, "小乐").findViewById(R.id.tv_delete).performClick();
        waitFor(() -> row(left, "小乐") == null);
        again.finish();
        // Once the default address has been deleted, the finished list's result carries an empty
        // default extra.
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra(MyAddressActivity.RESULT_DEFAULT));
    }

    @Test
    public void anAddressIsChosenOnTheOrderConfirmation() throws Exception {
        TestSupport.signIn();
        String union = prepare("1081")[0];
        answer(HttpRequest.getRetrofit().addAddress(ToolUtils.getUid(), ToolUtils.getToken(), "110000", "110100", "110105", "建国路2号",
                "13900000002", "小乐", "0"));
        // The union id with pre_order true opens confirmation for the prepared order. Its header
        // shows 小甜, the default address prepare added.
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, new Intent().putExtra("order_id", union).putExtra("pre_order", true));
        // tv_phone is checked for null first because text() would throw before the header row is
        // bound.
        waitFor(() -> confirm.findViewById(R.id.tv_phone) != null && text(confirm, R.id.tv_phone).startsWith("小甜"));

        MyAddressActivity list = tap(confirm, confirm.findViewById(R.id.rl_address), MyAddressActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_address);
        waitFor(() -> row(rows, "小乐") != null);
        // Tapping a row in a list opened from the confirmation finishes the list at once. The
        // confirmation must then show 小乐's name and address.
        row(rows, "小乐").performClick();
        assertTrue(list.isFinishing());
        waitFor(() -> text(confirm, R.id.tv_phone).startsWith("小乐") && "北京市北京市朝阳区建国路2号".equals(text(confirm, R.id.tv_address)));
    }

    @Test
    public void theAddressFormRefusesAnEmptyConsigneeABadPhoneOrNoRegionAndTheListStopsAtTen() throws Exception {
        TestSupport.signIn();
        AddAddressActivity form = open(AddAddressActivity.class, new Intent().putExtra("from_order", false));
        // Each invalid submit must leave the form open with a toast. The 10-digit 1380000000 fails
        // the phone check, while the 11-digit 13800000001 passes it.
        submitAddress(form, "", "13800000001", 3, 1, "文三路1号");
        assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
        submitAddress(form, "小甜", "1380000000", 3, 1, "文三路1号");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A fresh form guarantees no region was picked before the submit.
        AddAddressActivity noRegion = open(AddAddressActivity.class, new Intent().putExtra("from_order", false));
        submitAddress(noRegion, "小甜", "13800000001", -1, 0, "文三路1号");
        waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing() && !noRegion.isFinishing());
        // None of the refused submits reached the server.
        assertEquals(0, addressCount());

        // Ten addresses fill the list to its limit. The adapter counts 11 items, the extra one
        // being the footer row with the add button.
        for (int i = 0; i < 10; i++) {
            answer(HttpRequest.getRetrofit().addAddress(ToolUtils.getUid(), ToolUtils.getToken(), "330000", "330100", "330106", "文三路" + i + "号",
                    "13800000001", "小甜", "0"));
        }
        MyAddressActivity list = open(MyAddressActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv_address);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Scrolling to the last position binds the footer so rl_add_address can be found.
        rows.scrollToPosition(10);
        waitFor(() -> list.findViewById(R.id.rl_add_address) != null);
        list.findViewById(R.id.rl_add_address).performClick();
        // At ten addresses, tapping add shows the limit toast and starts no activity.
        assertEquals("已达地址上限，不可添加", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The pay sheet RechargeActivity shows for this amount; Alipay is picked and confirmed. */
    private static void payWithAlipay(String amount) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet must show exactly the chosen amount.
        assertEquals(amount, ((TextView) sheet.findViewById(R.id.tv_confirm_recharge_value)).getText().toString());
        sheet.findViewById(R.id.ll_zhifubao_pay).performClick();
        sheet.findViewById(R.id.tv_confirm_zhifu).performClick();
        // The caller reads the result toast only after the sheet has closed.
        waitFor(() -> !sheet.isShowing());
    }

    @Test
    public void aPaidRechargeRaisesTheBalanceAndTheHistoryListsTopUpsAndSpending() throws Exception {
        TestSupport.signIn();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity wallet = controller.get();
        RecyclerView offers = wallet.findViewById(R.id.recharge_items);
        // Balance, notice and offer rows are awaited together, so they may fill in in any order.
        waitFor(() -> "200.00".equals(text(wallet, R.id.tv_yue)) && text(wallet, R.id.tv_notice).contains("充值金额只能用于购物")
                && row(offers, "300") != null);

        // Until setPaidForTest(true), the Alipay step reports failure, which the 支付失败 toast
        // confirms for this typed amount of 50.
        type(wallet, R.id.tv_recharge_value, "50");
        wallet.findViewById(R.id.tv_recharge_now).performClick();
        payWithAlipay("50");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        PayTask.setPaidForTest(true);
        try {
            row(offers, "100").findViewById(R.id.rl_recharge_item).performClick();
            payWithAlipay("100");
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Resetting in finally keeps later payments in other tests unpaid, even if this block
            // fails.
            PayTask.setPaidForTest(false);
        }
        // The order info the Alipay step last received carries out_trade_no. Its digits identify
        // the recharge, and markPaid must return true when settling it on the server.
        Matcher paid = Pattern.compile("out_trade_no\":\"(\\d+)").matcher(PayTask.getLastOrderInfo());
        assertTrue(paid.find() && ShopServer.markPaid(paid.group(1)));
        // Pausing and resuming makes the wallet reload. The balance rises from 200.00 to 310.00:
        // 200 plus the 100 top-up plus the 10.00 bonus listed in the history.
        controller.pause().resume();
        waitFor(() -> "310.00".equals(text(wallet, R.id.tv_yue)));

        IHttpService api = HttpRequest.getRetrofit();
        String token = ToolUtils.getToken(), uid = ToolUtils.getUid(), union = prepare("1081")[0];
        answer(api.createOrder(token, uid, union));
        // Paying the prepared order from the balance returns "1" in data. The history then lists
        // that payment as -19.90.
        assertEquals("1", answer(api.balancePay(union, uid, token, "1")).getString("data"));

        WalletConsumeHistoryActivity history = tap(wallet, wallet.findViewById(R.id.tv_detail), WalletConsumeHistoryActivity.class);
        View list = history.findViewById(R.id.lRecyclerView);
        waitFor(() -> row(list, "余额支付") != null && row(list, "充值赠送") != null && row(list, "充值") != null);
        assertEquals("-19.90", ((TextView) row(list, "余额支付").findViewById(R.id.tv_consume_money)).getText().toString());
        assertEquals("+10.00", ((TextView) row(list, "充值赠送").findViewById(R.id.tv_consume_money)).getText().toString());
        assertEquals("+100.00", ((TextView) row(list, "充值").findViewById(R.id.tv_consume_money)).getText().toString());
    }

    @Test
    public void theWalletHistoryShowsNoRecordsWithoutDataAndLoadsAFailedNextPageOnTheNextScroll() throws Exception {
        TestSupport.signIn();
        // An answer with no data field must leave the empty view visible.
        ShopServer.override("Recharge/my_balance_record", 200, "{\"errno\":0,\"errdesc\":\"\"}");
        WalletConsumeHistoryActivity empty = open(WalletConsumeHistoryActivity.class, new Intent());
        settle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());

        JSONArray records = new JSONArray();
        // Eight records with all_page 2 form a full first page of a two-page list. The awaited
        // count of 8 + 1 includes one extra row beyond the records.
        for (int i = 0; i < 8; i++) {
            records.put(new JSONObject().put("type", "1").put("type_str", "充值").put("create_time", "2026-12-0" + (i + 1)).put("consume_num", "10.00"));
        }
        String page = new JSONObject().put("errno", 0).put("errdesc", "").put("data", new JSONObject().put("all_page", 2).put("lists", records)).toString();
        ShopServer.override("Recharge/my_balance_record", 200, page);
        RecyclerView list = open(WalletConsumeHistoryActivity.class, new Intent()).findViewById(R.id.lRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 8 + 1);
        // Status 0 with an empty body makes the next-page request fail while the list is scrolled
        // to its end.
        ShopServer.override("Recharge/my_balance_record", 0, "");
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The real page is served again before scrolling back up. loadMore then expects 16, two
        // pages of eight, meaning the failed page loads on the next scroll.
        ShopServer.override("Recharge/my_balance_record", 200, page);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        loadMore(list, 16);
    }

    @Test
    public void aTypedRechargeAmountStopsAt10000() throws Exception {
        TestSupport.signIn();
        RechargeActivity wallet = open(RechargeActivity.class, new Intent());
        // 10001 is one over the 10000 limit. It must produce the toast and no pay sheet, while
        // 10000 itself reaches the sheet below.
        type(wallet, R.id.tv_recharge_value, "10001");
        wallet.findViewById(R.id.tv_recharge_now).performClick();
        assertEquals("超出充值金额", ShadowToast.getTextOfLatestToast());
        // The idle lets a sheet posted later be shown before its absence is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(ShadowDialog.getLatestDialog());

        type(wallet, R.id.tv_recharge_value, "10000");
        wallet.findViewById(R.id.tv_recharge_now).performClick();
        payWithAlipay("10000");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponUsedOnAnOrderMovesToUsedAndUseNowGoesToTheHomeTab() throws Exception {
        TestSupport.signIn();
        IHttpService api = HttpRequest.getRetrofit();
        String token = ToolUtils.getToken(), uid = ToolUtils.getUid();
        String[] order = prepare("1081");
        // The first available coupon is applied to the prepared order before the order is created,
        // so it ends up used. Exchanging the code then adds one unused coupon.
        String coupon = answer(api.getAvCoupons(uid, token, order[1])).getJSONArray("data").getJSONObject(0).getString("id");
        answer(api.setCoupon(token, uid, order[1], coupon));
        answer(api.createOrder(token, uid, order[0]));
        answer(api.exchangeDiscount(uid, token, "TQ2024"));

        DiscountActivity coupons = open(DiscountActivity.class, new Intent());
        TabLayout tabs = coupons.findViewById(R.id.tabs);
        // Each tab title carries its count in full-width parentheses. The used tab must also list
        // the coupon applied above.
        waitFor(() -> "未使用（1）".equals(String.valueOf(tabs.getTabAt(0).getText())) && "使用记录（1）".equals(String.valueOf(tabs.getTabAt(1).getText()))
                && row(page(coupons, 1).findViewById(R.id.rv_discount), "新人立减券") != null);
        assertEquals("已使用", ((TextView) row(page(coupons, 1).findViewById(R.id.rv_discount), "新人立减券").findViewById(R.id.tv_use)).getText().toString());
        View unused = row(page(coupons, 0).findViewById(R.id.rv_discount), "兑换码满100减20");
        assertEquals("满100元减20元", ((TextView) unused.findViewById(R.id.tv_desc_)).getText().toString());

        unused.findViewById(R.id.tv_use).performClick();
        Intent home = shadowOf(coupons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Use now opens MainActivity with the extra that selects the home tab.
        assertTrue(home.getBooleanExtra(MainActivity.KEY_SELECT_TAB_MAIN, false));
    }

    @Test
    public void giftCardsAreRedeemedAndAUsedUpCardMovesToItsTab() throws Exception {
        TestSupport.signIn();
        IHttpService api = HttpRequest.getRetrofit();
        String token = ToolUtils.getToken(), uid = ToolUtils.getUid();
        // Redeeming a card code returns the card id in data, which setGift applies to the prepared
        // order.
        String card = answer(api.exchangeGift(uid, token, "GC0001")).getString("data");
        String[] order = prepare("1012");
        answer(api.setGift(token, uid, order[1], card));
        answer(api.createOrder(token, uid, order[0]));

        GiftCardListActivity cards = open(GiftCardListActivity.class, new Intent());
        View usable = page(cards, 0), usedUp = page(cards, 1);
        // With its only card spent on that order, the usable page shows its no-data image. The
        // card then appears on the used-up page at ¥0.00.
        waitFor(() -> usable.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE
                && row(usedUp.findViewById(R.id.rv_discount), "仅限自营商品使用") != null);
        assertEquals("¥0.00", ((TextView) row(usedUp.findViewById(R.id.rv_discount), "仅限自营商品使用").findViewById(R.id.tv_price)).getText().toString());
        // Only the usable page offers the redeem bar.
        assertEquals(View.GONE, usedUp.findViewById(R.id.search).getVisibility());

        ((EditText) usable.findViewById(R.id.et_search)).setText("GC0001");
        // GC0001 was redeemed above, so a second try must be refused with a toast. GC1001 is
        // unused and must appear as a ¥100.00 card with a success toast.
        usable.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "卡号无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) usable.findViewById(R.id.et_search)).setText("GC1001");
        usable.findViewById(R.id.tv_search).performClick();
        waitFor(() -> row(usable.findViewById(R.id.rv_discount), "¥100.00") != null);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedCouponAndGiftCardScreensKeepEachTabsListCountAndSearchBar() throws Exception {
        TestSupport.signIn();
        ActivityController<DiscountActivity> coupons = Robolectric.buildActivity(DiscountActivity.class, new Intent()).setup();
        waitFor(() -> "未使用（1）".equals(String.valueOf(((TabLayout) coupons.get().findViewById(R.id.tabs)).getTabAt(0).getText())));
        // recreate destroys and rebuilds the activity, so the count is awaited again on the new
        // instance.
        coupons.recreate();
        waitFor(() -> "未使用（1）".equals(String.valueOf(((TabLayout) coupons.get().findViewById(R.id.tabs)).getTabAt(0).getText())));

        answer(HttpRequest.getRetrofit().exchangeGift(ToolUtils.getUid(), ToolUtils.getToken(), "GC1001"));
        ActivityController<GiftCardListActivity> cards = Robolectric.buildActivity(GiftCardListActivity.class, new Intent()).setup();
        cards.recreate();
        // Pages are taken from the recreated activity after recreate. Each must show its own list,
        // with the search bar only on the usable page and the card only there.
        View usable = page(cards.get(), 0), usedUp = page(cards.get(), 1);
        waitFor(() -> withText(usable.findViewById(R.id.rv_discount), "¥100.00") != null);
        TestSupport.settle();
        assertEquals(View.VISIBLE, usable.findViewById(R.id.search).getVisibility());
        assertEquals(View.GONE, usedUp.findViewById(R.id.search).getVisibility());
        assertNull(withText(usedUp.findViewById(R.id.rv_discount), "¥100.00"));
    }

    @Test
    public void messagesAreOpenedAndMarkedReadThenSeveralAreDeleted() throws Exception {
        TestSupport.signIn();
        MessageCenterActivity center = open(MessageCenterActivity.class, new Intent());
        View list = center.findViewById(R.id.lRecyclerView);
        waitFor(() -> row(list, "曲奇上新") != null && row(list, "欢迎光临") != null);
        // Both messages start unread, as the visible unread markers show.
        assertEquals(View.VISIBLE, row(list, "曲奇上新").findViewById(R.id.tv_noread).getVisibility());

        // Opening one message must clear its unread marker and leave the other's. The server's
        // unread count is 1 after this and 0 after read-all below.
        MessageDetailActivity detail = tap(center, row(list, "曲奇上新"), MessageDetailActivity.class);
        waitFor(() -> row(list, "曲奇上新").findViewById(R.id.tv_noread).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, "欢迎光临").findViewById(R.id.tv_noread).getVisibility());
        assertEquals("抹茶曲奇限时上架。", text(detail, R.id.tv_content));
        detail.findViewById(R.id.layout).performClick();
        // The detail's link area opens the message's resource with the goods extra "1013".
        assertEquals("1013", shadowOf(detail).getNextStartedActivity().getStringExtra("goods"));
        assertEquals(1, answer(HttpRequest.getRetrofit().getNotReadCount(ToolUtils.getToken(), ToolUtils.getUid())).getInt("data"));

        center.findViewById(R.id.tv_all_read).performClick();
        waitFor(() -> row(list, "欢迎光临").findViewById(R.id.tv_noread).getVisibility() == View.GONE);
        assertEquals(0, answer(HttpRequest.getRetrofit().getNotReadCount(ToolUtils.getToken(), ToolUtils.getUid())).getInt("data"));

        // Edit mode lets rows be checked. Both are selected and deleted in one action, leaving the
        // empty view and an empty list on the server.
        center.findViewById(R.id.tv_edit).performClick();
        row(list, "曲奇上新").findViewById(R.id.rl_check).performClick();
        row(list, "欢迎光临").findViewById(R.id.rl_check).performClick();
        center.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> center.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, answer(HttpRequest.getRetrofit().getMessageLists(ToolUtils.getToken(), ToolUtils.getUid(), "android"))
                .getJSONObject("data").getJSONArray("lists").length());
    }

    @Test
    public void aMessageOpensTheScreenOfItsResourceType() throws Exception {
        TestSupport.signIn();
        // Each row gives a resource_type, the screen it must open, an extra key and that extra's
        // expected value as text. "null" means the extra is absent. Types 12 and 13 build order
        // urls from resource_id 42, and 99 opens the message's own url.
        Object[][] actions = {{"1", MainActivity.class, "selectTabMain", "true"}, {"2", MainActivity.class, "selectTabCategory", "true"},
                {"3", LoginRegisterActivity.class, "login_tag", "0"}, {"4", LoginRegisterActivity.class, "login_tag", "1"},
                {"5", LoginRegisterActivity.class, "login_tag", "2"}, {"6", SearchProductActivity.class, "goods", "null"},
                {"7", NormalGoodsDetailActivity.class, "goods", "42"}, {"8", MainActivity.class, "selectTabMe", "true"},
                {"9", MainActivity.class, "selectTabLive", "true"}, {"10", MainActivity.class, "selectTabOrder", "true"},
                {"11", DiscountActivity.class, "goods", "null"},
                {"12", WebViewActivity.class, "url", "http://mall.example/wx.php/Order/detail?id=42"},
                {"13", WebViewActivity.class, "url", "http://mall.example/wx.php/Order/seller_detail?order_id=42"},
                {"99", WebViewActivity.class, "url", "http://mall.example/news"}};
        for (Object[] action : actions) {
            // Each message is built directly from JSON, so every resource type is covered without
            // server data.
            MessageModel message = new MessageModel(new JSONObject().put("id", "1").put("is_read", "1").put("can_see", "1")
                    .put("message_info", new JSONObject().put("title", "t").put("resource_type", action[0]).put("resource_id", "42")
                            .put("url", "http://mall.example/news")));
            MessageDetailActivity detail = open(MessageDetailActivity.class, new Intent().putExtra("message", message));
            detail.findViewById(R.id.layout).performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals((String) action[0], ((Class<?>) action[1]).getName(), next.getComponent().getClassName());
            // String.valueOf turns an absent extra, or absent extras, into "null", matching the
            // table. The resource type is the failure message.
            assertEquals((String) action[0], action[3], String.valueOf(next.getExtras() == null ? null : next.getExtras().get((String) action[2])));
        }
    }
}
