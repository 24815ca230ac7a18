/*
 * Binds a list of GoodModel entries as product cards in a two-column grid for a vlayout-based
 * recycler, showing hot flag, image, name, price with an optional struck-through price, and unit.
 * Tapping a card opens NormalGoodsDetailActivity with the item id. The cart icon, shown only when
 * the constructor flag allows it, either opens the login screen or calls justAddCart. justAddCart
 * enqueues a Retrofit add-to-cart request for quantity "1", guarded by the shared isJustBusy flag
 * so one request runs at a time, and posts EventBus events so cart views can refresh.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.fragment.ShopCarFragment;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.GoodModel;
import com.zendevo.tqmp.model.UpdateCartEvent;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendAdapter extends ListBaseAdapter<GoodModel> {

    private Context context;
    private static final String TAG = "RecommendAdapter";
    /**
     * Set once from the constructor; decides whether the cart icon is visible on every row.
     */
    private boolean justAddCart = true;
    /**
     * True while an add-to-cart request is in flight; every response path and the no-network
     * branch reset it to false.
     */
    boolean isJustBusy = false;

    public RecommendAdapter(Context context, boolean canJustadda) {
        super(context);
        this.context = context;
        this.justAddCart = canJustadda;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // With auto-expand off, a lone item in the last row keeps single-column width instead of
        // stretching.
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setHGap(2);
        gridLayoutHelper.setVGap(2);
        return gridLayoutHelper;
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_item_layout;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The model is captured as final so each listener created below acts on the item bound at
        // this position.
        final GoodModel goodModel = mDataList.get(position);
        holder.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detail = new Intent(context, NormalGoodsDetailActivity.class);
                detail.putExtra("goods", goodModel.id);
                context.startActivity(detail);
            }
        });

        // Requires is_hot to be non-null because equals is called on it; only the exact string "1"
        // shows the top flag.
        if (goodModel.is_hot.equals("1")) {
            holder.getView(R.id.tv_flag_top).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_flag_top).setVisibility(View.GONE);
        }
        // The bottom flag is hidden for every item in this adapter.
        holder.getView(R.id.tv_flag_bottom).setVisibility(View.GONE);
        Picasso.with(context).load(goodModel.images).into((ImageView) holder.getView(R.id.iv_goods));
        ((TextView) holder.getView(R.id.tv_desc)).setText(goodModel.name);

        final TextView tvOldPrice = (TextView) holder.getView(R.id.tv_price_old);
        // setFlags replaces all existing paint flags, leaving strike-through as the only one.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // is_crossed must also be non-null; with "1", a price of 9.9 and crossed_price 12.0 show
        // "¥9.9" plus a struck "¥12.0", otherwise only the current price shows.
        if (goodModel.price_system.is_crossed.equals("1")) {
            tvOldPrice.setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_price)).setText("¥" + goodModel.price_system.price);
            tvOldPrice.setText("¥" + goodModel.price_system.crossed_price);
        } else {
            tvOldPrice.setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_price)).setText("¥" + goodModel.price_system.price);
        }

        holder.getView(R.id.iv_add_to_cart).setVisibility(justAddCart?View.VISIBLE:View.GONE);
        // A click listener is attached only when the icon is visible and the item has a non-empty
        // id to send.
        if(holder.getView(R.id.iv_add_to_cart).getVisibility() == View.VISIBLE
                && goodModel != null && !TextUtils.isEmpty(goodModel.id)) {
            holder.getView(R.id.iv_add_to_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users go to account login instead of sending a request.
                    if (!CheckLogin.hasLogin()) {
                        Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                        intent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                        context.startActivity(intent);
                    } else {
                        justAddCart(goodModel.id);
                    }
                }
            });
        }

       // A non-empty unit shows both the separator view and the unit text; otherwise both are
       // hidden.
       if(!TextUtils.isEmpty(goodModel.unit)){
           holder.getView(R.id.tv_xianxian).setVisibility(View.VISIBLE);
           TextView tvUnit =  ((TextView) holder.getView(R.id.tv_unit));
           tvUnit.setVisibility(View.VISIBLE);
           tvUnit.setText(goodModel.unit);
       } else {
           holder.getView(R.id.tv_xianxian).setVisibility(View.GONE);
           holder.getView(R.id.tv_unit).setVisibility(View.GONE);
       }
    }

    public void justAddCart(String goodsId) {
        // Taps arriving while a request is pending are dropped.
        if (isJustBusy) return;
        if (TextUtils.isEmpty(goodsId)) return;
        if (ToolUtils.isNetworkConnected()) {
            isJustBusy = true;
            HttpRequest.getRetrofit().getAddCart(goodsId, "1", ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            // The cart-count event is posted for any non-null body before parsing,
                            // so the count refreshes even when the server reports failure.
                            EventBus.getDefault().post(new ShopCarFragment.UpdateShopCartCountEvent());
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v(TAG, "   加入购物车成功   " + jsonObject.toString());
                            // Success needs errno "0" and a non-empty data field; otherwise
                            // errdesc is shown if present, else a fixed failure message.
                            if (jsonObject.optString("errno").equals("0") && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                                ToolUtils.toast("加入购物车成功");
                                EventBus.getDefault().post(new UpdateCartEvent());
                            } else {
                                if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                                    ToolUtils.toast(jsonObject.optString("errdesc"));
                                } else {
                                    ToolUtils.toast("加入购物车失败");
                                }
                            }
                        } catch (JSONException | IOException e) {

                        } finally {
                            // Resets the busy flag even when parsing throws.
                            isJustBusy = false;
                        }
                    }
                    // Also covers a null response or body, where the try block never runs.
                    isJustBusy = false;

                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure clears the flag so later taps can retry.
                    isJustBusy = false;
                }
            });
        } else {
            // Without a network no request is made; only an error toast appears.
            ToolUtils.toastNetError();
            isJustBusy = false;
        }
    }


}
