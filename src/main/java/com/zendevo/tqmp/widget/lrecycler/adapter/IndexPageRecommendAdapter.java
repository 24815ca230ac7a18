/*
 * Binds the recommended goods on the home page. Each row shows the name, a price with a full-width
 * yen sign, an image loaded by Picasso from imgList, and a struck-through market price. The market
 * price is shown unless its text is exactly "0".
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.Goods;
import com.squareup.picasso.Picasso;

/**
 * 首页 cell 的recommend
 */
public class IndexPageRecommendAdapter extends ListBaseAdapter<Goods> {
    private static final String TAG = "IndexPageRecommendAdapt";
    private Context context;

    public IndexPageRecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_index_recommend_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Goods goodModel = mDataList.get(position);
        ((TextView) holder.getView(R.id.tv_name)).setText(goodModel.name);
        ((TextView) holder.getView(R.id.tv_price)).setText("￥" + goodModel.price);
        Picasso.with(context).load(goodModel.imgList).into((ImageView) holder.getView(R
                .id.iv_img));
        //设置划线
        TextView marketPriceTextView = (TextView) holder.getView(R.id.marketPrice);
        // Only the exact text "0" hides the market price. INVISIBLE, rather than GONE, keeps its
        // space in the layout.
        if(!TextUtils.equals(goodModel.marketPrice,"0")){
            marketPriceTextView.setVisibility(View.VISIBLE);
            marketPriceTextView.setText("¥" + goodModel.marketPrice);
        }else{
            marketPriceTextView.setVisibility(View.INVISIBLE);
        }

        marketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
