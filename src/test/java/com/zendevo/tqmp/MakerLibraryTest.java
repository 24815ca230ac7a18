/*
 * Exercises library pieces the app relies on, each under Robolectric. It covers: ToolUtils
 * choosing between a stored guest token and a signed-in user's token; guest login against the
 * local ShopServer; the PopWindowAddress region picker; FragmentTabHost reusing and hiding tab
 * fragments; and CountDownTimerUtils driving a verification-code button. Asynchronous work
 * progresses only while the main Looper is idled, either inside the polling helper waitFor or
 * directly with idleFor, which advances simulated time. ShopServer is started once for the whole
 * class before any test runs.
 */
package com.zendevo.tqmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zendevo.tqmp.model.CheckLogin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import shopserver.ShopServer;
import zendevo.xiaotan.com.data.utils.CountDownTimerUtils;
import zendevo.xiaotan.com.data.utils.OnGuestLoginCallback;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.widget.view.FragmentTabHost;
import zendevo.xiaotan.com.widget.view.PopWindowAddress;

@RunWith(RobolectricTestRunner.class)
public class MakerLibraryTest {

    @Test
    public void requestsCarryTheGuestTokenUntilLoginThenTheUsers() {
        // The assertions pin the rule: once user info is stored, ToolUtils takes token and uid
        // from it and CheckLogin.hasLogin is true. Otherwise the separately stored guest token is
        // returned and uid is "".
        ZendevoPreferences preferences = new ZendevoPreferences(AppDelegate.getAppContext());
        preferences.setToken("guest-token");
        assertFalse(CheckLogin.hasLogin());
        assertEquals("guest-token", ToolUtils.getToken());
        assertEquals("", ToolUtils.getUid());

        preferences.setUserInfo("{\"uid\":\"1\",\"token\":\"user-token\",\"telphone\":\"13800000001\"}");
        assertTrue(CheckLogin.hasLogin());
        assertEquals("user-token", ToolUtils.getToken());
        assertEquals("1", ToolUtils.getUid());

        // Storing an empty string signs the user out; the guest token set at the start must be
        // returned again afterwards.
        preferences.setUserInfo("");
        assertEquals("guest-token", ToolUtils.getToken());
        assertEquals("", ToolUtils.getUid());
    }

    /**
     * Runs once per class, so all tests share one server and whatever state earlier tests left in
     * it.
     */
    @BeforeClass
    public static void startShopServer() {
        ShopServer.start();
    }

    /**
     * Polls the condition for up to 10 seconds of real time. Between tries it idles the main
     * Looper, so callbacks posted from network threads get delivered, and it sleeps 10 ms so those
     * threads can progress. The final assertTrue both rechecks the condition and fails the test on
     * timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void guestLoginStoresTheServersTokenAtStartAndWhenAsked() throws Exception {
        final ZendevoPreferences preferences = new ZendevoPreferences(AppDelegate.getAppContext());
        // Only a non-empty token is awaited, since its value comes from the server. The test
        // expects the app's start to have stored it without any call here.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !preferences.getToken().isEmpty();
            }
        });

        // Clearing the token first ensures the non-empty value seen later came from this
        // guestLogin call.
        preferences.setToken("");
        // A one-element array lets the anonymous callback set a flag, since captured locals must
        // be effectively final.
        final boolean[] told = new boolean[1];
        ToolUtils.guestLogin(new OnGuestLoginCallback() {
            @Override
            public void onLogin() {
                told[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told[0];
            }
        });
        assertFalse(preferences.getToken().isEmpty());
        // No user info is stored, so getToken must return the guest token just saved.
        assertEquals(preferences.getToken(), ToolUtils.getToken());
    }

    @Test
    public void addressPickerOffersProvinceCityAndDistrictFromTheRegionFile() {
        final List<String> picked = new ArrayList<>();
        PopWindowAddress window = new PopWindowAddress(RuntimeEnvironment.getApplication(),
                new PopWindowAddress.AddressOkCallback() {
                    @Override
                    public void onAddressOkClick(String address, String provinceID, String cityID, String districtID) {
                        picked.add(address + "|" + provinceID + "|" + cityID + "|" + districtID);
                    }
                });
        // Preselects by province, city and district code. For a full valid set, the confirm click
        // must echo the three codes together with the joined province, city and district names.
        window.setDefaultDatas("440000", "440300", "440305");
        window.getContentView().findViewById(R.id.tv_address_ok).performClick();
        // The city code matches nothing and the district is empty. The expected second result
        // shows the picker falling back to the province's first city and first district, with
        // codes 330100 and 330102.
        window.setDefaultDatas("330000", "nowhere", "");
        window.getContentView().findViewById(R.id.tv_address_ok).performClick();
        assertEquals("广东省深圳市南山区|440000|440300|440305", picked.get(0));
        assertEquals("浙江省杭州市上城区|330000|330100|330102", picked.get(1));
    }

    /**
     * Empty fragments are enough because only identity and visibility are checked. They are public
     * static so the FragmentManager can instantiate them by class.
     */
    public static class HomeTab extends Fragment {
    }

    public static class CartTab extends Fragment {
    }

    @Test
    public void tabHostMakesEachTabFragmentOnceAndShowsOnlyTheCurrentOne() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final FragmentTabHost host = new FragmentTabHost(activity, null);
        LinearLayout layout = new LinearLayout(activity);
        // The container gets a generated id, and that same id is passed to setup below as the
        // place where tab fragments go.
        int container = View.generateViewId();
        for (int id : new int[]{container, android.R.id.tabcontent, android.R.id.tabs}) {
            // Only the tabs id gets a TabWidget; the container and tabcontent are plain
            // FrameLayouts. This builds by hand the three children a tab host looks up, instead of
            // inflating a layout.
            View view = id == android.R.id.tabs ? new TabWidget(activity) : new FrameLayout(activity);
            view.setId(id);
            layout.addView(view);
        }
        host.addView(layout);
        host.setup(activity, activity.getSupportFragmentManager(), container);
        // The tab ids double as the fragment tags used by findFragmentByTag below.
        String[] tags = {"首页", "购物车"};
        for (int i = 0; i < 2; i++) {
            host.addTab(host.newTabSpec(tags[i]).setIndicator(tags[i]), i == 0 ? HomeTab.class : CartTab.class, null);
        }
        final List<String> told = new ArrayList<>();
        host.setOnCustomTabChangedListener(new FragmentTabHost.OnCustomTabChangeListener() {
            @Override
            public void onTabChanged(String tabId, Fragment fragment) {
                told.add(tabId + ":" + fragment.getClass().getSimpleName());
            }
        });
        // Attaching the host to the activity and idling the Looper lets pending fragment
        // transactions commit before the first lookup by tag.
        activity.setContentView(host);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("首页");
        // Switching to the cart tab and back must reuse the same HomeTab instance and hide
        // CartTab. The listener list must then hold exactly these two changes, in order, and none
        // for the initial tab.
        host.setCurrentTab(1);
        host.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, activity.getSupportFragmentManager().findFragmentByTag("首页"));
        assertFalse(home.isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("购物车").isHidden());
        assertEquals("[购物车:CartTab, 首页:HomeTab]", told.toString());
    }

    @Test
    public void codeButtonIsDisabledWhileTheCountdownRuns() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");
        // A 60-second countdown ticking every second. The expected texts show the remaining
        // seconds leading the label, with the button disabled until the end.
        new CountDownTimerUtils(button, 60 * 1000, 1000).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().startsWith("60"));

        // idleFor advances the Looper's clock, so after 30 simulated seconds about 30 remain and
        // the label starts with 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().startsWith("30"));

        // 31 more seconds carry the clock past the 60-second mark, so the timer finishes. The
        // button is then enabled again and shows the retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }
}
