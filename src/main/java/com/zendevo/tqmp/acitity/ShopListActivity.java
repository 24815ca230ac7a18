/*
 * Lists the shops the user follows and opens a shop's page on tap. The list backing the adapter is
 * refilled in place from the server every time the screen resumes, so returning from ShopActivity
 * reflects any unfollow. Pull-to-refresh and load-more are off, so the one request made in
 * onResume supplies the whole list. The empty label shows when that request returns no shops.
 */
package com.zendevo.tqmp.acitity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.ShopModel;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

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
 * 收藏（关注）的店铺
 */
public class ShopListActivity extends BaseActivity {

    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private TextView tv_empty;
    /**
     * Given to the CommonAdapter when it is built; onResume refills this same object in place and
     * then notifies the wrapper adapter.
     */
    private List<ShopModel> shops = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShopListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the favourites list layout; the title and empty text are set below.
        setContentView(R.layout.activity_favourite_list);
        ((TextView) findViewById(R.id.tv_title)).setText("收藏店铺");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("还没有收藏店铺");
        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new CommonAdapter<ShopModel>(this, R.layout.item_shop_list, shops) {
            @Override
            protected void convert(ViewHolder holder, ShopModel shopModel, int position) {
                holder.setText(R.id.tv_shop_name, shopModel.shop_name);
                // Skips loading when the shop has no image URL.
                if (!TextUtils.isEmpty(shopModel.image)) {
                    Picasso.with(ShopListActivity.this).load(shopModel.image).into((ImageView) holder.getView(R.id.iv_shop));
                }
            }
        });
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is used directly as an index into shops.
                ShopActivity.start(ShopListActivity.this, shops.get(position).shop_id);
            }
        });
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    /**
     * 从店铺页返回时可能已取消关注，每次回到本页都重新获取
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With no network it shows the toast and leaves the previous rows in place.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        // Runs on every resume, including the first, so onCreate loads nothing itself.
        HttpRequest.getRetrofit().getCollectShop(ToolUtils.getToken(), ToolUtils.getUid(), "1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.optString("errno").equals("0")) {
                            // Cleared only after a successful reply, so a failed refresh keeps the
                            // previous rows.
                            shops.clear();
                            JSONArray array = jsonObject.optJSONArray("data");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                shops.add(new ShopModel(array.optJSONObject(i)));
                            }
                            // The wrapper set on the view is the adapter told about the change.
                            lRecyclerViewAdapter.notifyDataSetChanged();
                            // Toggled after every successful load, so following a first shop hides
                            // the label and unfollowing the last one shows it again.
                            tv_empty.setVisibility(shops.size() == 0 ? View.VISIBLE : View.GONE);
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
}
