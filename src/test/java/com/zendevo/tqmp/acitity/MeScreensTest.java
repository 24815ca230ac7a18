/*
 * Robolectric tests of the account screens (coupons, gift-card choice, settings and the screen
 * shown after registering), run against the server behind HttpRequest's Retrofit service, so every
 * assertion rests on that server's data and replies. Each test starts signed in through signIn and
 * opens its screen with TestSupport.open or a Robolectric controller. Lists, toasts and tokens
 * arrive asynchronously, so the tests poll with waitFor instead of asserting at once. The tests
 * also read server state directly through the API with answer, and rows flattens a list's visible
 * rows into one string for comparison.
 */
package com.zendevo.tqmp.acitity;

import static com.zendevo.tqmp.TestSupport.answer;
import static com.zendevo.tqmp.TestSupport.open;
import static com.zendevo.tqmp.TestSupport.page;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.TestSupport;
import com.zendevo.tqmp.model.CheckLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Before
    public void signIn() throws Exception {
        // Polls until ToolUtils holds some token before TestSupport.signIn runs; the logout test
        // shows a token is present even when no user is signed in.
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        TestSupport.signIn();
    }

    /** The texts of the list's rows (the view under id in each row), in order. */
    private static String rows(RecyclerView list, int id) {
        // Only the child views attached now are read, not every adapter item. Each child adds its
        // text, or an empty string when it lacks the view, then '|'. Rows "A" and "B" give "A|B|",
        // and an empty list gives "".
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            texts.append(text == null ? "" : ((TextView) text).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void couponsShowTheThreeTabsAndRedeemingACodeAddsOne() throws Exception {
        DiscountActivity activity = open(DiscountActivity.class, new Intent());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tab titles carry counts: one unused coupon, none used and none expired, which is the
        // server's data for the signed-in account.
        waitFor(() -> tabs.getTabCount() == 3 && "未使用（1）".equals(String.valueOf(tabs.getTabAt(0).getText()))
                && "使用记录（0）".equals(String.valueOf(tabs.getTabAt(1).getText()))
                && "已过期（0）".equals(String.valueOf(tabs.getTabAt(2).getText())));
        View unused = page(activity, 0);
        RecyclerView list = unused.findViewById(R.id.rv_discount);
        // Before any code is redeemed, the one unused coupon is the only row.
        waitFor(() -> rows(list, R.id.tv_desc).equals("新人立减券|"));

        EditText code = unused.findViewById(R.id.et_search);
        // An unknown redeem code must end in the invalid-code toast.
        code.setText("NOSUCHCODE");
        unused.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("TQ2024");
        unused.findViewById(R.id.tv_search).performClick();
        // A valid code raises the unused count from 1 to 2, and its coupon is listed after the
        // coupon already there.
        waitFor(() -> "未使用（2）".equals(String.valueOf(tabs.getTabAt(0).getText())));
        waitFor(() -> rows(list, R.id.tv_desc).equals("新人立减券|兑换码满100减20|"));
    }

    @Test
    public void theGiftCardChosenForAnOrderGoesBackToItAlsoAfterTheScreenIsRecreated() throws Exception {
        // Redeems a gift card and prepares an order, then reads the first order id from
        // prepareInfoV2, so the screen has one order and one card to offer for it.
        String card = answer(HttpRequest.getRetrofit().exchangeGift(ToolUtils.getUid(), ToolUtils.getToken(), "GC0001")).getString("data");
        String union = answer(HttpRequest.getRetrofit().prepareOrder("android", ToolUtils.getToken(), ToolUtils.getUid(), "1011", "1")).getString("data");
        String order = answer(HttpRequest.getRetrofit().prepareInfoV2(ToolUtils.getToken(), ToolUtils.getUid(), union))
                .getJSONObject("data").getJSONArray("order_list").getJSONObject(0).getString("id");

        // An empty coupon_id means no card is chosen when the screen opens.
        ActivityController<SelectGiftCardActivity> screen = Robolectric.buildActivity(SelectGiftCardActivity.class,
                new Intent().putExtra("id", order).putExtra("coupon_id", "")).setup();
        // Recreating after setup checks that the restored screen still holds exactly one page
        // fragment rather than adding a second.
        screen.recreate();
        SelectGiftCardActivity activity = screen.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        RecyclerView list = page(activity, 0).findViewById(R.id.rv_discount);
        waitFor(() -> rows(list, R.id.tv_use).equals("立即使用|"));
        // Tapping the card's use button must return RESULT_OK with the redeemed card's id as
        // coupon_id, and close the screen.
        list.getChildAt(0).findViewById(R.id.tv_use).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(card, shadowOf(activity).getResultIntent().getStringExtra("coupon_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsRenameOnTheServerAndLogOutWith102() throws Exception {
        SettingsActivity activity = open(SettingsActivity.class, new Intent());
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        assertEquals("小甜", nickname.getText().toString());

        // Tapping the nickname row opens an AlertDialog whose et_first field takes the new name;
        // its positive button sends the rename.
        activity.findViewById(R.id.rl_nickname).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_first)).setText("甜甜");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "甜甜".equals(nickname.getText().toString()));
        // Signing in again reads the nickname back from the server, showing that the rename was
        // stored there and not only displayed.
        assertEquals("甜甜", answer(HttpRequest.getRetrofit().loginWithAccount("android", TestSupport.PHONE, TestSupport.PASSWORD,
                ToolUtils.getToken())).getJSONObject("data").getString("nickname"));

        // Kept so the token that replaces it after logout can be detected.
        String userToken = ToolUtils.getToken();
        // Logout takes effect at once: the missing login, the QUIT_SUCCESS result and the
        // finishing screen are all checked without waiting.
        activity.findViewById(R.id.tv_logout).performClick();
        assertFalse(CheckLogin.hasLogin());
        assertEquals(LoginRegisterActivity.QUIT_SUCCESS, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The new token arrives asynchronously; the discount list then answers errno "10002" for
        // it, so requests with it are refused.
        waitFor(() -> !ToolUtils.getToken().equals(userToken));
        assertEquals("10002", answer(HttpRequest.getRetrofit().getDiscountList("", ToolUtils.getToken(), "av")).getString("errno"));
    }

    @Test
    public void registerSuccessGoesOnToTheHomeTab() {
        RegisterSuccessActivity activity = open(RegisterSuccessActivity.class, new Intent());
        // The go-shopping button starts MainActivity with selectTabMain set to true and finishes
        // this screen.
        activity.findViewById(R.id.tv_go_shopping).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("selectTabMain", false));
        assertTrue(activity.isFinishing());
    }
}
