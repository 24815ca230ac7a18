/*
 * Shows one shop: its header info, bound through ShopViewModel, and a paged two-column goods grid
 * inside a NestedScrollView. onCreate builds the views and calls getShopInfo. Only a successful
 * shop reply creates the view model, and getGoods needs it for the sort type, so the goods loading
 * is chained after that reply. Changing the sort type reloads page 1, and reaching the bottom of
 * the scroll loads the next page while page < allPage. isBusy keeps at most one goods request in
 * flight.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.databinding.LayoutShopHeaderBinding;
import com.zendevo.tqmp.model.GoodModel;
import com.zendevo.tqmp.model.ShopModel;
import com.zendevo.tqmp.viewmodel.ShopViewModel;
import com.zendevo.tqmp.widget.lrecycler.adapter.RecommendAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 店铺：店铺信息、关注，按综合/价格/销量排序的商品
 */
public class ShopActivity extends BaseActivity {

    /**
     * The header binding also holds the goods grid, and its root is the scroll view's single
     * child.
     */
    private LayoutShopHeaderBinding binding;
    private ShopViewModel shopViewModel;
    private RecommendAdapter goodsAdapter;
    private TextView tv_title;
    private String shopId;
    /**
     * Both start at 0, so the bottom-scroll check stays false until a goods reply arrives, which
     * keeps getGoods from reading a null shopViewModel.
     */
    private int page = 0, allPage = 0;//店铺信息到达后才加载商品
    /**
     * Set while a goods request is in flight and cleared in both callbacks.
     */
    private boolean isBusy = false;

    public static void start(Context context, String shopId) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        shopId = getIntent().getStringExtra("shop_id");
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NestedScrollView sv_shop = (NestedScrollView) findViewById(R.id.sv_shop);
        binding = LayoutShopHeaderBinding.inflate(getLayoutInflater());
        // NestedScrollView takes one direct child, so the header layout carries the grid inside
        // it.
        sv_shop.addView(binding.getRoot());
        goodsAdapter = new RecommendAdapter(this, false);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The grid does not scroll on its own; the outer scroll view moves it, which is why paging
        // hangs off the scroll view's listener.
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setAdapter(goodsAdapter);
        // 滑到底部加载下一页
        sv_shop.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) is false at the bottom. With page 2 and allPage 3 this
                // loads page 3, after which 3 < 3 is false and further bottom scrolls load
                // nothing.
                if (!v.canScrollVertically(1) && page < allPage) {
                    getGoods(false);
                }
            }
        });
        getShopInfo();
    }

    private void getShopInfo() {
        // With no network the request is never made and nothing retries, so the screen stays
        // without shop info or goods.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        HttpRequest.getRetrofit().getShopInfo(shopId, ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.optString("errno").equals("0")) {
                            ShopModel shopModel = new ShopModel(jsonObject.optJSONObject("data"), true);
                            tv_title.setText(shopModel.shop_name);
                            shopViewModel = new ShopViewModel(shopModel);
                            // 切换排序时重新加载商品
                            shopViewModel.type.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable sender, int propertyId) {
                                    getGoods(true);
                                }
                            });
                            binding.setViewModel(shopViewModel);
                            // First goods load, using the view model's initial sort type.
                            getGoods(true);
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToolUtils.toastNetError();
            }
        });
    }

    /**
     * isRefresh true restarts at page 1 and replaces the list; false asks for page + 1 and
     * appends. A call made while another is in flight is dropped rather than queued.
     */
    private void getGoods(final boolean isRefresh) {
        if (isBusy) {
            return;
        }
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        isBusy = true;
        // With page at 2, a refresh asks for 1 and a load-more asks for 3.
        final int nextPage = isRefresh ? 1 : page + 1;
        HttpRequest.getRetrofit().getShopGoods(ToolUtils.getToken(), ToolUtils.getUid(), shopId, nextPage + "",
                shopViewModel.type.get() + "", "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.optString("errno").equals("0")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // page advances only on errno "0", so a failed page is requested again
                            // on the next bottom scroll.
                            page = nextPage;
                            // A missing all_page counts as 1, so after page 1 no more pages are
                            // requested.
                            allPage = data.optInt("all_page", 1);
                            List<GoodModel> goods = new ArrayList<>();
                            JSONArray array = data.optJSONArray("good");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                goods.add(new GoodModel(array.optJSONObject(i)));
                            }
                            if (isRefresh) {
                                goodsAdapter.setDataList(goods);
                            } else {
                                goodsAdapter.addAll(goods);
                            }
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after any response, including error replies and parse failures.
                isBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isBusy = false;
            }
        });
    }
}
