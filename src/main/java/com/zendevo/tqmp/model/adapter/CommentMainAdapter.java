/*
 * Lists order goods in commentitem rows, binding one OrderItemModel.Goods per row. Each row shows
 * the goods image and name, the order id, and a fixed "已收货" (received) state. When is_evaluate_btn
 * is "1", the row's action button reads "撰写评论" (write a review) and opens LogisticsInfoActivity
 * for that goods; otherwise the whole button row is hidden.
 */
package com.zendevo.tqmp.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.LogisticsInfoActivity;
import com.zendevo.tqmp.model.OrderItemModel;
import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class CommentMainAdapter extends ListBaseAdapter<OrderItemModel.Goods> {

    private static final String TAG = "CommentMainAdapter";

    /**
     * Kept for loading images and for starting the activity from click handlers.
     */
    private Context context;

    public CommentMainAdapter(Context context) {
        super(context);
        this.context =context;
    }
    @Override
    public int getLayoutId() {
        return R.layout.commentitem;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        TextView tv_order_number = (TextView) holder.getView(R.id.tv_order_number);
        TextView tv_order_state = (TextView) holder.getView(R.id.tv_order_state);
        TextView tv_all_price = (TextView) holder.getView(R.id.tv_all_price);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_attrs = (TextView) holder.getView(R.id.tv_attrs);
        TextView tv_cancel_order = (TextView) holder.getView(R.id.tv_cancel_order);
        View divider = holder.getView(R.id.divider);

        ImageView iv_goods = (ImageView) holder.getView(R.id.iv_goods);

        final  OrderItemModel.Goods goods = getDataList().get(position);
        // Logs the whole item as JSON at debug level.
        Log.d(TAG, "goods info" + new Gson().toJson(goods));
        // Picasso loads the img_list URL into the row's image view asynchronously.
        Picasso.with(context).load(goods.info.img_list).into(iv_goods);
        tv_attrs.setText(goods.info.name);
        // The attribute line is filled with the name but then hidden, so only tv_name shows it.
        tv_attrs.setVisibility(View.GONE);
        // The label "订单号：" (order number) is followed by the goods entry's id.
        tv_order_number.setText("订单号："+goods.id);
        tv_name.setText(goods.info.name);
        // Only the exact string "1" shows the review button.
        if(goods.info.is_evaluate_btn.equals("1"))
        {
            // A recycled row may have had its parent row hidden by the else branch.
            ((RelativeLayout) tv_cancel_order.getParent()).setVisibility(View.VISIBLE);
            tv_cancel_order.setVisibility(View.VISIBLE);
            tv_cancel_order.setText("撰写评论");
            // goods is final so the handler can read it; the activity receives order_id as
            // goods.id, object_id as goods.good_id, and type "A".
            tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,LogisticsInfoActivity.class);
                    intent.putExtra("order_id",goods.id);
                    intent.putExtra("object_id",goods.good_id);
                    intent.putExtra("type","A");
                    context.startActivity(intent);
                }
            });
        }
        else
        {
            // The button's parent must be a RelativeLayout for this cast; hiding it removes the
            // whole action row.
            RelativeLayout relativeLayout = (RelativeLayout) tv_cancel_order.getParent();
            relativeLayout.setVisibility(View.GONE);
        }

        String orderState = ToolUtils.getOrderState(goods.process_status,"","");

        tv_order_state.setText("已收货");
    }
}
