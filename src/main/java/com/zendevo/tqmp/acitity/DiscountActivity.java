/*
 * Builds three tabs over a ViewPager whose pages come from TitleFragmentPagerAdapter with the
 * titles given here.
 */
package com.zendevo.tqmp.acitity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.discount.TitleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的优惠券: unused / used / expired tabs; each tab's search bar redeems a code.
 */
public class DiscountActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("优惠券");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        TabLayout tl_tab = (TabLayout) findViewById(R.id.tabs);
        // The adapter rewrites these titles with each tab's count, so the list must be mutable.
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList("未使用", "使用记录", "已过期")), "");
        vp_viewpager.setAdapter(adapter);
        // With three pages, an offscreen limit of 2 keeps every page alive from any tab. From tab
        // 0 the other two pages are within a distance of 2, so switching tabs never rebuilds a
        // page.
        vp_viewpager.setOffscreenPageLimit(2);
        // The tabs take their text from the adapter's page titles, which is where the rewritten
        // counts appear.
        tl_tab.setupWithViewPager(vp_viewpager);
    }
}
