/*
 * Pages through top-level categories. It creates one CategorizeListContentFragment per
 * TopClassifyModel and passes it that model as a Serializable argument under "param".
 */
package com.zendevo.tqmp.model.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendevo.tqmp.fragment.product.CategorizeListContentFragment;
import com.zendevo.tqmp.model.TopClassifyModel;

import java.util.ArrayList;
import java.util.List;

public class CategorizeProductAdapter extends FragmentStatePagerAdapter {

    private List<TopClassifyModel> mTopClassifyModelList = new ArrayList<>();

    /**
     * The clear empties only the initial ArrayList; the caller's list then replaces it and is kept
     * by reference, so the page count follows later changes to it once the adapter is notified.
     */
    public CategorizeProductAdapter(FragmentManager fm, List<TopClassifyModel> list) {
        super(fm);
        mTopClassifyModelList.clear();
        mTopClassifyModelList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call; FragmentStatePagerAdapter calls this when no live
        // fragment exists for the position, then applies any saved state.
        Fragment fragment = new CategorizeListContentFragment();
        Bundle bundle = new Bundle();
        TopClassifyModel topClassifyModel = mTopClassifyModelList.get(position);
        bundle.putSerializable("param",topClassifyModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTopClassifyModelList.size();

    }

}
