/*
 * Drives the account screens under Robolectric, from the guest token at start through login,
 * registration, password recovery, settings and logout. Each test builds the main or login
 * activity, types into fields by view id and clicks, then checks the toasts, dialogs, started
 * intents and stored preferences the app leaves behind. The helpers keep no state of their own:
 * they read Robolectric's shadows for the latest toast, the latest dialog and the next started
 * activity. A test must therefore consume a toast or intent before looking for the next one.
 * Server answers arrive asynchronously, so checks after a click go through waitFor.
 */
package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.PASSWORD;
import static com.zendevo.tqmp.TestSupport.PHONE;
import static com.zendevo.tqmp.TestSupport.startApp;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static com.zendevo.tqmp.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendevo.tqmp.acitity.FindBackPasswordActivity;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.acitity.SettingsActivity;
import com.zendevo.tqmp.model.CheckLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

/** Issue 9: guest session, log in, register, recover a password, settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The main screen is started only once ToolUtils reports a non-empty token, so no test begins
     * before the guest token exists.
     */
    private static MainActivity start() throws Exception {
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        return startApp();
    }

    /**
     * Clicks the tab's own view and then runs the main looper, so the tab switch and any screen
     * start it triggers happen before the caller asserts. The tests use index 2 for the cart, 3
     * for orders and 4 for the me page.
     */
    private static void tab(MainActivity activity, int index) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tag is the tab's shown title, for example "购物车" after tab 2.
     */
    private static String currentTab(MainActivity activity) {
        return ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so a second call sees the
     * following start. The target screen is built from that same intent so its extras reach it; if
     * nothing was started, the intent is null and the call fails.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the login screen directly with login_tag 0, after the same token wait as start(),
     * without going through the main screen.
     */
    private static LoginRegisterActivity loginScreen() throws Exception {
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class).putExtra("login_tag", 0);
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    /**
     * setText puts the text in place without key events, so only the field's text watchers see the
     * change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Resets the toast shadow after the match, so a later wait for the same text cannot be
     * satisfied by this old toast.
     */
    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for a shown dialog holding this text and taps its button with that text. */
    private static void dialogTap(String shows, int button, String label) throws Exception {
        // The latest dialog may be an earlier one that is already dismissed, so the wait requires
        // it to be showing and to hold the expected text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shows) != null);
        TextView tap = ShadowDialog.getLatestDialog().findViewById(button);
        // Checks the label before tapping, so a layout that swaps the positive and negative
        // buttons fails here instead of taking the wrong path.
        assertEquals(label, tap.getText().toString());
        tap.performClick();
    }

    /**
     * A successful login must finish the screen with LOGIN_SUCCESS, mark the app logged in and
     * store user info whose "telphone" field is the phone that was typed.
     */
    private static void loggedIn(LoginRegisterActivity login, String phone) throws Exception {
        waitFor(login::isFinishing);
        assertEquals(LoginRegisterActivity.LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertTrue(CheckLogin.hasLogin());
        assertEquals(phone, new JSONObject(new ZendevoPreferences(AppDelegate.getAppContext()).getUserInfo()).getString("telphone"));
    }

    /**
     * Runs the main looper repeatedly for real wall-clock time, sleeping 10 ms between runs.
     * Callbacks posted from network threads get executed this way, which advancing the looper's
     * fake clock would not wait for.
     */
    private static void idle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void guestTokenAtFirstStartAndANewOneAfter10001() throws Exception {
        start();
        ZendevoPreferences preferences = new ZendevoPreferences(AppDelegate.getAppContext());
        assertFalse(preferences.getToken().isEmpty());
        assertFalse(CheckLogin.hasLogin());

        // A token the server does not accept makes the first tap fail with the retry toast. The
        // wait also requires the stored token to have changed, and only then can the second tap
        // log in.
        preferences.setToken("stale");
        LoginRegisterActivity login = loginScreen();
        type(login, R.id.et_phone_with_account, PHONE);
        type(login, R.id.et_password_with_account, PASSWORD);
        click(login, R.id.tv_login);
        waitFor(() -> ShadowToast.showedToast("请重试") && !"stale".equals(preferences.getToken()));
        click(login, R.id.tv_login);
        loggedIn(login, PHONE);
    }

    @Test
    public void aLoginAnswerWithoutAMessageStillLetsTheUserIn() throws Exception {
        LoginRegisterActivity login = loginScreen();
        // Fetches a real login answer through the app's own client, removes "errdesc" and serves
        // that for User/login, so the app gets a success answer with no message.
        JSONObject answer = new JSONObject(HttpRequest.getRetrofit().loginWithAccount("android", PHONE, PASSWORD, ToolUtils.getToken())
                .execute().body().string());
        answer.remove("errdesc");
        ShopServer.override("User/login", 200, answer.toString());
        type(login, R.id.et_phone_with_account, PHONE);
        type(login, R.id.et_password_with_account, PASSWORD);
        click(login, R.id.tv_login);
        loggedIn(login, PHONE);
    }

    @Test
    public void passwordLoginFromTheMeTabShowsTheUserGivesItsLinksTheUserAndOpensTheCart() throws Exception {
        MainActivity main = start();
        tab(main, 4);
        TextView loginButton = main.findViewById(R.id.tv_login);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        loginButton.performClick();
        // peek leaves the intent queued for next(), and the kept intent is later used to hand
        // login's result back to the main screen.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        LoginRegisterActivity login = next(main, LoginRegisterActivity.class);

        type(login, R.id.et_phone_with_account, PHONE);
        // One wrong password gives the toast with four tries left before the right one is typed.
        type(login, R.id.et_password_with_account, "wrong1");
        click(login, R.id.tv_login);
        toast("密码错误，还可尝试4次");
        type(login, R.id.et_password_with_account, PASSWORD);
        click(login, R.id.tv_login);
        loggedIn(login, PHONE);
        // Robolectric does not pass the finished login's result to the main activity, so it is
        // delivered by hand. idle(50) lets the me page refresh with the user.
        shadowOf(main).receiveResult(asked, LoginRegisterActivity.LOGIN_SUCCESS, null);
        idle(50);

        assertEquals(View.GONE, loginButton.getVisibility());
        assertEquals("小甜", ((TextView) main.findViewById(R.id.tv_nick)).getText().toString());
        // Drains every start queued so far, so the next getNextStartedActivity is the one the
        // order row starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        TestSupport.settle();
        ((View) withText(main.findViewById(R.id.recyclerView), "拼团订单").getParent()).performClick();
        // The web page's url extra must carry uid=1 and the current token.
        assertEquals("https://mall.example/wx.php/Active/pintuan_order_list?uid=1&token=" + ToolUtils.getToken(),
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        tab(main, 2);
        assertEquals("购物车", currentTab(main));
        // Logged in, the cart tab switches in place and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void smsLoginThroughTheOrderGateLetsTheUserIn() throws Exception {
        MainActivity main = start();
        tab(main, 3);
        LoginRegisterActivity login = next(main, LoginRegisterActivity.class);
        // A guest tapping the orders tab is sent to login with its tip shown.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_tip).getVisibility());

        click(login, R.id.tv_login_with_verification_code);
        type(login, R.id.et_phone_with_verification_code, PHONE);
        TextView getCode = login.findViewById(R.id.tv_login_get_verification_code);
        getCode.performClick();
        toast("验证码发送成功");
        assertFalse(getCode.isEnabled());
        type(login, R.id.et_login_verification_code, ShopServer.lastSmsCode(PHONE));
        click(login, R.id.tv_login);
        loggedIn(login, PHONE);
        // Advances the fake clock a full minute so the code button's countdown ends; it must then
        // be enabled again with the re-request text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());

        tab(main, 3);
        // After logging in, the same tab shows the orders page instead of asking for login.
        assertEquals("订单", currentTab(main));
    }

    @Test
    public void unknownLockedAndTooOftenWrongShowTheirDialogs() throws Exception {
        LoginRegisterActivity login = loginScreen();
        type(login, R.id.et_phone_with_account, "13900000000");
        type(login, R.id.et_password_with_account, PASSWORD);
        click(login, R.id.tv_login);
        // An unregistered number gets a dialog whose negative button switches to the register form
        // with the number already filled in.
        dialogTap("未注册", R.id.dialog_negative, "去注册");
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_register).getVisibility());
        assertEquals("13900000000", ((EditText) login.findViewById(R.id.et_register_phone_number)).getText().toString());

        click(login, R.id.ll_login_title);
        type(login, R.id.et_phone_with_account, "13800000002");
        click(login, R.id.tv_login);
        // The number 13800000002 is answered as locked, with a dialog that is only acknowledged.
        dialogTap("账号锁定", R.id.dialog_positive, "知道了");

        type(login, R.id.et_phone_with_account, PHONE);
        // Counts down: left = 4 types "wrong4" and expects four tries left, down to left = 1 with
        // "wrong1" and one try left.
        for (int left = 4; left > 0; left--) {
            type(login, R.id.et_password_with_account, "wrong" + left);
            click(login, R.id.tv_login);
            toast("密码错误，还可尝试" + left + "次");
        }
        // The field still holds "wrong1", so this is the fifth failure, which shows the recovery
        // dialog instead of a toast.
        click(login, R.id.tv_login);
        dialogTap("密码输入太多次了，试试找回密码吧", R.id.dialog_negative, "找回密码");
        FindBackPasswordActivity find = next(login, FindBackPasswordActivity.class);
        // The recovery screen opens with the phone from the login form.
        assertEquals(PHONE, ((EditText) find.findViewById(R.id.et_pbone)).getText().toString());
        assertFalse(CheckLogin.hasLogin());
    }

    @Test
    public void registerLogsTheNewUserInAndARegisteredPhoneGetsItsDialog() throws Exception {
        LoginRegisterActivity login = loginScreen();
        click(login, R.id.ll_register_title);
        type(login, R.id.et_register_phone_number, PHONE);
        click(login, R.id.tv_register_verification_code);
        // A number that is already registered gets a dialog, and its negative button clears the
        // phone field.
        dialogTap("已注册", R.id.dialog_negative, "更换手机号");
        assertEquals("", ((EditText) login.findViewById(R.id.et_register_phone_number)).getText().toString());

        String phone = "13900000009";
        type(login, R.id.et_register_phone_number, phone);
        click(login, R.id.tv_register_verification_code);
        toast("验证码发送成功");
        type(login, R.id.et_register_verification_code, ShopServer.lastSmsCode(phone));
        type(login, R.id.et_register_password, "pass99");
        click(login, R.id.tv_register);
        loggedIn(login, phone);
        // showedToast checks every toast shown, not just the latest, since login may have shown
        // another after it.
        assertTrue(ShadowToast.showedToast("注册成功"));
    }

    @Test
    public void aRecoveredPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        LoginRegisterActivity login = loginScreen();
        click(login, R.id.tv_find_back_password);
        FindBackPasswordActivity find = next(login, FindBackPasswordActivity.class);
        type(find, R.id.et_pbone, PHONE);
        click(find, R.id.tv_send_code);
        toast("发送验证码成功");
        // Sending the code disables the send button while its countdown runs.
        assertFalse(find.findViewById(R.id.tv_send_code).isEnabled());
        type(find, R.id.et_verification_code, ShopServer.lastSmsCode(PHONE));
        click(find, R.id.tv_next);
        waitFor(() -> find.findViewById(R.id.ll_new_password).getVisibility() == View.VISIBLE);

        type(find, R.id.et_new_password, "newpass1");
        type(find, R.id.et_new_password_confirm, "newpass2");
        click(find, R.id.tv_submit);
        // A confirmation that differs from the new password is refused with a toast, and the
        // screen stays open.
        toast("两次输入的密码不一致");
        type(find, R.id.et_new_password_confirm, "newpass1");
        click(find, R.id.tv_submit);
        waitFor(find::isFinishing);

        type(login, R.id.et_phone_with_account, PHONE);
        type(login, R.id.et_password_with_account, PASSWORD);
        click(login, R.id.tv_login);
        // After recovery, the old password counts as a wrong attempt and the new one logs in.
        toast("密码错误，还可尝试4次");
        type(login, R.id.et_password_with_account, "newpass1");
        click(login, R.id.tv_login);
        loggedIn(login, PHONE);
    }

    @Test
    public void settingsChangeTheProfileClearTheCacheAndLogOut() throws Exception {
        // Signs in before the main screen starts, so the me page opens with a user and its
        // settings button.
        TestSupport.signIn();
        MainActivity main = start();
        tab(main, 4);
        main.findViewById(R.id.iv_settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);

        click(settings, R.id.rl_nickname);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_first)).setText("甜心");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("修改成功");
        assertEquals("甜心", ((TextView) main.findViewById(R.id.tv_nick)).getText().toString());

        click(settings, R.id.rl_sex);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> "女".equals(((TextView) settings.findViewById(R.id.tv_sex)).getText().toString()));

        click(settings, R.id.rl_password);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_first)).setText(PASSWORD);
        ((EditText) dialog.findViewById(R.id.et_second)).setText("newpass1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("修改成功");

        String phone = "13900000007";
        click(settings, R.id.rl_phone);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_first)).setText("newpass1");
        ((EditText) dialog.findViewById(R.id.et_second)).setText(phone);
        dialog.findViewById(R.id.tv_get_code).performClick();
        toast("验证码发送成功");
        assertFalse(dialog.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) dialog.findViewById(R.id.et_code)).setText(ShopServer.lastSmsCode(phone));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> phone.equals(((TextView) settings.findViewById(R.id.tv_phone)).getText().toString()));
        // Logging in with the new phone and password confirms that the server kept the nickname
        // and gender changes.
        JSONObject user = new JSONObject(HttpRequest.getRetrofit().loginWithAccount("android", phone, "newpass1", ToolUtils.getToken())
                .execute().body().string()).getJSONObject("data");
        assertEquals("甜心", user.getString("nickname"));
        assertEquals("2", user.getString("gender"));

        File cached = new File(settings.getCacheDir(), "picture.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 4096 zero bytes so the cache directory is not empty before clearing.
            out.write(new byte[4096]);
        }
        click(settings, R.id.rl_clear_cache);
        assertFalse(cached.exists());
        // After clearing, the file is gone and the size shows "0K".
        assertEquals("0K", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());

        click(settings, R.id.tv_logout);
        assertEquals(LoginRegisterActivity.QUIT_SUCCESS, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        assertFalse(CheckLogin.hasLogin());
        idle(50);
        // After logout, the main screen's me page shows the login button again and hides the
        // nickname.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_nick).getVisibility());
    }

    @Test
    public void anEmptyPhoneOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginRegisterActivity login = loginScreen();
        click(login, R.id.tv_login);
        // With an empty phone, the login tap stops at a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_with_account, "13900000000");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        click(login, R.id.tv_login_with_verification_code);
        click(login, R.id.tv_login_get_verification_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Waits 300 ms of real time. The toast is unchanged, no dialog appears and the button
        // stays enabled, showing that no code request was answered.
        idle(300);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(login.findViewById(R.id.tv_login_get_verification_code).isEnabled());
        assertFalse(CheckLogin.hasLogin());
    }
}
