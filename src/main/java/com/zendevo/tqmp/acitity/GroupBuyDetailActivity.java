/*
 * Fetches the group buy once on opening, using the stored token and the id from the intent. It
 * builds a GroupBuyDetailModel from the answer's data and fills every view in showData. Answers
 * that arrive while the screen is finishing are dropped.
 */
package com.zendevo.tqmp.acitity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.GroupBuyDetailModel;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 拼团详情 of the group buy whose id comes as the "goods" extra: the goods, the group price, how
 * many have joined (with their avatars) and when it ends.
 */
public class GroupBuyDetailActivity extends BaseActivity {

    /**
     * The group-buy id, passed under the "goods" key.
     */
    private String groupBuyId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_detail);
        groupBuyId = getIntent().getStringExtra("goods");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        HttpRequest.getRetrofit().groupBuyInfo(ToolUtils.getToken(), groupBuyId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The check also drops null bodies. It runs before parsing, so a closing screen
                // gets no view updates.
                if (response == null || response.body() == null || isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optString("errno").equals("0")) {
                        GroupBuyDetailModel model = new GroupBuyDetailModel(jsonObject.optJSONObject("data"));
                        showData(model);
                    } else if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                        ToolUtils.toast(jsonObject.optString("errdesc"));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToolUtils.toastNetError();
            }
        });
    }

    private void showData(GroupBuyDetailModel model) {
        // Picasso rejects an empty path with an exception, so the image load is skipped and
        // iv_goods keeps what the layout gave it.
        if (!TextUtils.isEmpty(model.good_info.img_list)) {
            Picasso.with(this).load(model.good_info.img_list).into((ImageView) findViewById(R.id.iv_goods));
        }
        ((TextView) findViewById(R.id.tv_name)).setText(model.good_info.name);
        ((TextView) findViewById(R.id.tv_sec_name)).setText(model.good_info.sec_name);
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + model.price);
        TextView oldPrice = (TextView) findViewById(R.id.tv_price_old);
        // The strike-through marks good_info.price as the former price, shown beside the group
        // price.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setText("¥" + model.good_info.price);
        ((TextView) findViewById(R.id.tv_status)).setText(ToolUtils.getGroupBuyStatusStr(model.process_status));
        ((TextView) findViewById(R.id.tv_group)).setText(model.min + "人成团 · 已有" + model.user_count + "人参团");
        ((TextView) findViewById(R.id.tv_time)).setText("结束时间：" + ToolUtils.convertTime2(model.end_time));
        LinearLayout ll_users = (LinearLayout) findViewById(R.id.ll_users);
        // Cleared first, so calling showData again replaces the avatars instead of adding a second
        // set of them.
        ll_users.removeAllViews();
        // Each avatar is a 36dp square with a 6dp gap on its right, and both sizes are converted
        // to pixels for the loop.
        int size = ToolUtils.dp2px(36);
        for (String avatar : model.user_info) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = ToolUtils.dp2px(6);
            ll_users.addView(imageView, params);
            // An empty avatar still gets its ImageView, which keeps one slot per participant, but
            // nothing is loaded into it because Picasso rejects empty paths.
            if (!TextUtils.isEmpty(avatar)) {
                Picasso.with(this).load(avatar).into(imageView);
            }
        }
    }
}
