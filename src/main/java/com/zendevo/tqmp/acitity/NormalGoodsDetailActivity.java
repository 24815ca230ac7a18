/*
 * Shows the detail screen for one purchasable item on top of BaseGoodsDetailActivity, supplying
 * its own info fragment and a bottom bar with cart, favourite, customer-service and purchase
 * actions. initData fetches the item by goodID and builds the GoodsDetailModel that almost every
 * other method reads, then refreshes the fragments, the favourite icon and the bottom bar. It runs
 * again on every resume after the first, and whenever the attribute window picks another variant.
 * The purchase buttons open ChooseGoodsAttrWindow; its callbacks update the cart badge and the
 * shared mCount, and for buy-now they request a pre-order and then open ConfirmOrderActivity. Most
 * actions need a login and otherwise open LoginRegisterActivity with "intercept" set.
 */
package com.zendevo.tqmp.acitity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.ApiUtils;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.ShopCarFragment;
import com.zendevo.tqmp.fragment.gooddetails.BaseInfoFragment;
import com.zendevo.tqmp.fragment.gooddetails.NormalGoodsInfoFragment;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.CouponInDialog;
import com.zendevo.tqmp.model.GoodFeatureModel;
import com.zendevo.tqmp.model.GoodsDetailModel;
import com.zendevo.tqmp.model.UpdateCartEvent;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.widget.ChooseGoodsAttrWindow;
import com.zendevo.tqmp.widget.GoodsParamsWindow;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NormalGoodsDetailActivity extends BaseGoodsDetailActivity {

    /**
     * Log tag of exactly 23 characters, which fits the tag length limit that older Android
     * releases enforce.
     */
    private static final String TAG = "NormalGoodsDetailActivi";
    private RelativeLayout rl_shop_car, rl_collect, rl_kefu;
    private TextView tv_buy_now, tv_add_shopcar, tv_collect, tv_qianggou_add, tv_qianggou_now,
            tv_qianggou_now_price, tv_qianggou_real_price;
    private TextView tv_shop_count;
    private ImageView iv_collect;
    /**
     * Records which of the two plain purchase buttons was tapped last. The window itself receives
     * that choice through the buyNow argument of showPopFormBottom.
     */
    private boolean isBuyNow = false;
    private RelativeLayout rl_qianggou_now;
    private RelativeLayout rl_qianggou_add;
    /**
     * False until the first onResume ends. The first resume therefore skips initData, and every
     * later resume refetches the item.
     */
    private Boolean isFirtStart = false;
    /**
     * Window attributes used to dim the activity to alpha 0.5 while a popup is open and to restore
     * it to 1 on dismiss. showPopFormBottom uses the value captured in initBottomView or at the
     * last dismiss, without reading it again.
     */
    private WindowManager.LayoutParams params;
    private ChooseGoodsAttrWindow chooseAttrWindow;
    /**
     * True while the attribute window is open, so another tap cannot stack a second window. The
     * window's dismiss listener clears it.
     */
    private boolean isShowAttr = false;
    /**
     * True while the parameters window is open. It is cleared in that window's dismiss listener.
     */
    private boolean isShowParam = false;
    /**
     * Null until the first successful initData. Each successful fetch replaces it with a new
     * instance.
     */
    private GoodsDetailModel goodsDetailModel;
    /**
     * Prevents overlapping getGoodsInfo requests. It is set just before the request is enqueued
     * and cleared at the end of onResponse and in onFailure.
     */
    private boolean isBusy = false;
    /**
     * Read from preferences once, in initBottomView. It supplies the nickname and avatar sent to
     * the customer-service session and may be null.
     */
    private UserInfo localUserInfo;

    @Override
    public void initID() {
        // Without a "goods" extra, goodID keeps whatever value it already holds.
        if (getIntent() != null && getIntent().hasExtra("goods")) {
            goodID = getIntent().getStringExtra("goods");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only flips the flag. For example, returning from the login or cart
        // screen resumes a second time and reloads the item, so the favourite state and prices are
        // fetched fresh.
        if (isFirtStart) {
            initData();
        }
        isFirtStart = true;
    }

    @Override
    public void initInfoFragment() {
        // Fills the base class's goodsInfoFragment. The later instanceof checks against
        // NormalGoodsInfoFragment depend on this concrete type.
        goodsInfoFragment = new NormalGoodsInfoFragment();
    }

    @Override
    public void initBottomView() {
        // The bar is built only when the base layout provides ll_bottom. Otherwise none of the
        // bottom views or params are assigned.
        if (ll_bottom != null) {
            params = getWindow().getAttributes();
            // The bar is inflated with no parent; its layout parameters come from the addView call
            // below.
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.normal_goods_detail_bottom_layout, null);
            rl_shop_car = (RelativeLayout) view.findViewById(R.id.rl_shop_car);
            rl_collect = (RelativeLayout) view.findViewById(R.id.rl_collect);
            rl_kefu = (RelativeLayout) view.findViewById(R.id.rl_kefu);
            tv_buy_now = (TextView) view.findViewById(R.id.tv_buy_now);
            tv_add_shopcar = (TextView) view.findViewById(R.id.tv_add_shopcar);
            tv_shop_count = (TextView) view.findViewById(R.id.tv_shop_count);
            iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
            tv_collect = (TextView) view.findViewById(R.id.tv_collect);
            rl_qianggou_now = (RelativeLayout) view.findViewById(R.id.rl_qianggou_now);
            rl_qianggou_add = (RelativeLayout) view.findViewById(R.id.rl_qianggou_add);
            tv_qianggou_real_price = (TextView) view.findViewById(R.id.tv_qianggou_real_price);
            tv_qianggou_add = (TextView) view.findViewById(R.id.tv_qianggou_add);
            tv_qianggou_now = (TextView) view.findViewById(R.id.tv_qianggou_now);
            tv_qianggou_now_price = (TextView) view.findViewById(R.id.tv_qianggou_now_price);
            // Listeners are attached right after every view is found. initListener would fail with
            // a null view if any of these ids were missing from the layout.
            initListener();
            // Clears any earlier content so that repeated calls leave a single bar.
            ll_bottom.removeAllViews();
            // The bar is full width and 50dp high, converted to pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToolUtils.dp2px(50));
            ll_bottom.addView(view, layoutParams);
            ZendevoPreferences pref = new ZendevoPreferences(AppDelegate.getAppContext());
            localUserInfo = ToolUtils.getUserInfo(pref);
        }
    }

    private void initListener() {
        rl_shop_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the cart as an in-app web page. Everyone else goes to login
                // with "intercept" set, the same fallback most buttons here use.
                if (CheckLogin.hasLogin()) {
                    WebviewDelegate.startWebViewActivty(context, "tqmp://cart", null);
                } else {
                    Intent intent = new Intent(context, LoginRegisterActivity.class);
                    intent.putExtra("intercept", true);
                    startActivity(intent);
                }
            }
        });
        rl_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the customer-service SDK reports it is unavailable, the tap does nothing.
                if (Unicorn.isServiceAvailable()) {
                    YSFUserInfo userInfo = new YSFUserInfo();
                    userInfo.userId = ToolUtils.getUid();
                    // Builds the SDK's user data as an array of key/value objects. Entries
                    // carrying "hidden" true have no value.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("key", "real_name");
                        // A missing user or nickname falls back to an empty string.
                        jsonObject.put("value", localUserInfo == null || localUserInfo.nickname == null ? "" : localUserInfo.nickname);
                        jsonArray.put(jsonObject);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("key", "mobile_phone");
                        jsonObject1.put("hidden", true);
                        jsonArray.put(jsonObject1);
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("key", "avatar");
                        jsonObject2.put("value", localUserInfo == null ? "" : localUserInfo.avatar);
                        jsonArray.put(jsonObject2);
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("key", "mobile_phone");
                        jsonObject3.put("hidden", true);
                        jsonArray.put(jsonObject3);
                    } catch (JSONException e) {
                    }
                    userInfo.data = jsonArray.toString();
                    // A guest registers no identity.
                    Unicorn.setUserInfo(TextUtils.isEmpty(userInfo.userId) ? null : userInfo);
                    // The title starts as a generic product-details label and becomes the item
                    // name once the model has loaded. The source URL stays empty until the model
                    // has an id.
                    String title="商品详情";
                    String url="";
                    if (goodsDetailModel!=null){
                        if (!TextUtils.isEmpty(goodsDetailModel.name)){
                            title=goodsDetailModel.name;
                        }
                       if (!TextUtils.isEmpty(goodsDetailModel.id)){
                           url="http://shop.example/wx.php/About/app_good_detail?gid="+goodsDetailModel.id;
                       }
                    }
                    // The consult source carries the page title and the item URL, and its first
                    // argument is an empty string.
                    ConsultSource source = new ConsultSource("", title,  url);
                    Unicorn.openServiceActivity(context, title, source);
                }
            }
        });
        rl_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckLogin.hasLogin()) {
                    // Acts only when the model has a non-empty is_collection. A value of "1"
                    // removes the favourite, any other value adds it, and with no model loaded the
                    // tap is ignored.
                    if (goodsDetailModel != null && !TextUtils.isEmpty(goodsDetailModel.is_collection)) {
                        if (goodsDetailModel.is_collection.equals("1")) {
                            deleteCollection();
                        } else {
                            addCollection();
                        }
                    }
                } else {
                    Intent intent = new Intent(context, LoginRegisterActivity.class);
                    intent.putExtra("intercept", true);
                    startActivity(intent);
                }
            }
        });
        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckLogin.hasLogin()) {
                    // Plain buy-now opens the attribute window in buy mode with isQiangGou false.
                    isBuyNow = true;
                    showPopFormBottom(true);
                } else {
                    Intent intent = new Intent(context, LoginRegisterActivity.class);
                    intent.putExtra("intercept", true);
                    startActivity(intent);
                }
            }
        });
        rl_qianggou_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckLogin.hasLogin()) {
                    // The flash-sale buttons pass isQiangGou true. The window then receives false
                    // as its third argument, and the flag travels on to the pre-order.
                    showPopFormBottom(true, true);
                } else {
                    Intent intent = new Intent(context, LoginRegisterActivity.class);
                    intent.putExtra("intercept", true);
                    startActivity(intent);
                }
            }
        });
        tv_add_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckLogin.hasLogin()) {
                    // Add-to-cart opens the same window with buyNow false.
                    isBuyNow = false;
                    showPopFormBottom(false);
                } else {
                    Intent intent = new Intent(context, LoginRegisterActivity.class);
                    intent.putExtra("intercept", true);
                    startActivity(intent);
                }
            }
        });
        rl_qianggou_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckLogin.hasLogin()) {
                    showPopFormBottom(false, true);
                } else {
                    Intent intent = new Intent(context, LoginRegisterActivity.class);
                    intent.putExtra("intercept", true);
                    startActivity(intent);
                }
            }
        });
    }

    private void initBottomLayout() {
        // The flash-sale pair replaces the plain buttons only when has_activity is "1", activity
        // is non-null and status is "1". Any other combination shows the plain buttons.
        if (goodsDetailModel != null && goodsDetailModel.has_activity.equals("1") && goodsDetailModel.activity != null && goodsDetailModel.status.equals("1")) {
            rl_qianggou_add.setVisibility(View.VISIBLE);
            rl_qianggou_now.setVisibility(View.VISIBLE);
            tv_buy_now.setVisibility(View.GONE);
            tv_add_shopcar.setVisibility(View.GONE);
            if (tv_qianggou_real_price != null && goodsDetailModel != null && goodsDetailModel.price_system != null) {
                // The model's price holds an amount in hundredths, for example "1999" becomes
                // 19.99 and is shown as "¥19.99". The flash-sale price below is shown exactly as
                // the server sent it.
                String price = String.format("%.2f", Double.parseDouble(goodsDetailModel.price) / 100);
                tv_qianggou_real_price.setText("¥" + price);
            }
            if (tv_qianggou_now_price != null && goodsDetailModel != null && goodsDetailModel.price_system != null) {
                tv_qianggou_now_price.setText("¥" + goodsDetailModel.price_system.price);
            }
        } else {
            rl_qianggou_add.setVisibility(View.GONE);
            rl_qianggou_now.setVisibility(View.GONE);
            tv_buy_now.setVisibility(View.VISIBLE);
            tv_add_shopcar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the latest fetched model, or null before the first successful load.
     */
    public GoodsDetailModel getGoodsDetailModel() {
        return goodsDetailModel;
    }

    /*
    * 展示选择框*/
    public void showPopFormBottom(final boolean buyNow, final boolean isQiangGou) {
        // The window opens only when none is already showing.
        if (!isShowAttr) {
            isShowAttr = true;
            // The window starts at the current mCount and gets the live model. The buyNow flag
            // decides whether confirming adds the item to the cart or buys it at once.
            chooseAttrWindow = new ChooseGoodsAttrWindow(this, mCount, !isQiangGou, goodsDetailModel, new ChooseGoodsAttrWindow.onAddCartSuccess() {
                @Override
                public void onAddCartSuccess(int count) {
                    // The cart badge shows the count when it is positive and is hidden at zero or
                    // below.
                    if (count > 0) {
                        tv_shop_count.setVisibility(View.VISIBLE);
                        tv_shop_count.setText("" + count);
                    } else {
                        tv_shop_count.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPriceUpdate(GoodsDetailModel.price_system price_system) {
                    // A price change from the window is passed to the info fragment only when it
                    // is a NormalGoodsInfoFragment.
                    if (goodsInfoFragment instanceof NormalGoodsInfoFragment) {
                        ((NormalGoodsInfoFragment) goodsInfoFragment).onPriceUpdate(price_system);
                    }
                }

                @Override
                public void onBuyNow(String goodID, int count) {
                    if (count > 0) {
                        tv_shop_count.setVisibility(View.VISIBLE);
                        tv_shop_count.setText("" + count);
                    } else {
                        tv_shop_count.setVisibility(View.GONE);
                    }
                    // Buy-now first updates the badge, then asks the server for a pre-order with
                    // the chosen variant id and count.
                    bugNow(count, isQiangGou, goodID);
                }
            }, buyNow);
            chooseAttrWindow.setAttrSelectedListener(new ChooseGoodsAttrWindow.AttrSelectedListener() {
                @Override
                public void onSelected(String goodID) {
                    // Choosing another variant switches goodID and refetches, which replaces
                    // goodsDetailModel and redraws the screen.
                    NormalGoodsDetailActivity.this.goodID = goodID;
                    initData();
                }
            });
            chooseAttrWindow.setAmountChangedListener(new ChooseGoodsAttrWindow.AmountChangedListener() {
                @Override
                public void onChanged(int count) {
                    // The quantity is kept in mCount so the next window opens at the same amount,
                    // and it is mirrored into the info fragment.
                    mCount = count;
                    if (goodsInfoFragment instanceof NormalGoodsInfoFragment) {
                        ((NormalGoodsInfoFragment) goodsInfoFragment).updateCount(count);
                    }
                }
            });
            chooseAttrWindow.showAtLocation((View) findViewById(R.id.ll_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the activity behind the window. This uses the params object captured earlier.
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            chooseAttrWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowAttr = false;
                    // Reads the attributes again before restoring full opacity, so any other
                    // attribute changes made since are not overwritten.
                    params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }
    }

    public void showPopFormBottom(final boolean buyNow) {
        // Opens the regular, non-flash-sale window.
        showPopFormBottom(buyNow, false);
    }

    private void addCollection() {
        // When offline it returns silently, unlike initData, which shows a network toast.
        if (!ToolUtils.isNetworkConnected()) {
            return;
        }
        // Sends the requested goodID, which is not necessarily goodsDetailModel.id.
        HttpRequest.getRetrofit().addCollection(goodID, ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        // An errno of "0" counts as success. updateCollectonIcon(true) changes
                        // both the icon and the model flag, so the next tap removes the favourite.
                        if (jsonObject.optString("errno").equals("0")) {
                            ToolUtils.toast("收藏成功");
                            updateCollectonIcon(true);
                        } else {
                            // Any other errno shows the server's errdesc.
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException | IOException e) {
                    }
                }
            }

            // Transport failures are ignored and the icon stays as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void deleteCollection() {
        if (!ToolUtils.isNetworkConnected()) {
            return;
        }
        HttpRequest.getRetrofit().deleteCollection(goodID, ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        // Only errno "0" changes anything here. Other results show no message,
                        // unlike addCollection.
                        if (jsonObject.optString("errno").equals("0")) {
                            ToolUtils.toast("取消收藏成功");
                            updateCollectonIcon(false);
                        }
                    } catch (JSONException | IOException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Requests a pre-order for the variant id and count, sending the count as a string. On errno
     * "0" the response's data field is the order id passed to ConfirmOrderActivity, together with
     * the flash-sale flag and pre_order set to true.
     */
    private void bugNow(int count, final boolean isQiangGou, String goodID) {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().prepareOrder("android", ToolUtils.getToken(), ToolUtils.getUid(), goodID, count + "").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v(TAG, "  order buy now ->" + jsonObject.toString());
                            if (jsonObject.optString("errno").equals("0")) {
                                Intent intent = new Intent(NormalGoodsDetailActivity.this.context, ConfirmOrderActivity.class);
                                intent.putExtra("order_id", jsonObject.optString("data"));
                                intent.putExtra("qianggou", isQiangGou);
                                intent.putExtra("pre_order", true);
                                NormalGoodsDetailActivity.this.context.startActivity(intent);
                            } else
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception eee) {
                            // Any other exception thrown while handling the response is logged
                            // rather than allowed to escape the callback.
                            Log.v(TAG, "  eee->  " + eee.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure shows a generic order-creation failure toast.
                    ToolUtils.toast("生成订单失败");
                }
            });
        } else {
            // When offline no request is sent and a network error toast appears.
            ToolUtils.toastNetError();
        }
    }

    private void updateCollectonIcon(boolean isCollected) {
        if (isCollected) {
            iv_collect.setImageResource(R.drawable.collect_icon);
            tv_collect.setText("已收藏");
        } else {
            iv_collect.setImageResource(R.drawable.user_icon_collect);
            tv_collect.setText("收藏");
        }
        // The model flag changes only if it already held a value, for example "0" becomes "1"
        // after adding. A null or empty flag is left alone.
        if (goodsDetailModel != null && !TextUtils.isEmpty(goodsDetailModel.is_collection)) {
            goodsDetailModel.is_collection = isCollected ? "1" : "0";
        }
    }

    /*
    商品参数窗口
     */
    public void showParamWindow() {
        // Does nothing while a parameters window is open, before the model loads, or when the item
        // has no parameters.
        if (isShowParam || goodsDetailModel == null) {
            return;
        } else {
            if (goodsDetailModel.product_params == null || goodsDetailModel.product_params.size() == 0)
                return;
            isShowParam = true;
            GoodsParamsWindow goodParaWindow = new GoodsParamsWindow(NormalGoodsDetailActivity.this, goodsDetailModel.product_params);
            goodParaWindow.showAtLocation((View) findViewById(R.id.ll_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Reads fresh attributes before dimming, because params may be stale after earlier
            // dismissals.
            params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            goodParaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowParam = false;
                    params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }
    }

    /*
     * 展示优惠券
     * */
    Dialog couponDialog;

    public void showCouponDialog() {
        // Needs a loaded model with a shop that has a coupon list. Otherwise the call does
        // nothing.
        if (goodsDetailModel != null && goodsDetailModel.mShopMode != null && goodsDetailModel.mShopMode.coupons != null) {

            final List<CouponInDialog> coupons = new ArrayList<>();
            // The adapter gets its own list filled with the model's coupon objects, so setCan_get
            // below changes those shared objects.
            coupons.addAll(goodsDetailModel.mShopMode.coupons);
            // One dialog is created and reused. Its content view and adapter are rebuilt on every
            // open while it is not showing.
            if (couponDialog == null) {
                couponDialog = new Dialog(context, R.style.common_dialog);
            }
            if (!couponDialog.isShowing()) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_recyclerview, null);
                couponDialog.setContentView(contentView);
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                CommonAdapter<CouponInDialog> adapter = new CommonAdapter<CouponInDialog>(context, R.layout.item_coupon_dialog, coupons) {
                    @Override
                    protected void convert(ViewHolder holder, final CouponInDialog coupon, final int position) {
                        TextView priceTv = holder.getView(R.id.tv_price);
                        priceTv.setText(coupon.getShowPrice());
                        TextView descTv = holder.getView(R.id.tv_desc);
                        descTv.setText(coupon.getShowCondition());
                        TextView dataTv = holder.getView(R.id.tv_date);
                        dataTv.setText(coupon.getTime_str());
                        TextView getTv = holder.getView(R.id.btn_get);
                        ((TextView) holder.getView(R.id.tv_shop_name)).setText("店铺：" + coupon.getSeller_name());
                        // A can_get of "0" means the coupon is already claimed, shown with a plain
                        // border and black text. Any other value shows a red claim button.
                        if (coupon.getCan_get().equals("0")) {
                            getTv.setBackgroundResource(R.drawable.bg_corner_border);
                            getTv.setTextColor(context.getResources().getColor(R.color.textColor_black));
                            getTv.setText("已领取");
                        } else {
                            getTv.setText("领取");
                            getTv.setTextColor(context.getResources().getColor(R.color.md_red_500));
                            getTv.setBackgroundResource(R.drawable.bg_border);
                        }
                        getTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a claimed coupon only shows a toast.
                                if (coupon.getCan_get().equals("0")) {
                                    ToolUtils.toast("不能领取更多了哦，贪心会长胖哦，快去看看别的券吧");
                                } else {
                                    if (CheckLogin.hasLogin()) {
                                        // The row is marked as claimed and redrawn right after the
                                        // claim request is sent, without waiting for its result.
                                        ApiUtils.getCoupon(coupons.get(position).getId());
                                        coupon.setCan_get("0");
                                        notifyItemChanged(position);
                                    } else {
                                        Intent intent = new Intent(NormalGoodsDetailActivity.this, LoginRegisterActivity.class);
                                        intent.putExtra("intercept", true);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                };
                recyclerView.setAdapter(adapter);
                // Hides the header title and description of the shared coupon layout.
                contentView.findViewById(R.id.tv_name).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        couponDialog.dismiss();
                    }
                });
                couponDialog.show();
                // After showing, the dialog window is made full width and anchored to the bottom.
                // Its decor padding is removed so the content reaches the screen edges.
                Window window = couponDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    public void gotoComments() {
        // Smoothly scrolls the pager to its third page, index 2.
        vp_content.setCurrentItem(2, true);
    }

    Dialog featureDialog;

    public void showFeatureDialog() {
        // Uses the same reusable-dialog pattern and layout as showCouponDialog, listing the item's
        // features.
        if (goodsDetailModel != null && goodsDetailModel.features != null) {

            final List<GoodFeatureModel> features = new ArrayList<>();
            features.addAll(goodsDetailModel.features);
            if (featureDialog == null) {
                featureDialog = new Dialog(context, R.style.common_dialog);
            }
            if (!featureDialog.isShowing()) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_recyclerview, null);
                featureDialog.setContentView(contentView);
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                CommonAdapter<GoodFeatureModel> adapter = new CommonAdapter<GoodFeatureModel>(context, R.layout.item_feature_in_good, features) {
                    @Override
                    protected void convert(ViewHolder holder, final GoodFeatureModel feature, final int position) {
                        TextView descTv = holder.getView(R.id.tv_desc);
                        // A feature's name goes into tv_desc and its description into tv_name.
                        descTv.setText(feature.getName());
                        TextView dataTv = holder.getView(R.id.tv_name);
                        dataTv.setText(feature.getDesc());
                    }
                };
                recyclerView.setAdapter(adapter);
                contentView.findViewById(R.id.tv_name).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        featureDialog.dismiss();
                    }
                });
                featureDialog.show();
                Window window = featureDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    /*
 * 获取商品ID
 * */
    @Override
    public String getID() {
        // Returns the loaded model's id rather than goodID, so it is null until the first
        // successful fetch.
        return goodsDetailModel != null ? goodsDetailModel.id : null;
    }

    @Override
    public void initData() {
        // A load already in flight swallows this call. The refetch it would have made is not
        // queued.
        if (isBusy) {
            return;
        }
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        isBusy = true;
        HttpRequest.getRetrofit().getGoodsInfo(goodID, ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("zdxdeeeeee", "  detail ->  " + jsonObject.toString());
                        if (jsonObject.optString("errno").equals("0")) {
                            // The model is built from the data object and the response's server
                            // timestamp.
                            goodsDetailModel = new GoodsDetailModel(jsonObject.optJSONObject("data"), jsonObject.optLong("timestamp"));
                            // The info, detail and comment fragments get their getGoodsDetailModel
                            // calls only after the field has been replaced, so they see the new
                            // model.
                            if (goodsInfoFragment instanceof BaseInfoFragment) {
                                ((BaseInfoFragment) goodsInfoFragment).getGoodsDetailModel();
                            }
                            goodsDetailFragment.getGoodsDetailModel();
                            goodsCommentFragment.getGoodsDetailModel();
                            // A successful load shows the content and bottom bar and hides the
                            // empty view.
                            ll_empty.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.VISIBLE);
                            vp_content.setVisibility(View.VISIBLE);
                            // Syncs the favourite icon and label with the server's is_collection.
                            if (goodsDetailModel != null && goodsDetailModel.is_collection != null) {
                                updateCollectonIcon(goodsDetailModel.is_collection.equals("1"));
                            }
                            initBottomLayout();
                            // The share image is the first image's resource name, or an empty
                            // string when the item has no images.
                            String image = "";
                            if (goodsDetailModel.images.size() != 0) {
                                image = goodsDetailModel.images.get(0).resource_name;
                            }
                            initShareInfo(goodsDetailModel.sec_name,goodsDetailModel.name,image);

                        } else if(!TextUtils.isEmpty(jsonObject.optString("errno"))
                                &&!TextUtils.isEmpty(jsonObject.optString("errdesc"))){
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                            finish();
                        }
                    } catch (JSONException e) {
                        // Parse errors clear the busy flag here and again at the end of
                        // onResponse.
                        isBusy = false;
                        e.printStackTrace();
                    } catch (IOException e) {
                        isBusy = false;
                        e.printStackTrace();
                    }
                }
                // Reached on every return from onResponse, including a null body, so the next load
                // is never blocked.
                isBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure swaps the content and bottom bar for the empty view.
                ll_empty.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                vp_content.setVisibility(View.GONE);
                isBusy = false;
            }
        });
    }

    /*
    *将商品加入购物车
    * */
    private boolean isAddCartBusy = false;

    private void addToShopCar() {

        // isAddCartBusy guards this request the same way isBusy guards initData. It is cleared on every
        // exit of onResponse and in onFailure.
        if (isAddCartBusy) {
            return;
        }
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        isAddCartBusy = true;
        // Adds a quantity of "1" for the loaded model's id. goodsDetailModel must be loaded before
        // this is called.
        HttpRequest.getRetrofit().getAddCart(goodsDetailModel.id, "1", ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        // The cart-count update event is posted as soon as a body arrives, before
                        // the result is parsed.
                        EventBus.getDefault().post(new ShopCarFragment.UpdateShopCartCountEvent());
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v(TAG, "   加入购物车成功   " + jsonObject.toString());
                        // Success needs errno "0" and a non-empty data field.
                        if (jsonObject.optString("errno").equals("0") && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                            ToolUtils.toast("加入购物车成功");
                            EventBus.getDefault().post(new UpdateCartEvent());
                            tv_shop_count.setVisibility(View.VISIBLE);
                            // The badge goes up by one from its shown value: "3" becomes "4", and
                            // an empty badge becomes "1". A shown "0" is not increased and stays
                            // "0".
                            String count = tv_shop_count.getText().toString();
                            if (!TextUtils.isEmpty(count)) {
                                int c = Integer.parseInt(count);
                                if (c > 0) {
                                    c++;
                                }
                                tv_shop_count.setText("" + c);
                            } else {
                                tv_shop_count.setText("1");
                            }
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {
                        isAddCartBusy = false;
                    } catch (IOException e) {
                        isAddCartBusy = false;
                    }
                }
                isAddCartBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isAddCartBusy = false;
            }
        });
    }
}
