/*
 * Hosts the app's five bottom tabs and the cart badge on the third tab. initTab builds the tabs in
 * order. When a logged-out user picks the cart or order tab, onTabChanged sends them to login;
 * otherwise it sets the status bar style and asks the picked child fragment to refresh. The badge
 * count is fetched once in onCreate and again on each cart update event, which relies on the
 * EventBus registration made in onCreate and dropped in onDestroy. The setSelectTab methods let
 * callers switch tabs by index.
 */
package com.zendevo.tqmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.widget.view.FragmentTabHost;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.common.CommonUtils;
import com.zendevo.tqmp.model.CartCountEvent;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.Tab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description : 首页、分类、购物车等的tab
 */

public class ContainerFragment extends Fragment implements FragmentTabHost.OnCustomTabChangeListener {

    private static final String TAG = "ContainerFragment";

    private FragmentTabHost fragmentTabHost;
    private TabWidget mTabWidget;
    private List<Tab> tabList = new ArrayList<>();
    private MainFragment mainFragment;
    private CategorizeFragment categorizeFragment;
    private ShopCarFragment shopCarFragment;
    private OrderFragment orderFragment;
    private MeFragment meFragment;
    /**
     * The last tab that was allowed to stay selected, and the tab the login gate returns to; it is
     * -1 until the first accepted change.
     */
    private int index = -1;
    /**
     * The badge view from the cart tab's indicator; it is null until initTab runs, which parseJSon
     * checks.
     */
    TextView mShopCarCountView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Runs before the view exists, so the reply may come back before mShopCarCountView is set;
        // parseJSon then skips the badge.
        getShopCarCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.container_fragment, container, false);
        fragmentTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initTab();
        return view;
    }


    private void initTab() {
        // Tab fragments go into R.id.contentLayout through the activity's fragment manager.
        fragmentTabHost.setup(getContext(), getActivity().getSupportFragmentManager(), R.id.contentLayout);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        // The list order fixes the tab indexes used elsewhere: 0 main, 1 category, 2 cart, 3
        // order, 4 me.
        tabList.add(new Tab(MainFragment.class, R.string.tab_title_main, R.drawable.tabmain));
        tabList.add(new Tab(CategorizeFragment.class, R.string.tab_title_category, R.drawable.tabcategory));
        tabList.add(new Tab(ShopCarFragment.class, R.string.tab_title_shopcar, R.drawable.tabshopcar));
        tabList.add(new Tab(OrderFragment.class, R.string.tab_title_order, R.drawable.taborder));
        tabList.add(new Tab(MeFragment.class, R.string.tab_title_me, R.drawable.tabme));
        for (int i = 0; i < tabList.size(); i++) {
            View indicatorView = getTabView(tabList.get(i).getIcon(), tabList.get(i).getTitle());
            // Index 2 is the cart tab, whose indicator carries the count badge.
            if (i == 2) {
                mShopCarCountView = (TextView) indicatorView.findViewById(R.id.tv_shop_count);
            }
            // Each tab id is its localized title string, which onTabChanged matches against the
            // literal titles in its switch.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(getString(tabList.get(i).getTitle()));
            tabSpec.setIndicator(indicatorView);
            fragmentTabHost.addTab(tabSpec, tabList.get(i).getFragment(), null);
            fragmentTabHost.setTag(Integer.valueOf(i));
        }
        mTabWidget = fragmentTabHost.getTabWidget();
        fragmentTabHost.setOnCustomTabChangedListener(this);
        fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    private View getTabView(int img, int name) {
        // Inflated without a parent, so the tab widget supplies the layout params when the
        // indicator is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator_item, null);
        ((ImageView) view.findViewById(R.id.main_tab_iv)).setImageResource(img);
        view.findViewById(R.id.main_tab_iv).setEnabled(false);
        ((TextView) view.findViewById(R.id.main_tab_tv)).setText(name);
        view.findViewById(R.id.main_tab_tv).setEnabled(false);
        return view;
    }


    /**
     * The badge shows the total number of goods_info entries across all data items. For example,
     * two items holding 3 and 2 goods show "5"; an item without goods_info counts 0. A zero total
     * or a non-"0" errno hides it.
     */
    private void parseJSon(JSONObject mJson) {
        int count = 0;
        if (mJson.optString("errno").equals("0")) {
            JSONArray jsonArray = mJson.optJSONArray("data");
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray goodsInfo = jsonArray.optJSONObject(i).optJSONArray("goods_info");
                    for (int j = 0; goodsInfo != null && j < goodsInfo.length(); j++) {
                        count++;
                    }

                }
            }
        }
        // A zero count covers an empty cart, a non-"0" errno and a missing data array alike.
        if (count != 0) {
            if (null != mShopCarCountView) {
                mShopCarCountView.setText(count + "");
                mShopCarCountView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != mShopCarCountView) {
                mShopCarCountView.setVisibility(View.GONE);
            }
        }
    }

    public void getShopCarCount() {
        // When offline, the request is skipped and the badge keeps its last value.
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().getCartInfo(ToolUtils.getToken(), ToolUtils.getUid())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A missing body leaves the badge as it is; parse or read errors are
                            // only logged.
                            if (response == null || response.body() == null) {
                                return;
                            }
                            try {
                                parseJSon(new JSONObject(response.body().string().toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    }

    @Override
    public void onTabChanged(String tabId, Fragment fragment) {
        mainFragment = (MainFragment) getChildFragmentManager().findFragmentByTag("首页");
        Log.v("zdx", "  onTabChanged " + tabId);
        int currentTab = fragmentTabHost.getCurrentTab();
        // Tabs 2 and 3, cart and order, need a login.
        if (currentTab == 2 || currentTab == 3) {
            Log.d(TAG, "tabchanged x = " + currentTab);
            if (!CheckLogin.hasLogin()) {
                // With no accepted tab yet, the gate falls back to the main tab.
                if (index == -1) {
                    index = 0;
                }
                // Switches back to the last accepted tab before opening login. For example, a
                // logged-out user on tab 1 who taps the cart returns to tab 1, login opens, and
                // index stays 1.
                fragmentTabHost.setCurrentTab(index);
                Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                intent.putExtra("intercept", true);
                startActivity(intent);
                index = fragmentTabHost.getCurrentTab();
                return;
            }
        }
        index = fragmentTabHost.getCurrentTab();
        // Each case caches its child fragment, looked up by tag or taken from the argument, and
        // refreshes it only when it is attached, that is, when getContext() is not null.
        switch (tabId) {
            case "首页":
                CommonUtils.setLightStatusBar(getActivity());
                break;
            case "分类":
                CommonUtils.setLightStatusBar(getActivity());
                if (categorizeFragment == null)
                    categorizeFragment = (CategorizeFragment) getChildFragmentManager().findFragmentByTag("分类");
                if (categorizeFragment == null && fragment != null && fragment instanceof CategorizeFragment)
                    categorizeFragment = (CategorizeFragment) fragment;
                if (categorizeFragment != null && categorizeFragment.getContext() != null) {
                    // Clearing the id makes this load keep the currently selected page rather than
                    // jump to a requested category.
                    categorizeFragment.setCatogryId(null);
                    categorizeFragment.updateAll();
                }
                break;
            case "购物车":
                CommonUtils.setLightStatusBar(getActivity());
                if (shopCarFragment == null)
                    shopCarFragment = (ShopCarFragment) getChildFragmentManager().findFragmentByTag("购物车");
                if (shopCarFragment == null && fragment != null && fragment instanceof ShopCarFragment)
                    shopCarFragment = (ShopCarFragment) fragment;
                if (shopCarFragment != null && shopCarFragment.getContext() != null)
                    shopCarFragment.updateData();
                break;
            case "订单":
                CommonUtils.setLightStatusBar(getActivity());
                if (orderFragment == null)
                    orderFragment = (OrderFragment) getChildFragmentManager().findFragmentByTag("订单");
                if (orderFragment == null && fragment != null && fragment instanceof OrderFragment)
                    orderFragment = (OrderFragment) fragment;
                if (orderFragment != null && orderFragment.getContext() != null) {
                    orderFragment.initPage();
                    orderFragment.initData(true, false);
                }
                break;
            case "我":
                // The me tab alone uses the dark status bar style.
                CommonUtils.setDarkStatusBar(getActivity());
                if (meFragment == null)
                    meFragment = (MeFragment) getChildFragmentManager().findFragmentByTag("我");
                if (meFragment == null && fragment != null && fragment instanceof MeFragment)
                    meFragment = (MeFragment) fragment;
                if (meFragment != null && meFragment.getContext() != null) {
                    meFragment.getMessageCount();
                    meFragment.getOrderTypeCount();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void updataCount(ShopCarFragment.UpdateShopCartCountEvent event) {
        getShopCarCount();
    }

    /**
     * Tab switches go through onTabChanged, so setSelectTabCart and setSelectTabOrder still pass
     * the login gate.
     */
    public void setSelectTabMain() {
        fragmentTabHost.setCurrentTab(0);
    }

    public void setSelectTabMe() {
        fragmentTabHost.setCurrentTab(4);
    }

    public void setSelectTabOrder() {
        fragmentTabHost.setCurrentTab(3);
    }

    public void setSelectTabCart() {
        fragmentTabHost.setCurrentTab(2);
    }

    public void setSelectTabCatogry(String id) {
        // The id is stored after the tab switch and is read only when a category load's reply is
        // parsed. It is dropped when categorizeFragment has not been cached yet or the id is
        // empty.
        fragmentTabHost.setCurrentTab(1);
        if (categorizeFragment != null && !TextUtils.isEmpty(id))
            categorizeFragment.setCatogryId(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCartCount(CartCountEvent event) {
    }

}
