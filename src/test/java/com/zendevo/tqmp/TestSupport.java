/*
 * Helpers for the Robolectric tests: starting and opening screens, waiting on the main looper for
 * background work, finding views by text, and calling the app's Retrofit API directly. waitFor is
 * the core loop; settle, loadMore and signIn build on it, because server answers run on OkHttp
 * threads and reach the app only when the main looper is idled. withText rests on find, a
 * depth-first search of the view tree.
 */
package com.zendevo.tqmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.tqmp.acitity.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

/**
 * What the job tests share: the app from its start, the screens it opens, waiting for the shop
 * server's answers, calls of the app's API, a signed-in user. The server
 * stand-in is started and reset by TestTqmpApplication before each test.
 */
public final class TestSupport {
    /**
     * Credentials of the account that signIn logs in with; the server must already know this
     * account.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc123";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (answers of the server arrive there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in nanoseconds; nanoTime is used because it never jumps with wall-clock
        // changes.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives OkHttp's threads time to finish a call between idles of the main
            // looper.
            Thread.sleep(10);
        }
        // Checks once more after the deadline, so a condition that turned true on the last pass
        // still passes.
        assertTrue("condition not met in time", condition.call());
    }

    /** Runs the main looper until no server call is left running and every answer has reached the app. */
    public static void settle() throws Exception {
        // A one-element array because the lambda can only capture an effectively final local, yet
        // must keep a count across polls.
        int[] quiet = {0};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Any running call resets the count; three quiet polls in a row are needed because an
            // answer delivered during an idle can start a new call.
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

    /**
     * Scrolls the list to its end, again while a refresh still holds the load back, until it holds
     * this many rows (its footer besides).
     */
    public static void loadMore(RecyclerView list, int rows) throws Exception {
        waitFor(() -> {
            // The adapter holds one extra item for the footer, so 20 rows means waiting for 21
            // items.
            if (list.getAdapter().getItemCount() != rows + 1) {
                // Scrolling to the last item is what asks the list for more; one second of looper
                // time lets the scroll and the load it triggers run.
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            return list.getAdapter().getItemCount() == rows + 1;
        });
        // Brings the last data row, not the footer, into view once all rows are there.
        list.scrollToPosition(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app from its launcher screen, the splash over. */
    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return activity;
    }

    /** The intent of the screen the activity started last, which must be this one. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the last started screen is of another class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen opened with this intent, as the app opens it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so any extras the app put in it reach the new
        // activity.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The view of the activity's fragment at this index. */
    public static View page(FragmentActivity activity, int index) {
        // Indexes follow the fragment manager's list, in the order the fragments were added.
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** The shop server's answer to a call of the app's API. */
    public static JSONObject answer(Call<ResponseBody> call) throws Exception {
        // execute runs the call on the calling thread, so the answer is here without idling the
        // looper.
        return new JSONObject(call.execute().body().string());
    }

    /** The answer to a call that must succeed (errno 0). */
    public static JSONObject call(Call<ResponseBody> call) throws Exception {
        JSONObject answer = answer(call);
        // optString gives "0" whether errno came as a number or a string, and the whole answer
        // becomes the failure message.
        assertEquals(answer.toString(), "0", answer.optString("errno"));
        return answer;
    }

    /** The text of the TextView under root with this id. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs the seeded user in as the login screen does: the server's user data is stored. */
    public static void signIn() throws Exception {
        // The login call sends the app's token, so signing in waits until ToolUtils has one.
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        String body = HttpRequest.getRetrofit().loginWithAccount("android", PHONE, PASSWORD, ToolUtils.getToken())
                .execute().body().string();
        // Only the answer's data field is stored as the user info.
        new ZendevoPreferences(AppDelegate.getAppContext()).setUserInfo(new JSONObject(body).getString("data"));
    }

    /** The first view under root (itself included) showing exactly this text, or null. */
    public static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view under root (itself included, depth first) that p accepts, or null. */
    public static View find(View root, Predicate<View> p) {
        // The root is tested before its children, so a matching parent wins over a matching child.
        if (p.test(root)) {
            return root;
        }
        // The instanceof test ends the loop at once for a leaf view.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
