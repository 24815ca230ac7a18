/*
 * Runs a tab strip in which each tab shows a list fragment for one time-limit session. setup must
 * come before addTab, because the content factory uses the stored context and showTab uses the
 * stored manager and container. A fragment is created the first time its tab shows and afterwards
 * is only detached and attached, so the instance survives tab switches.
 */
package com.zendevo.tqmp.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.zendevo.tqmp.fragment.TimeLimitListFragment;
import com.zendevo.tqmp.model.GoodModelInTimeLimit;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost with one TimeLimitListFragment per session. A tab's fragment is made on first showing
 * from the goods and time given to addTab, and is detached while another tab shows.
 */
public class TimeLimitFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabInfo mLastTab;
    /**
     * True between attaching to and detaching from the window; a tab change made outside that span
     * is only shown when onAttachedToWindow runs.
     */
    private boolean mAttached;

    private static final class TabInfo {
        final String tag;
        final List<GoodModelInTimeLimit> goods;
        long time;
        TimeLimitListFragment fragment;

        TabInfo(String tag, List<GoodModelInTimeLimit> goods, long time) {
            this.tag = tag;
            this.goods = goods;
            this.time = time;
        }
    }

    public TimeLimitFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        setOnTabChangedListener(this);
    }

    /**
     * time: seconds, signed as TimeLimitListFragment reads it.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, List<GoodModelInTimeLimit> goods, long time) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        // mTabs keeps the order of addTab calls, and updateTime relies on that order to match
        // times by index.
        mTabs.add(new TabInfo(tabSpec.getTag(), goods, time));
        addTab(tabSpec);
    }

    /**
     * times in tab order; shown fragments update now, the others show it when made.
     */
    public void updateTime(ArrayList<Long> times) {
        // Stops at the shorter list; for example, three tabs and two times update only the first
        // two tabs.
        for (int i = 0; i < mTabs.size() && i < times.size(); i++) {
            TabInfo info = mTabs.get(i);
            info.time = times.get(i);
            // Only fragments that currently have a view are told now; a tab not yet shown reads
            // info.time when showTab creates its fragment.
            if (info.fragment != null && info.fragment.getView() != null) {
                info.fragment.updateTime(info.time);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        showTab(getCurrentTabTag());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            showTab(tabId);
        }
    }

    private void showTab(String tag) {
        TabInfo newTab = null;
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tag)) {
                newTab = info;
            }
        }
        // Reselecting the shown tab or passing an unknown tag opens no transaction.
        if (newTab == null || newTab == mLastTab) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            // Detaching keeps the fragment in the manager but drops its view, so a later attach
            // rebuilds the view from the same instance.
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = TimeLimitListFragment.newInstance(newTab.goods, newTab.time);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        mLastTab = newTab;
        // commit only schedules the transaction; the swap runs later on the main thread.
        ft.commit();
    }
}
