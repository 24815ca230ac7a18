/*
 * Robolectric tests of the after-sale order screens: the review list and review form, the return
 * request, express tracking and the courier-company picker. shippedOrder drives a signed-in user
 * through address, prepareOrder and createOrder, then calls ShopServer to mark the order paid and
 * shipped, so each test starts from a known order state. Screens are built with Robolectric
 * controllers from the intents the app itself starts. Results are checked both on screen and
 * through the same API with orders and order, where the list types "2" and "4" and the statuses
 * "8" and "6" are the server's codes as these tests use them.
 */
package com.zendevo.tqmp.acitity;

import static com.zendevo.tqmp.TestSupport.call;
import static com.zendevo.tqmp.TestSupport.text;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.TestSupport;
import com.zendevo.tqmp.model.OrderItemModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.netlib.interfaces.IHttpService;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * The application context, used only to address explicit intents to the screens.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final IHttpService api = HttpRequest.getRetrofit();

    /**
     * Reads the first page ("1") of the signed-in user's orders of the given type from data.order.
     */
    private JSONArray orders(String type) throws Exception {
        return call(api.getOrderList(ToolUtils.getUid(), ToolUtils.getToken(), "1", type)).getJSONObject("data").getJSONArray("order");
    }

    /**
     * Reads one order's detail, whose status and express_id the tests check.
     */
    private JSONObject order(String id) throws Exception {
        return call(api.getOrderInfo(ToolUtils.getUid(), ToolUtils.getToken(), id)).getJSONObject("data");
    }

    /** The signed-in user buys one 牛奶饼干, pays, and the shop ships it; with received, the user confirms receipt. */
    private String shippedOrder(boolean received) throws Exception {
        // Waits for a token, as the other test class does, before signing in.
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        TestSupport.signIn();
        String uid = ToolUtils.getUid(), token = ToolUtils.getToken();
        call(api.addAddress(uid, token, "330000", "330100", "330106", "文三路1号", TestSupport.PHONE, "小甜", "1"));
        // The union id returned here is used both to create the order and to mark it paid on the
        // shop side; markPaid must report success.
        String union = call(api.prepareOrder("android", token, uid, "1081", "1")).getString("data");
        call(api.createOrder(token, uid, union));
        assertTrue(ShopServer.markPaid(union));
        // The new order's own id is taken as the first entry of list type "2", and ShopServer.ship
        // needs that id, not the union id.
        String id = orders("2").getJSONObject(0).getString("id");
        assertTrue(ShopServer.ship(id));
        if (received) {
            // Confirming receipt with isGet moves the order into list type "4", which the review
            // test reads.
            call(api.isGet(uid, token, id));
        }
        return id;
    }

    @Test
    public void reviewListOpensTheReviewAndTheReviewedOrderLeavesTheList() throws Exception {
        String id = shippedOrder(true);
        Bundle bundle = new Bundle();
        // The list screen gets the received order as a serialized OrderItemModel built from its
        // JSON.
        bundle.putSerializable(CommentMainActivity.EXTRA_ORDER_ITEM, new OrderItemModel(orders("4").getJSONObject(0)));
        CommentMainActivity list = Robolectric.buildActivity(CommentMainActivity.class,
                new Intent(app, CommentMainActivity.class).putExtras(bundle)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // One row is expected, for the single item bought.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("牛奶饼干", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("撰写评论", text(rows.getChildAt(0), R.id.tv_cancel_order));

        // The row's button starts LogisticsInfoActivity as the review form. It passes the order
        // id, the goods id "1081" given to prepareOrder, and type "A".
        rows.getChildAt(0).findViewById(R.id.tv_cancel_order).performClick();
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals(LogisticsInfoActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(id, review.getStringExtra("order_id"));
        assertEquals("1081", review.getStringExtra("object_id"));
        assertEquals("A", review.getStringExtra("type"));

        // The review form is built from the exact intent the list started, so it gets those
        // extras.
        LogisticsInfoActivity write = Robolectric.buildActivity(LogisticsInfoActivity.class, review).setup().get();
        ((EditText) write.findViewById(R.id.et_comment)).setText("很好吃");
        ((RatingBar) write.findViewById(R.id.ratingbar)).setRating(5);
        write.findViewById(R.id.tv_commit).performClick();
        // The form finishes only after the commit completes, which happens asynchronously.
        waitFor(write::isFinishing);
        // The reviewed row stays in the still-open list, but the parent of its button turns GONE.
        waitFor(() -> ((View) rows.getChildAt(0).findViewById(R.id.tv_cancel_order).getParent()).getVisibility() == View.GONE);
        // On the server, no order is left waiting for review.
        assertEquals(0, orders("4").length());
    }

    @Test
    public void returnGoodsAppliesForAReturnOfTheOrder() throws Exception {
        // The order is shipped but not received, which is the state in which a return is applied
        // for here.
        String id = shippedOrder(false);
        ApplyReGoodsActivity form = Robolectric.buildActivity(ApplyReGoodsActivity.class,
                new Intent(app, ApplyReGoodsActivity.class).putExtra("id", id)).setup().get();
        TextView reason = (TextView) form.findViewById(R.id.tv_reason);
        ListView[] choices = new ListView[1];
        // The reason dialog is reopened on each poll until its list holds both reasons, since they
        // load asynchronously.
        waitFor(() -> {
            reason.performClick();
            choices[0] = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            return choices[0].getAdapter().getCount() == 2;
        });
        // Position 1 is the second reason, which must be copied into tv_reason.
        choices[0].performItemClick(null, 1, 1);
        assertEquals("与描述不符", reason.getText().toString());
        ((EditText) form.findViewById(R.id.et_reason)).setText("颜色不对");
        form.findViewById(R.id.tv_commit).performClick();
        waitFor(form::isFinishing);

        // Applying sets status "8"; ShopServer.completeRefund must then move the order to "6".
        assertEquals("8", order(id).getString("status"));
        assertTrue(ShopServer.completeRefund(id));
        assertEquals("6", order(id).getString("status"));
    }

    @Test
    public void expressShowsTheCompanyNumberAndTrackingRecords() throws Exception {
        String id = shippedOrder(true);
        // The express id comes from the server's order detail, so the tracking screen gets the
        // same value the app would pass.
        String expressId = order(id).getString("express_id");
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class, new Intent(app, ExpressActivity.class)
                .putExtra("id", id).putExtra("express_id", expressId)).setup().get();
        RecyclerView rows = (RecyclerView) express.findViewById(R.id.recyclerView);
        // Two tracking records are expected. The assertions show the latest record first: the
        // signed-for record above the picked-up one.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("物流公司：顺丰速运", text(express.getWindow().getDecorView(), R.id.tv_com));
        assertEquals("运单编号：" + expressId, text(express.getWindow().getDecorView(), R.id.tv_no));
        assertTrue(text(rows.getChildAt(0), android.R.id.text1).startsWith("已签收"));
        assertTrue(text(rows.getChildAt(0), android.R.id.text2).endsWith("杭州市西湖区"));
        assertTrue(text(rows.getChildAt(1), android.R.id.text1).endsWith("已揽收"));
    }

    @Test
    public void companyListReturnsTheChosenCompanyToTheReturnShippingForm() throws Exception {
        // Order id "1" is enough here, because choosing a company makes no order request before
        // the result comes back.
        SetRecieverInfoActivity form = Robolectric.buildActivity(SetRecieverInfoActivity.class,
                new Intent(app, SetRecieverInfoActivity.class).putExtra("id", "1")).setup().get();
        form.findViewById(R.id.rl_com).performClick();
        // The form started ComListActivity for a result, and that intent is reused to build the
        // list screen.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ComListActivity list = Robolectric.buildActivity(ComListActivity.class, started.intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Four companies are listed; row 1 is the one tapped.
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("中通快递", text(rows.getChildAt(1), android.R.id.text1));

        rows.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not carry the list's result to the form by itself, so its code and
        // intent are delivered by hand.
        shadowOf(form).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("中通快递", ((TextView) form.findViewById(R.id.tv_com)).getText().toString());
    }
}
