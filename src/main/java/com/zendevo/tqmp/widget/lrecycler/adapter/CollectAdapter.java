/*
 * Binds the user's list of favourites. Each row shows a sold marker, an optional activity label, a
 * picture loaded by Picasso, the name and the price. A struck-through old price appears when the
 * price system marks it crossed. Pressing a row's cancel text passes that row's position to the
 * OnItemDelete callback and leaves the removal to the caller.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.CollectModel;
import com.squareup.picasso.Picasso;

/**
 * 收藏adapter
 */
public class CollectAdapter extends ListBaseAdapter<CollectModel> {
    private Context context;
    /**
     * This receives the cancel presses and is called without a null check, so it must be given.
     */
    private OnItemDelete onItemDelete;

    public CollectAdapter(Context context, OnItemDelete onItemDelete) {
        super(context);
        this.context = context;
        this.onItemDelete = onItemDelete;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        ImageView iv_sold = (ImageView) holder.getView(R.id.iv_sold);
        TextView tv_cancel_collect = (TextView) holder.getView(R.id.tv_cancel_collect);
        // Fields such as is_sold, has_activity and priceSystem.is_crossed are compared by calling
        // equals on them, so they must not be null.
        final CollectModel collectModel = mDataList.get(position);

        //去掉售完的标志
        if (collectModel.is_sold.equals("1")){
            // An is_sold of "1" hides iv_sold, and any other value shows it.
            iv_sold.setVisibility(View.GONE);
        }else{
            iv_sold.setVisibility(View.VISIBLE);
        }

        //取消收藏点击
        tv_cancel_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured when the row was bound.
                onItemDelete.onDeletePos(position);
            }
        });
        //顶部标
        holder.getView(R.id.tv_flag_top).setVisibility(View.GONE);
        //底部标
        if(collectModel.has_activity.equals("1")&&!TextUtils.isEmpty(collectModel.activity_name)){
            // The bottom label shows only when has_activity is "1" and activity_name has text.
            // Otherwise it is hidden, so a reused row drops an earlier label.
            holder.getView(R.id.tv_flag_bottom).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_flag_bottom)).setText
                    (collectModel.activity_name);
        }else{
            holder.getView(R.id.tv_flag_bottom).setVisibility(View.GONE);
        }
        //商品图片
        if (!TextUtils.isEmpty(collectModel.images)) {
            Picasso.with(context).load(collectModel.images).into((ImageView) holder.getView(R
                    .id.iv_goods));
        } else {
            // No image: the row's earlier picture (or its load still running) is cleared.
            Picasso.with(context).load((String) null).into((ImageView) holder.getView(R.id.iv_goods));
        }
        //商品名
        ((TextView) holder.getView(R.id.tv_desc)).setText(collectModel.name);

        TextView tv_price_old = (TextView) holder.getView(R.id.tv_price_old);
        // The strike-through is set on every bind, and setFlags replaces the paint's flags with
        // this one flag.
        tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //价格
        if(collectModel.priceSystem.is_crossed.equals("1")){
            // Both branches show the current price, and only an is_crossed of "1" adds the old
            // price. For example, a price of 59 and a crossed_price of 99 show ¥59 next to a
            // struck ¥99.
            tv_price_old.setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_price)).setText("¥" + collectModel
                    .priceSystem.price);
            //划线价格
            tv_price_old.setText("¥"+collectModel.priceSystem.crossed_price);
        }else{
            tv_price_old.setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_price)).setText("¥" + collectModel
                    .priceSystem.price);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.collect_item_layout;
    }

    public interface OnItemDelete {
        void onDeletePos(int pos);
    }
}
