/*
 * Hosts the app's main screen. On first creation it adds a container fragment and then stacks a
 * full-screen table screen fragment on top of it in the same container. When a
 * PermissionChangeEvent arrives over EventBus, the table screen is taken away and the status bar
 * comes back. That same handler also asks the server whether to show an ad overlay to a user who
 * is not logged in. Intents delivered later with one of the tab keys are passed to the container
 * fragment to switch tabs.
 */
package com.zendevo.tqmp.acitity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.config.EasyPermissions;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.baidu.android.pushservice.PushManager;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.common.CommonUtils;
import com.zendevo.tqmp.fragment.ContainerFragment;
import com.zendevo.tqmp.fragment.TableScreenFragment;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.PermissionChangeEvent;
import com.zendevo.tqmp.model.mainpage.MainAdModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity  {
    private static final String TAG = "MainActivity";

    /**
     * Set by showMainFragment, and a new instance is made each time it is called; doNewIntent
     * looks the fragment up by tag instead of using this field.
     */
    ContainerFragment containerFragment;
    /**
     * Set on first creation or restored by tag after recreation; processPermission and
     * removeTableFragment remove whatever this field holds.
     */
    TableScreenFragment tableScreenFragment;
    private FragmentManager fragmentManager;
    /**
     * Tags let the fragments be found again after recreation and from doNewIntent.
     */
    private static final String MAIN_FRAGMENT = "main_fragment";
    private static final String TABLE_FRAGMENT = "table_fragment";

    private static final int REQUEST_CODE_SETTING_PERMISSION = 111;
    /**
     * Passed to the table screen fragment as a boolean argument.
     */
    public static final String KEY_IS_FIRST_RUN = "key_is_first_run";
    /**
     * Boolean extras read by doNewIntent, checked in the order main, me, order, cart, category;
     * only the first one that is true takes effect.
     */
    public static final String KEY_SELECT_TAB_MAIN = "selectTabMain";
    public static final String KEY_SELECT_TAB_ME = "selectTabMe";
    public static final String KEY_SELECT_TAB_ORDER = "selectTabOrder";
    public static final String KEY_SELECT_TAB_CART = "selectTabLive";
    public static final String KEY_SELECT_TAB_CATEGORY = "selectTabCategory";
    /**
     * String extra read only when the category key is true.
     */
    public static final String KEY_SELECT_TAB_CATEGORY_ID = "selectTabCategoryID";



    /**
     * 设置全屏
     * @param context
     */
    private void fullScreen(Activity context) {
        // Below API 19 nothing changes; API 19 and 20 use translucent bar flags; API 21 and up lay
        // content out behind the bars and make both bars transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = context.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //导航栏颜色也可以正常设置
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                Window window = context.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                int flagTranslucentNavigation = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                attributes.flags |= flagTranslucentStatus;
                attributes.flags |= flagTranslucentNavigation;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the table screen is shown; processPermission clears this, and
        // so does a recreation without the table fragment.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Push： 以apikey的方式登录
        PushManager.startWork(this, 0, "YOUR_BAIDU_PUSH_API_KEY");
        // Work is resumed only if push is currently enabled.
        if(PushManager.isPushEnabled(MainActivity.this)) {
            PushManager.resumeWork(MainActivity.this);
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        CommonUtils.getNavigationBarHeight(this);

        CommonUtils.setStatusBar(this, false, false);

        hasPermission();

        this.fragmentManager = getSupportFragmentManager();

        // A recreated activity gets its fragments back from the saved state: it adds none, and
        // leaves full screen unless the table screen is among them.
        if (savedInstanceState == null) {
            // The container is added first and the table screen second, so the table screen is
            // drawn above it; its back stack entry is what processPermission later pops.
            showMainFragment(false);
            showTableScreenFragment(true, true);
        } else {
            tableScreenFragment = (TableScreenFragment) fragmentManager.findFragmentByTag(TABLE_FRAGMENT);
            if (tableScreenFragment == null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        //------------------------------- wechat ----------------------------
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

    }
    
    /**
     * Runs only when the user is not logged in; any network failure, missing body or parse error
     * leaves the screen unchanged.
     */
    private  void  checkShowAddView(){
        if (!CheckLogin.hasLogin()) {

            HttpRequest.getRetrofit().getHaveAdInfo(ToolUtils.getToken()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        if (response != null && response.body() != null) {
                            // The response body can be read only once, so it is parsed straight
                            // into a JSONObject.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // optInt gives 0 when "has_dialog" is absent, so no overlay is shown
                            // in that case.
                            int isShow = jsonObject.optInt("has_dialog");

                            if (isShow == 1){
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                String adData = jsonObject.optString("data");
                                MainAdModel mainAdModel = gson.fromJson(adData,MainAdModel.class);
                                showAdView(mainAdModel);
                            }



                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }
    }

    /**
     * Inflates an overlay and adds it above the activity's content, filling the parent; its text
     * shows the condition, the price and the validity time.
     */
    private void showAdView(MainAdModel model) {


        final View layout_main_ad = View.inflate(this, R.layout.activity_main_ad, null);

        layout_main_ad.setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) layout_main_ad.findViewById(R.id.tv1);
        TextView tv2 = (TextView) layout_main_ad.findViewById(R.id.tv2);
        TextView tv3 = (TextView) layout_main_ad.findViewById(R.id.tv3);

        tv1.setText(model.getCondition());
        // String.valueOf makes setText take a CharSequence, so a numeric price is not read as a
        // resource id.
        tv2.setText(String.valueOf(model.getPrice()));
        tv3.setText("有效期： "+model.getTime());

        // Returning true consumes every touch, so views under the overlay get none while it is
        // visible.
        layout_main_ad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layout_main_ad.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding only sets the overlay to GONE; the view stays attached to the content.
                layout_main_ad.setVisibility(View.GONE);
            }
        });
        layout_main_ad.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转登录页面
                startLoginActivity();
                layout_main_ad.setVisibility(View.GONE);
            }
        });
        // FILL_PARENT on both axes makes the overlay cover the whole content area.
        addContentView(layout_main_ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

    }

    private void startLoginActivity() {

        Intent intent = new Intent(this, LoginRegisterActivity.class);
        // LoginRegisterActivity receives the "intercept" flag set to true.
        intent.putExtra("intercept", true);
        startActivity(intent);
    }

    private boolean hasPermission() {

        // Checks the storage permission group that TableScreenFragment defines.
        return EasyPermissions.hasPermissions(getApplicationContext(),
                TableScreenFragment.STORAGE_GROUP);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isReplace chooses replace, which drops whatever is in the container, or add, which stacks on
     * top; commitAllowingStateLoss does not throw after state is saved, but the change may then be
     * lost on restore.
     */
    public void showMainFragment(boolean isReplace){
        containerFragment = new ContainerFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isReplace) {
            transaction.replace(R.id.fragment_container, containerFragment,
                    MAIN_FRAGMENT);
        } else {
            transaction.add(R.id.fragment_container, containerFragment,
                    MAIN_FRAGMENT);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * isReplace is only copied into the "permission_key" argument; the fragment is always added,
     * never replaced, and the add is recorded on the back stack as "main".
     */
    private void showTableScreenFragment(boolean isReplace, boolean isFirstRun) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        tableScreenFragment = new TableScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_FIRST_RUN, isFirstRun);
        bundle.putBoolean("permission_key", isReplace);
        tableScreenFragment.setArguments(bundle);
        transaction.addToBackStack("main");
        transaction.add(R.id.fragment_container, tableScreenFragment, TABLE_FRAGMENT);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Delivered on the main thread. checkShowAddView runs even when the event is null, but
     * fragment removal needs a non-null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPermission(PermissionChangeEvent event) {

        this.checkShowAddView();
        if (event != null) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(tableScreenFragment);
            // commitNow removes the fragment synchronously, before the back stack is checked.
            // After a first run the count is 1, so the pop below takes it to 0.
            transaction.commitNowAllowingStateLoss();
            if (fragmentManager.getBackStackEntryCount() != 0) {
                try {
                    // popBackStack can throw IllegalStateException once state has been saved; it
                    // is caught so the full-screen flag is still cleared.
                    fragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // Brings the status bar back now that the table screen is gone.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void removeTableFragment() {
        // Skips the work if the table fragment is already being removed or is detached, so it is
        // not removed twice.
        if (!tableScreenFragment.isRemoving() && !tableScreenFragment.isDetached()) {
            Log.d("zdx", "removeTableFragment: before " + fragmentManager.getBackStackEntryCount());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(tableScreenFragment);
            transaction.commitNowAllowingStateLoss();
            if (fragmentManager.getBackStackEntryCount() != 0) {
                try {
                    fragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                    Log.v("zdx", e.toString());
                }
            }
        }
    }



    private boolean mFromNewIntent = false;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doNewIntent(intent);
    }

    /**
     * Each branch looks the container fragment up by MAIN_FRAGMENT, which the shown code adds on
     * first creation; if the fragment is not found, the call that follows throws a
     * NullPointerException.
     */
    private void doNewIntent(Intent intent) {

        if (intent.getBooleanExtra(KEY_SELECT_TAB_MAIN, false)) {
            ContainerFragment fragment = (ContainerFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            fragment.setSelectTabMain();
        } else if (intent.getBooleanExtra(KEY_SELECT_TAB_ME, false)) {
            ContainerFragment fragment = (ContainerFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            fragment.setSelectTabMe();
        } else if (intent.getBooleanExtra(KEY_SELECT_TAB_ORDER, false)) {
            ContainerFragment fragment = (ContainerFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            fragment.setSelectTabOrder();
        }else if (intent.getBooleanExtra(KEY_SELECT_TAB_CART, false)) {
            ContainerFragment fragment = (ContainerFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            fragment.setSelectTabCart();
        }else if (intent.getBooleanExtra(KEY_SELECT_TAB_CATEGORY, false)) {
            ContainerFragment fragment = (ContainerFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            // getStringExtra gives null when the id extra was not put into the intent.
            String catogryId = intent.getStringExtra(KEY_SELECT_TAB_CATEGORY_ID);
            fragment.setSelectTabCatogry(catogryId);
        }
        mFromNewIntent = false;
    }

}
