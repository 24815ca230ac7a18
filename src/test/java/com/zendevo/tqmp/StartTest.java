/*
 * Drives MainActivity under Robolectric from launch: the splash time is run off on the paused main
 * looper, then the tests check what the start-up work left behind and how the tabs react. Server
 * answers are awaited with TestSupport.waitFor, and ShopServer.startReports counts how often the
 * app reported its start. Each test sets its permission grants on the shadow application before
 * building the activity, because the activity's start asks for whatever is missing.
 */
package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.waitFor;
import static com.zendevo.tqmp.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.fragment.ContainerFragment;
import com.zendevo.tqmp.fragment.TableScreenFragment;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The app's start: MainActivity, the splash, the start-up work and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Same steps as TestSupport.startApp, but on a caller's controller, so a test can later call
     * newIntent or recreate on it.
     */
    private static MainActivity startAfterSplash(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        // Advances the paused main looper's clock by 2.5 seconds and runs every task posted with a
        // delay up to then; the tests expect the splash to be over after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return activity;
    }

    private static TabHost tabs(MainActivity activity) {
        return (TabHost) activity.findViewById(android.R.id.tabhost);
    }

    @Test
    public void splashLeavesThenHomeShowsGoodsAndCategoriesShowOnTheirTab() throws Exception {
        // Granting the phone state permission up front lets the start report go out without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final MainActivity activity = startAfterSplash(Robolectric.buildActivity(MainActivity.class));
        final View content = activity.findViewById(android.R.id.content);

        // Once the splash time has passed, no fragment tagged table_fragment may be left.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("table_fragment"));
        waitFor(() -> withText(content, "黄油曲奇") != null && withText(content, "立即领取") != null && !ShopServer.startReports().isEmpty());
        // The wait above ends at the first report; asserting exactly one shows the start was not
        // reported twice.
        assertEquals(1, ShopServer.startReports().size());
        assertTrue(EventBus.getDefault().isRegistered(activity));
        assertEquals("YOUR_BAIDU_PUSH_API_KEY", PushManager.getApiKey());
        assertTrue(MobclickAgent.getResumedCount() > 0);

        // Index 1 is the second indicator; clicking it only works because RealTabHost lets the
        // real TabWidget hold the indicator views.
        tabs(activity).getTabWidget().getChildTabViewAt(1).performClick();
        waitFor(() -> withText(content, "家居") != null && withText(content, "美妆") != null);
        assertEquals("分类", tabs(activity).getCurrentTabTag());
    }

    @Test
    public void aStorageRefusalAtTheSplashAsksForTheSettingsAndAPhoneStateGrantReportsTheStart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest storage = shadowOf(first).getLastRequestedPermission();
        // Storage is not granted, so the last request's second entry must be
        // READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, storage.requestedPermissions[1]);
        // Two results are passed because the request holds two permissions; refusing both must
        // show the settings dialog checked next.
        first.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "存储权限不可用").isShown());
        // The refusal does not block the start report, since phone state was granted before this
        // activity was built.
        waitFor(() -> ShopServer.startReports().size() == 1);

        // With the storage group granted and phone state refused, the second start should ask for
        // phone state only, as its first entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TableScreenFragment.STORAGE_GROUP);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest phone = shadowOf(second).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, phone.requestedPermissions[0]);
        // Granted on the shadow before the callback, so any permission check the app makes while
        // handling the result already sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        second.onRequestPermissionsResult(phone.requestCode, phone.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Reports from both activities of this test are counted together: one from the first
        // start, one after this grant.
        waitFor(() -> ShopServer.startReports().size() == 2);
    }

    @Test
    public void cartAndOrderAskALoggedOutUserToLogInTabExtrasSelectTabsAndARecreatedStartKeepsOneHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = startAfterSplash(controller);

        // Without a signed-in user, tabs 2 and 3 must open the login screen with intercept set and
        // leave the current tab on 首页.
        for (int tab : new int[] {2, 3}) {
            tabs(activity).getTabWidget().getChildTabViewAt(tab).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the login its own click started.
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra("intercept", false));
            assertEquals("首页", tabs(activity).getCurrentTabTag());
        }

        // newIntent delivers the extra through onNewIntent of the running activity, which must
        // switch tabs at once.
        controller.newIntent(new Intent().putExtra(MainActivity.KEY_SELECT_TAB_ME, true));
        assertEquals("我", tabs(activity).getCurrentTabTag());
        controller.newIntent(new Intent().putExtra(MainActivity.KEY_SELECT_TAB_CATEGORY, true));
        assertEquals("分类", tabs(activity).getCurrentTabTag());

        // Lets every running server call finish and deliver first, so no answer lands on the
        // activity that recreate destroys.
        TestSupport.settle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The rebuilt activity restores its fragments from saved state; exactly one
        // ContainerFragment shows that the restore did not add a second home.
        assertEquals(1, fragments.getFragments().stream().filter(f -> f instanceof ContainerFragment).count());
        assertNull(fragments.findFragmentByTag("table_fragment"));
        // The FLAG_FULLSCREEN bit must be clear once the splash of the rebuilt activity is over.
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
