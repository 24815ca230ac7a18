/*
 * Fills the information section of an ordinary goods detail screen from a GoodsDetailModel held by
 * the host activity. initConfigurableView inflates the section into ll_below_praise and wires row
 * taps to NormalGoodsDetailActivity, and initData attaches horizontal RecyclerView adapters backed
 * by commentModels and goodsModels. When getGoodsDetailModel runs, UpdateUI fills the title,
 * price, freight and flash-sale countdown, and then updateShopAndComments refills the shop row,
 * recommended goods, features and comments. It does this by mutating the shared lists and
 * notifying the wrapper adapters. The views and adapters both set-up methods create are used by
 * that refresh, so those methods must run before it.
 */
package com.zendevo.tqmp.fragment.gooddetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.BaseGoodsDetailActivity;
import com.zendevo.tqmp.acitity.ImagesViewerActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.ShopActivity;
import com.zendevo.tqmp.model.EvaluateModel;
import com.zendevo.tqmp.model.GoodFeatureModel;
import com.zendevo.tqmp.model.GoodsDetailModel;
import com.zendevo.tqmp.model.SimpleGoodModel;
import com.zendevo.tqmp.widget.SnapUpCountDownTimerView;
import com.zendevo.tqmp.widget.tag.FlowLayout;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on the base info fragment's header views (title, price, freight, sales, group-buy
 * container) and adds shop, comment and recommended-goods sections below the praise row.
 */
public class NormalGoodsInfoFragment extends BaseInfoFragment {

    private ImageView mShopHeaderView;


    private RecyclerView mCommentRecyclerView;
    private RecyclerView mGoodsRecyclerView;
    private HeaderAndFooterWrapper mCommentsAdapter;
    /**
     * Backing list handed to the comment adapter once in initData; it is only ever cleared and
     * refilled in place, so the adapter keeps seeing the same list object.
     */
    private List<EvaluateModel> commentModels = new ArrayList<>();

    /**
     * Backing list for the recommended-goods adapter, refilled in place by updateShopAndComments
     * in the same way as commentModels.
     */
    private List<SimpleGoodModel> goodsModels = new ArrayList<>();

    private HeaderAndFooterWrapper mGoodsAdapter;

    private TextView mShopNameView;

    private TextView mShopGoodsCountView;
    private TextView mShopCollectionCountView;

    private LinearLayout mGoodsLayout;

    private FlowLayout mFeatureFlowLayout;
    private FlowLayout mCommentFlowLayout;


    private TextView mCommentRateView;
    private TextView mCommentCountView;

    private RelativeLayout ll_params;
    private RelativeLayout layout_coupon;


    private TextView tv_params;

    /**
     * Shop id copied from the model's shop data; it stays null until the first refresh, which
     * gates the shop row's tap handler.
     */
    private String  sellerId;
    @Override
    public void initConfigurableView() {
        // Inflated with no parent, so the root's layout params are ignored and explicit
        // MATCH_PARENT/WRAP_CONTENT params are supplied when it is added at the end of this
        // method.
        LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_good_info_v2, null);
        // Clearing the container first keeps a repeated call from stacking a second copy of the
        // section.
        ll_below_praise.removeAllViews();
        ll_params = (RelativeLayout) view.findViewById(R.id.layout_params);
        tv_params = (TextView) view.findViewById(R.id.tv_params);
        ll_params.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is looked up at tap time; instanceof is false for null too, so taps
                // while detached or inside another host type do nothing.
                Activity activity=getActivity();
                if (activity instanceof NormalGoodsDetailActivity){
                    ((NormalGoodsDetailActivity) activity).showPopFormBottom(false);
                }
            }
        });
        layout_coupon = (RelativeLayout) view.findViewById(R.id.layout_coupon);
        layout_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity=getActivity();
                if (activity instanceof NormalGoodsDetailActivity){
                    ((NormalGoodsDetailActivity) activity).showCouponDialog();
                }
            }
        });
        view.findViewById(R.id.layout_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity=getActivity();
                if (activity instanceof NormalGoodsDetailActivity){
                    ((NormalGoodsDetailActivity) activity).gotoComments();
                }
            }
        });
        mShopHeaderView = (ImageView) view.findViewById(R.id.img_shop);

        mFeatureFlowLayout = (FlowLayout) view.findViewById(R.id.flow_feature);
        mCommentFlowLayout = (FlowLayout) view.findViewById(R.id.flow_comment);

        mCommentCountView = (TextView) view.findViewById(R.id.comment_count);
        mCommentRateView = (TextView) view.findViewById(R.id.tv_comment_rate);

        view.findViewById(R.id.layout_feature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity=getActivity();
                if (activity instanceof NormalGoodsDetailActivity){
                    ((NormalGoodsDetailActivity) activity).showFeatureDialog();
                }
            }
        });
        view.findViewById(R.id.layout_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // sellerId stays empty until updateShopAndComments runs, so a tap on the shop row before the
                // data arrives is ignored.
                if (!TextUtils.isEmpty(sellerId)){
                    ShopActivity.start(getActivity(),sellerId);
                }
            }
        });

        mCommentRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_comment);
        mGoodsRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_goods);
        mShopNameView = (TextView) view.findViewById(R.id.tv_shop_name);

        mShopCollectionCountView = (TextView) view.findViewById(R.id.tv_collect_count);
        mShopGoodsCountView = (TextView) view.findViewById(R.id.tv_shop_count);

        mGoodsLayout = (LinearLayout) view.findViewById(R.id.layout_goods);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_below_praise.addView(view, layoutParams);
    }

    @Override
    public void initData() {
        // Each comment row shows the author's avatar and nickname, the text, and the first
        // attached image with the image count.
        CommonAdapter commrntAdapter = new CommonAdapter<EvaluateModel>(
                getContext(), R.layout.item_evaluation_in_good, commentModels) {
            @Override
            protected void convert(ViewHolder holder, final
            EvaluateModel evaluateModel, int position) {
                TextView tv_count = holder.getView(R.id.tv_count);
                ImageView image = holder.getView(R.id.goodImg);
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                TextView tv_user_name = holder.getView(R.id.tv_user_name);
                TextView tv_content = holder.getView(R.id.tv_content);

                // The avatar is loaded only when the comment, its user and a non-empty avatar URL
                // are all present.
                if (evaluateModel != null && evaluateModel.user != null && !TextUtils.isEmpty(evaluateModel.user.avatar)) {

                    Picasso.with(mContext).load(evaluateModel.user.avatar).into(iv_icon);

                }

                tv_user_name.setText(evaluateModel.user.nickname);
                tv_content.setText(evaluateModel.content);

                // Only the first image is displayed, while the count label comes from the model's
                // size field, e.g. size 3 shows "3张".
                if (evaluateModel.images != null && evaluateModel.images.size() > 0 && !TextUtils.isEmpty(evaluateModel.images.get(0))) {
                    Picasso.with(mContext).load(evaluateModel.images.get(0)).into(image);
                    tv_count.setText(evaluateModel.size + "张");

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets its own copy of the image list and opens at the
                            // first picture.
                            ImagesViewerActivity.startActivity(getActivity(), new ArrayList<>(evaluateModel.images), 0);
                        }
                    });
                } else {
                    // A recycled row must not keep the previous comment's picture, count or viewer.
                    Picasso.with(mContext).cancelRequest(image);
                    image.setImageDrawable(null);
                    tv_count.setText("");
                    image.setOnClickListener(null);
                }

            }
        };
        mCommentsAdapter = new HeaderAndFooterWrapper(commrntAdapter);
        mCommentRecyclerView.setAdapter(mCommentsAdapter);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Each recommended-goods card opens another NormalGoodsDetailActivity for that item,
        // passing its id under the "goods" extra.
        CommonAdapter goodsAdapter = new CommonAdapter<SimpleGoodModel>(
                getContext(), R.layout.item_good_in_shop, goodsModels) {
            @Override
            protected void convert(final ViewHolder holder, final SimpleGoodModel goodModel, int position) {
                LinearLayout layout = holder.getView(R.id.layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NormalGoodsDetailActivity
                                .class);
                        intent.putExtra("goods", goodModel.getId());
                        getActivity().startActivity(intent);
                    }
                });
                // Card width is half the screen width, so two cards fit across the horizontal list
                // at a time.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ToolUtils.getScreenWidth() / 2, ViewGroup
                        .LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(layoutParams);
                ImageView imageView = holder.getView(R.id.goodImg);
                Picasso.with(mContext).load(goodModel.getImg()).into(imageView);
                TextView nameView = holder.getView(R.id.itemName);
                nameView.setText(goodModel.getName());
                TextView crossPriceView = holder.getView(R.id.crossPrice);
                crossPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Prices are stored in cents and shown with two decimals, e.g. a market price of
                // "1999" becomes 19.99 and is displayed as "¥19.99".
                String price = String.format("%.2f", Float.valueOf
                        (Float.valueOf(goodModel.getMarketPrice()) / 100.0F));
                crossPriceView.setText("¥" + price);
                TextView priceView = holder.getView(R.id.price);
                price = String.format("%.2f", Float.valueOf
                        (Float.valueOf(goodModel.getPrice()) / 100.0F));
                priceView.setText("¥" + price);
            }
        };
        mGoodsAdapter = new HeaderAndFooterWrapper(goodsAdapter);
        mGoodsRecyclerView.setAdapter(mGoodsAdapter);
        mGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


    }



    /**
     * An empty list hides the feature flow; otherwise the old chips are removed and one inflated
     * TextView per feature name is added, so repeated calls don't accumulate chips.
     */
    public void addFeatureView(List<GoodFeatureModel> data) {
        if (data.size() == 0) {
            mFeatureFlowLayout.setVisibility(View.GONE);
        } else {
            mFeatureFlowLayout.setVisibility(View.VISIBLE);
            mFeatureFlowLayout.removeAllViews();
            for (GoodFeatureModel info : data) {
                TextView textView = (TextView) View.inflate(getContext(), R.layout
                        .textview_good_feature, null);
                textView.setText(info.name);
                mFeatureFlowLayout.addView(textView);
            }
        }
    }

    /**
     * Same rebuild-or-hide pattern as addFeatureView, with one chip per tag string.
     */
    public void addCommentTagView(List<String> tags) {
        if (tags.size() == 0) {
            mCommentFlowLayout.setVisibility(View.GONE);
        } else {
            mCommentFlowLayout.setVisibility(View.VISIBLE);
            mCommentFlowLayout.removeAllViews();
            for (String info : tags) {
                TextView textView = (TextView) View.inflate(getContext(), R.layout
                        .textview_good_comment_tag, null);
                textView.setText(info);
                mCommentFlowLayout.addView(textView);
            }
        }
    }

    private GoodsDetailModel goodsDetailModel;

    /**
     * Pulls the current model from the host and repaints every section, then updates the image
     * carousel and lets the web-detail fragment, when one exists, reload from the host as well.
     */
    @Override
    public void getGoodsDetailModel() {
        Activity activity = getActivity();
        if (activity instanceof NormalGoodsDetailActivity) {
            goodsDetailModel = ((NormalGoodsDetailActivity) activity).getGoodsDetailModel();

            // UpdateUI runs before updateShopAndComments and reads goodsDetailModel, so the model must be
            // fetched from the host first. Hosts of any other type leave the fragment unfilled.
            UpdateUI();
            updateShopAndComments();
            setLoopView(goodsDetailModel.images);
            if (goodsInfoWebFragment != null) {
                goodsInfoWebFragment.getGoodsDetailModel();
            }
        }
    }

    /**
     * Shop fields are written only when shop data exists; the evaluation count, rate, features and
     * comment list are refreshed either way.
     */
    private void updateShopAndComments() {
        if (goodsDetailModel.mShopMode != null) {

            sellerId = goodsDetailModel.mShopMode.shop_id;
            // A shop_id of "1" hides the whole shop goods block, while any other id fills it;
            // sellerId is still set in both cases, so the shop row stays tappable.
            if (!goodsDetailModel.mShopMode.shop_id.equals("1")) {
                mGoodsLayout.setVisibility(View.VISIBLE);
                mShopNameView.setText(goodsDetailModel.mShopMode.shop_name);
                mShopGoodsCountView.setText(String.valueOf(goodsDetailModel.mShopMode.goods_num));
                mShopCollectionCountView.setText(String.valueOf(goodsDetailModel.mShopMode.collection_num));
                goodsModels.clear();
                goodsModels.addAll(goodsDetailModel.mShopMode.recommondGoods);
                // The adapter must be notified after the in-place addAll, or the list keeps
                // drawing the previous shop's items.
                mGoodsAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(goodsDetailModel.mShopMode.image)) {
                    Picasso.with(getContext()).load(goodsDetailModel.mShopMode.image).into(mShopHeaderView);
                }
                // An empty recommendation list hides the RecyclerView while the shop header stays
                // visible.
                if (goodsModels.size() == 0) {
                    mGoodsRecyclerView.setVisibility(View.GONE);
                } else {
                    mGoodsRecyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                mGoodsLayout.setVisibility(View.GONE);
            }
        }

        // Shown as e.g. "商品评价(12)" and "98%" straight from the model's fields.
        mCommentCountView.setText("商品评价(" + goodsDetailModel.evaluateNum + ")");
        mCommentRateView.setText(goodsDetailModel.evaluateRate + "%");
        addFeatureView(goodsDetailModel.features);

        // The tag list is built empty here, so on this path addCommentTagView always hides the
        // comment tag flow.
        List<String> tags = new ArrayList<>();
        addCommentTagView(tags);
        commentModels.clear();
        commentModels.addAll(goodsDetailModel.mEvaluates);
        // The comment strip is hidden when the model carries no evaluations.
        if (commentModels.size() == 0) {
            mCommentRecyclerView.setVisibility(View.GONE);
        } else {
            mCommentRecyclerView.setVisibility(View.VISIBLE);
        }
        mCommentsAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the selection label from the model's sku_version and the host's mCount, so the host
     * must be a BaseGoodsDetailActivity and a model must already have been loaded.
     */
    public void updateCount(int count){
        tv_params.setText("已选 "+goodsDetailModel.sku_version+"     "+((BaseGoodsDetailActivity) getActivity()).mCount + "件");
    }
    /**
     * Paints the header area: title, subtitle, activity price, selection label, params row,
     * freight, sales stats and, for an active sale, the countdown block.
     */
    private void UpdateUI() {
        tv_goods_title.setText(goodsDetailModel.name);
        tv_goods_sec_name.setText(goodsDetailModel.sec_name);
        // When the goods has a named activity and status is not "2", activity_price (in cents)
        // overwrites price_system.price before onPriceUpdate runs below, e.g. "990" becomes
        // "9.90".
        if (goodsDetailModel.has_activity.equals("1") && goodsDetailModel.activity != null && !TextUtils.isEmpty(goodsDetailModel.activity.name) && !goodsDetailModel.status.equals("2")) {
            goodsDetailModel.price_system.price = String.format("%.2f", Double.parseDouble(goodsDetailModel.activity_price) / 100);

            tv_activity_name.setVisibility(View.VISIBLE);
            tv_activity_name.setText(goodsDetailModel.activity.name);
        } else {
            tv_activity_name.setVisibility(View.GONE);

        }
        tv_params.setText("已选 "+goodsDetailModel.sku_version+"     "+((BaseGoodsDetailActivity) getActivity()).mCount + "件");
        onPriceUpdate(goodsDetailModel.price_system);
         // The params row is shown only when the model lists product parameters.
         if (goodsDetailModel != null && goodsDetailModel.product_params != null && goodsDetailModel.product_params.size() != 0) {
            ll_params.setVisibility(View.VISIBLE);
        } else {
            ll_params.setVisibility(View.GONE);
        }

        // Freight text: an empty or zero delivery gives "免运费"; e.g. delivery "8" gives "运费： 8元".
        String freeStr = "";
        float delivery =0F;
        if(!TextUtils.isEmpty(goodsDetailModel.delivery)){
            delivery= Float.parseFloat(goodsDetailModel.delivery);
        }

        if (delivery==0) {
            freeStr = "免运费";
        }else {
            freeStr = "运费： " + goodsDetailModel.delivery + "元";
        }

        String freeMoneyStr = "";
        // A non-negative first entry of deliver adds a free-shipping threshold, e.g. "99" appends
        // "    满99元免运费".
        if(goodsDetailModel.deliver!=null && goodsDetailModel.deliver.size()>0  ){
            if(Float.parseFloat(goodsDetailModel.deliver.get(0))>=0){
                freeMoneyStr="    满"+goodsDetailModel.deliver.get(0)+"元免运费";
            }
        }

        // The threshold is appended only when freight is charged, so a free item never shows it.
        if (delivery!=0) {
            freeStr = freeStr + freeMoneyStr;
        }


        tv_freight.setText(freeStr);

        tv_sales.setText("销量：" + goodsDetailModel.sales_number);
        tv_praise.setText("好评率：" + goodsDetailModel.praise +"%");
        tv_evaluate.setText("评价：" + goodsDetailModel.avg_score +"分");
        // Clearing first drops any timer from an earlier refresh, including when the goods no
        // longer has an active sale.
        if (ll_groupbuy != null) {
            ll_groupbuy.removeAllViews();
        }

        // Uses the same activity test as the price override above, except the activity name is not
        // required here.
        if (ll_groupbuy != null && goodsDetailModel != null && goodsDetailModel.has_activity.equals("1") && goodsDetailModel.activity != null && !goodsDetailModel.status.equals("2")) {

            if (!TextUtils.isEmpty(goodsDetailModel.activity.stock_number)) {
                tv_stock_number.setText("仅剩" + goodsDetailModel.activity.stock_number + "件");
            }


            RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.group_buy_timer_layout, null);

            SnapUpCountDownTimerView snapUpCountDownTimerView = (SnapUpCountDownTimerView) view.findViewById(R.id.SnapUpCountDownTimerView);

            TextView tv_group_tip = (TextView) view.findViewById(R.id.tv_group_tip);
            // Current time in epoch seconds, because start_time and end_time are subtracted from
            // it directly.
            long nowTime = System.currentTimeMillis() / 1000L;
            long countDown = 0;
            // Status "0" counts down to the sale's start; every other status reaching this point
            // counts down to its end.
            if (goodsDetailModel.status.equals("0")) {
                tv_group_tip.setText("抢购即将开始");
                long start_time = Long.parseLong(goodsDetailModel.activity.start_time);
                countDown = start_time - nowTime;
                view.findViewById(R.id.tv_group_tip_).setVisibility(View.GONE);
            } else {
                tv_group_tip.setText("距离抢购结束");
                long end_time = Long.parseLong(goodsDetailModel.activity.end_time);
                countDown = end_time - nowTime;
                view.findViewById(R.id.tv_group_tip_).setVisibility(View.GONE);
            }
            if (countDown > 0) {
                // Splits the remaining seconds for the timer, e.g. 3725 gives 62 minutes, so hour
                // 1, minute 2, second 5; hours are not wrapped, so 90000 seconds shows 25 hours.
                int seconds = (int) countDown;

                int miniute_count = seconds / 60;
                int hour_count = miniute_count / 60;

                int showS = seconds % 60;

                int showM = miniute_count % 60;
                snapUpCountDownTimerView.setTime(hour_count, showM, showS);
                snapUpCountDownTimerView.start();
                tv_stock_number.setVisibility(View.VISIBLE);

            } else {
                // With no time left, the stock hint is hidden and the tip reads that the sale has
                // ended; the timer is never started.
                tv_stock_number.setVisibility(View.GONE);
                tv_group_tip.setText("抢购已经结束");
            }

            ll_groupbuy.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_groupbuy.addView(view, layoutParams);
        }
    }
}
