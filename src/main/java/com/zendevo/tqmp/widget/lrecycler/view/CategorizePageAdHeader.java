/*
 * Ad header that shows a clickable image carousel together with a separate ad image. Construction
 * inflates the layout, hands the advModels list to a banner adapter, and wires banner clicks to
 * open each ad's Android link in a web view. loadAd refills that same list and notifies the
 * banner, and the click handler reads the same list. A layout listener keeps the banner's height
 * equal to the ad image's measured height.
 */
package com.zendevo.tqmp.widget.lrecycler.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.AdvModel;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.google.gson.Gson;
import com.sivin.Banner;
import com.sivin.BannerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategorizePageAdHeader extends RelativeLayout {
    private static final String TAG = "CategorizePageAdHeader";

    private Banner bannerView;
    private BannerAdapter bannerAdapter;
    /**
     * Mutated in place rather than reassigned, because the adapter was constructed with this
     * instance and the click listener reads this field.
     */
    private List<AdvModel> advModels=new ArrayList<>();
    private ImageView ivAd;
    private Context context;

    public CategorizePageAdHeader(Context context) {
        super(context);
        init(context);
    }

    public CategorizePageAdHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategorizePageAdHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from each constructor; it stores the context so the click listener can start the web
     * view activity with it.
     */
    public void init(Context context){
        this.context = context;
        inflate(context, R.layout.category_page_ad,this);
        bannerView = (Banner) findViewById(R.id.id_banner);
        bannerAdapter = new BannerAdapter<AdvModel>(advModels) {
            // No tip text is bound, so each banner item shows only its image.
            @Override
            protected void bindTips(TextView tv, AdvModel advModel) {

            }

            @Override
            public void bindImage(ImageView imageView, AdvModel advModel) {
                // Picasso fetches the ad's advImg asynchronously and sets it on the item's
                // ImageView.
                Picasso.with(CategorizePageAdHeader.this.getContext()).load(advModel.getAdvImg()).into(imageView);
            }
        };
        bannerView.setBannerAdapter(bannerAdapter);

        bannerView.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes advModels directly, which relies on the banner's item
                // positions following this list's order.
                Log.d(TAG, "Go to link "+advModels.get(position).getAndroidLink());
                WebviewDelegate.startWebViewActivty(context,advModels.get(position).getAndroidLink(),null);
            }
        });

        ivAd = (ImageView) findViewById(R.id.iv_ad);
        // keep the banner as tall as the measured ad image
        ivAd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams bannerLayoutParams = bannerView.getLayoutParams();
                // Runs after every layout pass; the comparison skips setLayoutParams, which
                // triggers another layout, once heights match. Example: image measured 300 and
                // banner 200 sets the banner to 300, and the next pass finds them equal.
                if(bannerLayoutParams.height!= ivAd.getMeasuredHeight()){
                    Log.d(TAG, "ivAd height "+ivAd.getMeasuredHeight()+", bannerView height "+bannerLayoutParams.height);
                    bannerLayoutParams.height = ivAd.getMeasuredHeight();
                    bannerView.setLayoutParams(bannerLayoutParams);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Gives the header full width and content height for whatever container it is added to.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void loadAd(List<AdvModel> advModels){
        // Null or empty input is ignored, so the ads already shown stay in the banner.
        if(advModels == null || advModels.size() == 0){
            return;
        }
        // Cleared and refilled in place to keep the instance shared with the adapter.
        this.advModels.clear();
        this.advModels.addAll(advModels);
        // Called only after the refill, so the banner is notified once the new contents are in
        // place.
        bannerView.notifiDataHasChanged();
        // Logs the incoming list serialized to JSON with Gson.
        Log.d(TAG, "advs "+new Gson().toJson(advModels));
    }
}
