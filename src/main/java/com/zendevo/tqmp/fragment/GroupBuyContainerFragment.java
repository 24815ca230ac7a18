/*
 * Holds one scrollable tab per group-buy entry passed in. Each tab's page is a
 * GroupBuyListFragment listing only that entry's good. When the list is null or empty, no pager is
 * set up and the empty layout is shown.
 */
package com.zendevo.tqmp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.GoodModelInGroupBuy;
import com.zendevo.tqmp.model.GroupBuyModel;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyContainerFragment extends Fragment{
    ArrayList<GroupBuyModel> model;
    public static GroupBuyContainerFragment newInstance(ArrayList<GroupBuyModel> model){
        GroupBuyContainerFragment fragment = new GroupBuyContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so an instance the system makes again keeps its entries.
        model = (ArrayList<GroupBuyModel>) getArguments().getSerializable("model");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groupbuy_container,container,false);
        View layout_empty = view.findViewById(R.id.ll_empty);
        // Pages are child fragments of this fragment, so they go through its lifecycle rather than
        // the activity's.
        if(model != null&&model.size()!= 0){
            ViewPager vp_viewpager = (ViewPager) view.findViewById(R.id.vp_viewpager);
            TabLayout tl_tab = (TabLayout) view.findViewById(R.id.tabs);
            PagerAdapter mAdapter = new PagerAdapter(getChildFragmentManager(),model);
            vp_viewpager.setAdapter(mAdapter);
            tl_tab.setupWithViewPager(vp_viewpager);
            tl_tab.setTabsFromPagerAdapter(mAdapter);
            tl_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Keeps up to three pages on each side of the current one alive, so nearby tabs are
            // not rebuilt when swiped.
            vp_viewpager.setOffscreenPageLimit(3);
        }else{
            layout_empty.setVisibility(View.VISIBLE);
        }


        return view;
    }
    /**
     * Titles are copied once in the constructor, so the tab count is fixed at the number of models
     * given then.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> mTitle = new ArrayList<>();
        ArrayList<GroupBuyModel> models;

        public PagerAdapter(FragmentManager fm,ArrayList<GroupBuyModel> models) {
            super(fm);
            for(GroupBuyModel model : models){
                mTitle.add(model.getTitle());
            }
            this.models = models;
        }

        @Override
        public Fragment getItem(int position) {
            List<GoodModelInGroupBuy> goods = new ArrayList<>();
            goods.add(models.get(position).getGood());
            return GroupBuyListFragment.newInstance(goods);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            return mTitle.size();
        }
    }
}
