/*
 * Template for goods information pages. onCreateView inflates the shared layout and binds the
 * common views, then calls the subclass hooks initConfigurableView and initData in that order. If
 * the hosting NormalGoodsDetailActivity already holds the goods model, it then calls
 * getGoodsDetailModel, so a page created late still fills in. setLoopView feeds the image pager,
 * and onPriceUpdate writes the price. mContext and activity come from onAttach and are used by the
 * pager and the click handlers.
 */
package com.zendevo.tqmp.fragment.gooddetails;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.ImagesViewerActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.model.GoodsDetailModel;
import com.zendevo.tqmp.model.ImagesModel;
import com.zendevo.tqmp.model.interfaces.onGoodsDetailGet;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息页模板：图片轮播、价格、名称、运费/销量/好评。ll_below_praise 以下由子类填充。
 */
public abstract class BaseInfoFragment extends Fragment implements onGoodsDetailGet {

    /**
     * Set in onAttach, which runs before onCreateView, so the pager pages and click handlers can
     * rely on it.
     */
    protected Context mContext;
    protected FragmentActivity activity;
    protected GoodsDetailFragment goodsInfoWebFragment;//图文详情，嵌入时随商品信息一起刷新

    /**
     * Left protected so that subclasses fill these views from their own data.
     */
    protected TextView tv_goods_title, tv_goods_sec_name, tv_activity_name, tv_stock_number;
    protected TextView tv_freight, tv_sales, tv_praise, tv_evaluate;
    protected LinearLayout ll_below_praise, ll_groupbuy;

    /**
     * Written only by this class, through setLoopView and onPriceUpdate.
     */
    private TextView tv_price, tv_crossed_price, tv_image_index;
    private ViewPager vp_images;

    /*子类在 ll_below_praise 中加入自己的布局*/
    public abstract void initConfigurableView();

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_info, container, false);
        vp_images = (ViewPager) view.findViewById(R.id.vp_images);
        tv_image_index = (TextView) view.findViewById(R.id.tv_image_index);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_crossed_price = (TextView) view.findViewById(R.id.tv_crossed_price);
        // The strike-through is set once here, because the same view is reused for every later
        // price update.
        tv_crossed_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
        tv_goods_sec_name = (TextView) view.findViewById(R.id.tv_goods_sec_name);
        tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
        tv_stock_number = (TextView) view.findViewById(R.id.tv_stock_number);
        tv_freight = (TextView) view.findViewById(R.id.tv_freight);
        tv_sales = (TextView) view.findViewById(R.id.tv_sales);
        tv_praise = (TextView) view.findViewById(R.id.tv_praise);
        tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
        ll_below_praise = (LinearLayout) view.findViewById(R.id.ll_below_praise);
        ll_groupbuy = (LinearLayout) view.findViewById(R.id.ll_groupbuy);
        view.findViewById(R.id.tv_goods_params).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a NormalGoodsDetailActivity host opens the parameter window; under any
                // other host the tap does nothing.
                if (activity instanceof NormalGoodsDetailActivity) {
                    ((NormalGoodsDetailActivity) activity).showParamWindow();
                }
            }
        });
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 0, so the third of five images reads "3/5".
                tv_image_index.setText((position + 1) + "/" + vp_images.getAdapter().getCount());
            }
        });
        // Subclass views are added before initData runs, and both run before any model is handed
        // over.
        initConfigurableView();
        initData();
        // 商品数据可能先于页面到达
        if (activity instanceof NormalGoodsDetailActivity && ((NormalGoodsDetailActivity) activity).getGoodsDetailModel() != null) {
            // Hands over the model the activity already holds, for the case where it arrived
            // before this view existed.
            getGoodsDetailModel();
        }
        return view;
    }

    /**
     * 商品图片轮播，点击后全屏查看
     */
    public void setLoopView(List<ImagesModel> images) {
        final ArrayList<String> urls = new ArrayList<>();
        // images must not be null; each entry's resource_name becomes one page.
        for (ImagesModel image : images) {
            urls.add(image.resource_name);
        }
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso loads the image asynchronously into the newly created view.
                Picasso.with(mContext).load(urls.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole url list and the tapped index are passed, so the viewer opens
                        // at the same image.
                        ImagesViewerActivity.startActivity(mContext, urls, position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the ViewPager drops are removed from the container, so only retained pages
                // stay attached.
                container.removeView((View) object);
            }
        });
        // An empty list leaves the index blank instead of "1/0"; four images start at "1/4".
        tv_image_index.setText(urls.size() == 0 ? "" : "1/" + urls.size());
    }

    /**
     * 价格已是元（两位小数），有划线价时一并显示
     */
    @Override
    public void onPriceUpdate(GoodsDetailModel.price_system price_system) {
        tv_price.setText("¥" + price_system.price);
        // Only the string "1" shows the crossed price; any other value, including null, hides it.
        if ("1".equals(price_system.is_crossed)) {
            tv_crossed_price.setVisibility(View.VISIBLE);
            tv_crossed_price.setText("¥" + price_system.crossed_price);
        } else {
            tv_crossed_price.setVisibility(View.GONE);
        }
    }
}
