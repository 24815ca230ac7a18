/*
 * Lists recharge options in layout_recharge_item rows. When a row is tapped, it posts that row's
 * RechargeItemModel on the default EventBus, and any subscriber for that type handles the choice.
 */
package com.zendevo.tqmp.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.RechargeItemModel;
import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;

import org.greenrobot.eventbus.EventBus;

public class RechargeItemAdapter extends ListBaseAdapter<RechargeItemModel> {

    private Context context;


    public RechargeItemAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_recharge_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Reads mDataList directly, so the position must be within it.
        final RechargeItemModel rechargeItemModel = mDataList.get(position);
        // A new listener bound to this row's model is set on each bind, so a recycled row posts
        // its current model. The values below are turned into strings with "" because a number
        // passed alone would select the setText overload that takes a resource id.
        holder.getView(R.id.rl_recharge_item).setOnClickListener(new RechargeItemClickListener(rechargeItemModel));
        ((TextView)holder.getView(R.id.tv_charge_value)).setText(""+rechargeItemModel.getRp());
        ((TextView)holder.getView(R.id.tv_charge_present)).setText(""+rechargeItemModel.getLp());
    }

    /**
     * Static, so it holds only the model and not the adapter or its context.
     */
    private static class RechargeItemClickListener implements View.OnClickListener {


        private RechargeItemModel rechargeItemModel;

        public RechargeItemClickListener(RechargeItemModel rechargeItemModel) {
            this.rechargeItemModel = rechargeItemModel;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(rechargeItemModel);

        }
    }
}
