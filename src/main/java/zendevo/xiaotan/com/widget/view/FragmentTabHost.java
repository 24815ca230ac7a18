/*
 * Connects TabHost's tab changes to a FragmentManager. setup must run before any addTab, and the
 * host listens to its own tab changes. Every switch goes through showTab, which keeps mLastTab as
 * the tab on screen and commits hiding it, together with adding or showing the new tab, in one
 * transaction.
 */
package zendevo.xiaotan.com.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments in a container of their own. Each tab's fragment is made
 * the first time the tab is shown (tagged with the tab's tag) and is then only hidden and shown
 * again. After each change the custom listener is told the tab and its fragment. The first tab is
 * shown when the host is attached, if no change showed a tab before.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    public interface OnCustomTabChangeListener {
        void onTabChanged(String tabId, Fragment fragment);
    }

    private static class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Cached once the tab is first shown, so later switches skip the manager lookup.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The tab whose fragment is on screen; null until the first tab is shown.
     */
    private TabInfo mLastTab;
    private OnCustomTabChangeListener mOnCustomTabChangeListener;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // The host is its own TabHost listener. A caller who sets setOnTabChangedListener would
        // replace it and stop fragment switching, so callers use the custom listener instead.
        super.setOnTabChangedListener(this);
    }

    public void setOnCustomTabChangedListener(OnCustomTabChangeListener listener) {
        mOnCustomTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The tab's own content is an empty view, because the fragment lives in the
                // separate container.
                return new View(mContext);
            }
        });
        // The tab is recorded before TabHost adds it, so any change TabHost fires while adding
        // already finds this entry.
        mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLastTab == null && !mTabs.isEmpty()) {
            showTab(getCurrentTabTag());
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = showTab(tabId);
        if (newTab != null && mOnCustomTabChangeListener != null) {
            // Skipped when showTab gives null, so reselecting the shown tab sends no notice. The
            // transaction is only scheduled, so a newly made fragment may not have its view yet.
            mOnCustomTabChangeListener.onTabChanged(tabId, newTab.fragment);
        }
    }

    /** Shows the tab's fragment and hides the last one; null when it is already shown or unknown. */
    private TabInfo showTab(String tabId) {
        TabInfo newTab = null;
        // There is no break, so with duplicate tags the last tab added wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null || newTab == mLastTab) {
            return null;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.hide(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // After the activity is re-created, the manager may already hold a fragment with this
            // tag; reusing it avoids adding a second copy.
            newTab.fragment = mFragmentManager.findFragmentByTag(tabId);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, tabId);
        } else {
            ft.show(newTab.fragment);
        }
        mLastTab = newTab;
        // This allows the commit even after state is saved, but such a change may be lost if the
        // activity is restored.
        ft.commitAllowingStateLoss();
        return newTab;
    }
}
