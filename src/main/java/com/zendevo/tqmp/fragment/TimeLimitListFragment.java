/*
 * Lists the goods of one sale session under a header and a countdown. The sign of time drives
 * everything: 0 means ended and hides the timer, a positive value counts down to the end, and a
 * negative value counts down to the start. A running session, time > 0, is the only case where
 * each row's "秒杀" label is enabled and drawn in red. Tapping a row opens NormalGoodsDetailActivity
 * with that good's id.
 */
package com.zendevo.tqmp.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.PriceUtils;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.model.GoodModelInTimeLimit;
import com.zendevo.tqmp.widget.MainSnapUpCountDownTimerView;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TimeLimitListFragment extends Fragment {

    public RecyclerView goodsRecyclerView;
    private TextView tv_activity_name;
    MainSnapUpCountDownTimerView timerView;


    /**
     * Filled by newInstance from the caller's list and not by fragment arguments. The adapter is
     * built on this same list, so adapter positions index it directly.
     */
    private ArrayList<GoodModelInTimeLimit> goods = new ArrayList<GoodModelInTimeLimit>();
    private CommonAdapter adapter;

    /**
     * Signed seconds: positive means time left until the end, negative means time left until the
     * start, and 0 means the session has ended.
     */
    private long time;

    public static TimeLimitListFragment newInstance(List<GoodModelInTimeLimit> goods, long time) {
        TimeLimitListFragment fragment = new TimeLimitListFragment();
        fragment.goods.addAll(goods);

        fragment.time = time;
        return fragment;
    }

    /**
     * Uses the header views without a null check, so it must not run before onCreateView. Only the
     * header and timer refresh; list rows keep their enabled state until they are rebound.
     */
    public void updateTime(long time){
        this.time = time;

        initTimeView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public void initTimeView(){
        if (time == 0l){
            tv_activity_name.setText("本场活动已结束");
        }
        else if(time > 0){
            tv_activity_name.setText("距离结束：");
        }
        else{
            tv_activity_name.setText("距离开始：");
        }

        if(timerView != null){
	        if(time!=0){
	        	 // Example: time -3725 gives 3725 seconds, then 62 minutes and 1 hour, shown as
	        	 // 1:02:05 under "距离开始".
	        	 int seconds = (int) Math.abs(time);
	             int minutes = seconds / 60;
	             // Hours are not wrapped at 24, so long waits show as large hour counts.
	             int hour = minutes / 60;
	            int showS = seconds % 60;
	            int showM = minutes % 60;

	            timerView.setTime(hour, showM, showS);
	            timerView.start();
	        }else{
	        	timerView.setVisibility(View.GONE);
	        }
        }


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timelimit, container, false);

        tv_activity_name = (TextView)view.findViewById(R.id.tv_activity_name);
        timerView = (MainSnapUpCountDownTimerView)view.findViewById(R.id.timer);

        // Runs after both header views are found, since initTimeView writes to them.
        initTimeView();


        goodsRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonAdapter<GoodModelInTimeLimit>(getActivity(), R.layout.item_timelimit_in_list, goods) {
            @Override
            protected void convert(ViewHolder holder, GoodModelInTimeLimit good, int position) {


                Picasso.with(getActivity())
                        .load(good.getImageList())
                        .into((ImageView) holder.getView(R.id.iv_goods));
                ((TextView) holder.getView(R.id.tv_name)).setText(good.getName());
                TextView oldPriceView = (TextView) holder.getView(R.id.tv_price_old);
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //加中刮线
                // Sale and original prices are both stored in hundredths. Example: original price
                // "1999" is shown struck through as "¥19.99". parseDouble throws on text that is
                // not a number.
                PriceUtils.formatPrice(holder.getView(R.id.layout_price), good.getSeckill_price());
                oldPriceView.setText("¥" + String.format("%.2f", (Double.parseDouble(good.getOrigin_price()) / 100)));
                //秒杀是否可用
                TextView miaosha_obj = (TextView) holder.getView(R.id.tv_miaosha);
                // Reads the fragment's current time at bind time, so only rows bound while the
                // session runs get an enabled "秒杀".
                if(time > 0){
                    miaosha_obj.setEnabled(true);
                    miaosha_obj.setTextColor(getResources().getColor(R.color.md_red_50));
                }else{
                    miaosha_obj.setEnabled(false);
                    miaosha_obj.setTextColor(getResources().getColor(R.color.gray_text));
                }

            }


        };

        goodsRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), NormalGoodsDetailActivity.class);
                // The clicked good's id goes in the "goods" extra. The position is valid for this
                // list because the adapter wraps the same instance.
                intent.putExtra("goods", goods.get(position).getId());
                getActivity().startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });


        return view;
    }
}
