/*
 * Lists gift cards on two pager tabs, one for cards that can still be used and one for cards that
 * are used up. Opened with a non-empty "id" extra, it gets a selection title, and
 * setResult(String) returns the chosen id as "coupon_id" with RESULT_OK. The adapter keeps both
 * fragments and acts as their callback, so either one can make updateAllData refresh both lists.
 * Closing the screen also hides the soft keyboard.
 */
package com.zendevo.tqmp.acitity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.GiftCardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼品卡
 */

public class GiftCardListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the "coupon_id" extra. It is null when that extra is absent.
     */
    public String mSelectedId;
    private ImageView iv_back;
    private TextView tv_title;

    private ViewPager vp_viewpager;
    private TabLayout tl_tab;
    private String mOrderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_activity);
        // A missing "id" becomes "", so the isEmpty check below picks the plain title. An explicit
        // empty or null extra does the same.
        if (getIntent().hasExtra("id"))
            mOrderId = getIntent().getStringExtra("id");
        else
            mOrderId = "";
        mSelectedId = getIntent().getStringExtra("coupon_id");

        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        tl_tab = (TabLayout) findViewById(R.id.tabs);
        tv_title = (TextView) findViewById(R.id.tv_title);

        if (TextUtils.isEmpty(mOrderId)) {
            tv_title.setText("礼品卡");
        } else {
            tv_title.setText("选择礼品卡");
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<String> titles = new ArrayList<>();
        titles.add("可使用");
        titles.add("已用完");

        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, so the
        // labels shown come from the same titles list.
        tl_tab.addTab(tl_tab.newTab().setText(titles.get(0)));
        tl_tab.addTab(tl_tab.newTab().setText(titles.get(1)));

        ThePagerAdapter adapter = new ThePagerAdapter(getSupportFragmentManager(), titles);
        vp_viewpager.setAdapter(adapter);
        // A limit of 3 is more than the two pages, so neither page is destroyed while swiping
        // between them.
        vp_viewpager.setOffscreenPageLimit(3);
        tl_tab.setupWithViewPager(vp_viewpager);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // The keyboard is hidden through iv_back's window token. That needs iv_back, which
        // onCreate assigns.
        super.finish();
        hideSoftInput();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iv_back.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Returns the chosen card id under the same "coupon_id" key this screen reads on entry, then
     * closes.
     */
    public void setResult(String id) {
        Intent intent = new Intent();
        intent.putExtra("coupon_id", id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish runs for every back-key event passed here, and the default handling still
        // follows.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class ThePagerAdapter extends FragmentPagerAdapter implements GiftCardFragment.UpdateTitleCallback {

        /**
         * Both fragments are created once in the constructor, and getItem returns these same
         * instances. After a recreation the pager reuses its restored pages without getItem, so
         * instantiateItem puts those in their place, and updateAllData reaches the pages shown.
         */
        GiftCardFragment usableFragment, usedFragment;
        List<String> titles;

        public ThePagerAdapter(FragmentManager mFragmentManager, List<String> titles) {
            super(mFragmentManager);
            this.titles = titles;
            // The first page's fragment is built with true and "use", the second with false and
            // "used". Both report back to this adapter.
            usableFragment = GiftCardFragment.newInstance(true, "use");
            usableFragment.setUpdateTitleCallback(this);
            usedFragment = GiftCardFragment.newInstance(false, "used");
            usedFragment.setUpdateTitleCallback(this);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = usableFragment;
                    break;
                case 1:
                    fragment = usedFragment;
                    break;
                // Any position past 1 falls back to the first page's fragment. With two titles,
                // only 0 and 1 are requested.
                default:
                    fragment = usableFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns a fragment already held by the FragmentManager for this
            // position, or else one from getItem. Either way, the callback is set again and the
            // field is updated. Any position other than 0 is stored as the used-up fragment.
            GiftCardFragment fragment = (GiftCardFragment) super.instantiateItem(container, position);
            fragment.setUpdateTitleCallback(this);
            if (position == 0) {
                usableFragment = fragment;
            } else {
                usedFragment = fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void updateTitle(int size, String style) {

        }

        @Override
        public void updateAllData() {
            // Each fragment is null-checked before it is refreshed.
            if (usableFragment != null) {
                usableFragment.updateData();
            }
            if (usedFragment != null) {
                usedFragment.updateData();
            }
        }
    }

}
