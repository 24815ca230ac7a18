package com.zendevo.tqmp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

/**
 * What the job tests share: waiting for the shop server's answers, a signed-in user. The server
 * stand-in is started and reset by TestTqmpApplication before each test.
 */
public final class TestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc123";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (answers of the server arrive there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Runs the main looper until no server call is left running and every answer has reached the app. */
    public static void settle() throws Exception {
        int[] quiet = {0};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            quiet[0] = callRunning() ? 0 : quiet[0] + 1;
            return quiet[0] >= 3;
        });
    }

    /** Whether a call of the app is running: OkHttp names the thread running a call after its URL. */
    static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Signs the seeded user in as the login screen does: the server's user data is stored. */
    public static void signIn() throws Exception {
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        String body = HttpRequest.getRetrofit().loginWithAccount("android", PHONE, PASSWORD, ToolUtils.getToken())
                .execute().body().string();
        new ZendevoPreferences(AppDelegate.getAppContext()).setUserInfo(new JSONObject(body).getString("data"));
    }

    /** The first view under root (itself included) showing exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
