/*
 * Shows one tab per time-limited sale session, and each tab hosts a TimeLimitListFragment with
 * that session's goods. Each tab gets a signed time in seconds. Status 0 gives currentTime minus
 * start (negative before the start), status 1 gives end minus currentTime, and status 2 gives 0.
 * The first status-1 tab is selected, and the tab strip is moved into a horizontal scroll view.
 * updateTime recomputes the times in model order, which matches tab order, and pushes the list to
 * the tab host.
 */
package com.zendevo.tqmp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.TimeLimitModel;
import com.zendevo.tqmp.views.TimeLimitFragmentTabHost;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeLimitContainerFragment extends Fragment {

    private TimeLimitFragmentTabHost fragmentTabHost;
    /**
     * Kept only in this field and not in the fragment arguments, so a fragment recreated by the
     * system has a null list and setupTabs adds no tabs.
     */
    ArrayList<TimeLimitModel> model;
    /**
     * Index of the first session with status 1 (running), or -1 when there is none.
     */
    private int position =0;

    private long currentTime;
    public static TimeLimitContainerFragment newInstance(ArrayList<TimeLimitModel> model,long currentTime) {
        TimeLimitContainerFragment fragment = new TimeLimitContainerFragment();

        fragment.model = model;
        fragment.currentTime = currentTime;
        return fragment;
    }

    /**
     * Needs onCreateView to have run and model to be non-null. Example: status 0 with start_time
     * 1000 and currentTime 940 gives -60, one minute before the start.
     */
    public void updateTime(long currentTime){
        this.currentTime = currentTime;
        long theTime = 0;
        ArrayList<Long> times = new ArrayList<Long>();
        for(TimeLimitModel m:model){

            switch (m.getStatus()){
                case 0:
                    theTime = currentTime - m.getStart_time();
                    break;
                case 1:
                    theTime = m.getEnd_time() - currentTime;
                    break;
                case 2:
                    theTime = 0;
                    break;

            }
            times.add(theTime);
        }
        fragmentTabHost.updateTime(times);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timelimit_container, container, false);

        // The layout must use the platform id android.R.id.tabhost for this lookup to succeed.
        fragmentTabHost = (TimeLimitFragmentTabHost) view.findViewById(android.R.id.tabhost);

        setupTabs(model);


        makeHor(view);

        return view;
    }

    private View getTabView(String time ,String status){

        // Inflated with no parent, so the root layout params in the XML are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator_timelimit, null);

        TextView changciTv = (TextView) view.findViewById(R.id.tv_changci);
        TextView statusTv = (TextView) view.findViewById(R.id.tv_status);
        changciTv.setText(time);
        statusTv.setText(status);
        return view;
    }


    private void setupTabs(ArrayList<TimeLimitModel> timeLimitModel)
    {

        if(timeLimitModel != null) {
            // 为FragmentTabHost添加Tab选项页
            fragmentTabHost.setup(getContext(), getChildFragmentManager(), R.id.contentLayout);
            fragmentTabHost.getTabWidget().setDividerDrawable(null);


            // Reset before the loop so a second setup starts fresh. Otherwise an earlier index
            // would block the status-1 search.
            position = -1;

            for (TimeLimitModel model : timeLimitModel) {
                addTab(model);

                if(model.getStatus() == 1 && position == -1)
                {
                    // Only the first running session sets the position, because of the position ==
                    // -1 guard.
                    position =  timeLimitModel.indexOf(model);
                }
            }

            fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);


            // With no running session no tab is selected here, and the tab host keeps its default
            // tab.
            if(position != -1)
            {
                fragmentTabHost.setCurrentTab(position);
            }



        }

    }

    /**
     * Must run after the tabs are added. It relies on the TabWidget's parent being a LinearLayout.
     */
    private void makeHor(View view){

        // 把tabwiget放到horizontal的scrollview中
        TabWidget tw =(TabWidget) view.findViewById(android.R.id.tabs);
        LinearLayout ll = (LinearLayout) tw.getParent();
        // 生成一个滚动视图,并设置它的布局参数
        HorizontalScrollView hs = new HorizontalScrollView(getContext());

        hs.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The scroll view is inserted at index 0 before the widget is removed, so it takes the top
        // slot that the tab strip used.
        ll.addView(hs, 0);
        ll.removeView(tw); // 移除TabWidget
        hs.addView(tw); // 把tabWidget加入到HorizontalScrollView中

        // The strip still scrolls by touch, but no scroll bar is drawn.
        hs.setHorizontalScrollBarEnabled(false);



    }

    private void addTab(TimeLimitModel model)
    {
        String indicator;
        long startTime = model.getStart_time();
        Calendar calendar = Calendar.getInstance();
        // start_time is in seconds and Calendar expects milliseconds, hence the factor of 1000.
        calendar.setTimeInMillis(startTime*1000);
        // Both %t conversions read the same calendar, in the default time zone. Example:
        // start_time 50400 in a UTC+0 zone gives "14:00".
        indicator = String.format("%tH:%tM", calendar,calendar);
        String status = model.getStatus_str();


        View tabView = getTabView(indicator, status);

        // Same rule as updateTime. A status other than 0, 1 or 2 leaves the time at 0.
        long theTime = 0;
        switch (model.getStatus()){
            case 0:
                theTime = currentTime - model.getStart_time();
                break;
            case 1:
                theTime = model.getEnd_time() - currentTime;
                break;
            case 2:
                theTime = 0;
                break;

        }


        // The tag joins the label and the raw start time, for example "14:00" + 50400 =
        // "14:0050400". Two models with the same start_time would get the same tag.
        TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(indicator+model.getStart_time())
                .setIndicator(tabView);

        // The tab's fragment class, its goods and its signed time all go to the custom tab host in
        // one call.
        fragmentTabHost.addTab(tabSpec, TimeLimitListFragment.class, model.getGoods(),theTime);
        // This sets a tag on the whole host, not on the tab, so after the loop it holds the last
        // model's start_time.
        fragmentTabHost.setTag(model.getStart_time());

    }

}
