/*
 * Binds the goods of one order into order_item_layout rows, each showing an image, the name, the
 * attributes, a count and a price. The old-price view is filled but kept hidden, so only the
 * current price shows.
 */
package com.zendevo.tqmp.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.OrderDetailModel;
import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.squareup.picasso.Picasso;

public class OrderdetailAdater extends ListBaseAdapter<OrderDetailModel.Goods> {

    private Context context;

    public OrderdetailAdater(Context context) {
        super(context);
        this.context =context;

    }

    @Override
    public int getLayoutId() {
        return R.layout.order_item_layout;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        //商品图片
        ImageView iv_goods = (ImageView) holder.getView(R.id.iv_goods);
        //商品名称
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        //商品属性
        TextView tv_attrs = (TextView) holder.getView(R.id.tv_attrs);
        // 限制名称
        TextView tv_limit = (TextView) holder.getView(R.id.tv_limit);
        //现价
        TextView tv_new_price = (TextView) holder.getView(R.id.tv_new_price);
        //原价
        TextView tv_old_price = (TextView) holder.getView(R.id.tv_old_price);
        //数量
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        // Positions past the list and null goods leave the row as it was.
        if (position < getDataList().size()) {
            OrderDetailModel.Goods orderGoods = getDataList().get(position);
            if (orderGoods != null) {
                // Picasso fetches orderGoods.images as a single image URL, asynchronously.
                Picasso.with(context).load(orderGoods.images).into(iv_goods);
                tv_name.setText(orderGoods.name);
                String attrs = "";
                if (orderGoods.relationInfo != null && orderGoods.relationInfo.size() > 0) {
                    // Joins each attribute with a trailing space, e.g. ["Red", "XL"] gives "Red XL
                    // "; no attributes gives an empty string, which clears any text left from a
                    // recycled row.
                    for (int i = 0; i < orderGoods.relationInfo.size(); i++) {
                        attrs = attrs + orderGoods.relationInfo.get(i);
                        attrs = attrs + " ";
                    }
                }
                // The count is prefixed with "x", so 3 shows as "x3".
                tv_count.setText("x"+orderGoods.count);
                tv_attrs.setText(attrs);
                // The price is shown as given, without the "¥" sign used on the hidden old-price
                // view.
                tv_new_price.setText(orderGoods.price);
                tv_old_price.setText("¥" + orderGoods.price);
                tv_old_price.setVisibility(View.GONE);


            }
        }
    }
}
