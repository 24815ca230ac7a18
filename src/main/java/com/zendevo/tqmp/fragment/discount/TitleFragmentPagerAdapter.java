/*
 * Pager adapter for three coupon tabs: available, used and expired. Each tab is a
 * DiscountFragment, and the adapter is the UpdateTitleCallback of all three. A fragment reports
 * its loaded count through updateTitle, which rewrites that tab's title, and a successful redeem
 * comes back through updateAllData to reload all three fragments. Positions 0, 1 and 2 are tied to
 * the three styles both in getItem and in updateTitle.
 */
package com.zendevo.tqmp.fragment.discount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter implements DiscountFragment.UpdateTitleCallback {
    private List<String> titles;
    private DiscountFragment discountFragment1;
    private DiscountFragment discountFragment2;
    private DiscountFragment discountFragment3;
    private String price;

    public TitleFragmentPagerAdapter(FragmentManager mFragmentManager, List<String> titles,String price) {
        super(mFragmentManager);
        // Kept by reference and mutated by updateTitle, so the caller's list carries the counted
        // titles too.
        this.titles = titles;
        this.price=price;
        // All three fragments are created up front and kept, so updateData can reach each one
        // regardless of which pages the pager has created. instantiateItem swaps in the instance
        // the pager shows when it restored one instead.
        discountFragment1 = new DiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DiscountFragment.STYLE_PARAM, "av");
        if(!TextUtils.isEmpty(price)){
            // Only the available tab receives the price, and only when one was given.
            bundle.putString("price",price);
        }
        discountFragment1.setArguments(bundle);
        discountFragment1.setUpdateTitleCallback(this);

        discountFragment2 = new DiscountFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString(DiscountFragment.STYLE_PARAM, "used");
        discountFragment2.setArguments(bundle2);
        discountFragment2.setUpdateTitleCallback(this);

        discountFragment3 = new DiscountFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString(DiscountFragment.STYLE_PARAM, "expire");
        discountFragment3.setArguments(bundle3);
        discountFragment3.setUpdateTitleCallback(this);

    }

    @Override
    public int getCount() {
        // The tab count comes from the titles list; getItem and updateTitle cover only positions 0
        // to 2.
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Log.v("devregister", "     getItem      " + position + "    ");
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = discountFragment1;
                break;
            case 1:
                fragment = discountFragment2;
                break;
            case 2:
                fragment = discountFragment3;
                break;
        }
        return fragment;
    }

    /**
     * After the activity is recreated the pager reattaches the fragments it restored by tag
     * without calling getItem; those are the ones kept and given the title callback.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DiscountFragment fragment = (DiscountFragment) super.instantiateItem(container, position);
        fragment.setUpdateTitleCallback(this);
        if (position == 0) {
            discountFragment1 = fragment;
        } else if (position == 1) {
            discountFragment2 = fragment;
        } else if (position == 2) {
            discountFragment3 = fragment;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || titles.size() <= 0) {
            return null;
        } else {
            return titles.get(position);
        }
    }

    @Override
    public void updateTitle(int size, String style) {
        if (!TextUtils.isEmpty(style)) {
            if (style.equals("av")) {
                // Rewrites the title in place with the count; for example, size 3 with style
                // "used" replaces entry 1 with the used-history label followed by a bracketed 3.
                titles.set(0, "未使用（" + size + "）");
            } else if (style.equals("used")) {
                titles.set(1, "使用记录（" + size + "）");
            } else if (style.equals("expire")) {
                titles.set(2, "已过期（" + size + "）");
            }

        }
        // Called even when style matched nothing, so the pager re-reads every title through
        // getPageTitle.
        notifyDataSetChanged();
    }

    @Override
    public void updateAllData() {
        updateData();
    }

    /**
     * Asks each retained fragment to reload; a fragment that already has a request pending ignores
     * the call through its isUpdate guard.
     */
    public void updateData() {
        if (discountFragment1 != null) {
            discountFragment1.updateData();
        }
        if (discountFragment2 != null) {
            discountFragment2.updateData();
        }
        if (discountFragment3 != null) {
            discountFragment3.updateData();
        }
    }
}
