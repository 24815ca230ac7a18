/*
 * Shows one tab of the user's discount coupons: the ones still available ("av"), "used" or
 * "expire", or, when an order id is passed in, the coupons that order can use, with one of them
 * selectable. The view is built in onCreateView, the adapter is wrapped in init, and updateData
 * fetches the list, or getAVCoupons in order mode. Both refill the shared mModelList, toggle the
 * empty-state image, hand the count to UpdateTitleCallback and redraw through mLoadMoreWrapper.
 * exchangeDiscount redeems a typed code and, on success, asks the callback to reload every tab.
 * The flags isUpdate and isExchange keep at most one list request and one redeem request in
 * flight.
 */
package com.zendevo.tqmp.fragment.discount;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.DiscountModel;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscountFragment extends Fragment {

    private TextView tv_search;
    private EditText et_search;
    /**
     * Set by the owner; every use is null-checked, so a fragment without it still loads but
     * reports no counts and cannot refresh other tabs.
     */
    private UpdateTitleCallback mUpdateTitleCallback;
    /**
     * Backing list handed to the adapter in init; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<DiscountModel> mModelList = new ArrayList<>();
    private RecyclerView rv_discount;
    /**
     * One of "av", "used" or "expire", read from STYLE_PARAM; it picks both the server query and
     * the row styling in convert.
     */
    public String mStyle = "";
    private LoadMoreWrapper mLoadMoreWrapper;
    private EmptyWrapper mEmptyWrapper;
    private View mFooterView;
    private ImageView iv_no_data;
    private ZendevoPreferences zendevoPreferences;
    private CommonAdapter<DiscountModel> mAdapter;
    /**
     * Non-empty only when opened for an order; it switches loading to getAVCoupons, hides the
     * search bar and turns rows into a single-choice picker.
     */
    private String order_id = "";
    /**
     * Id of the coupon currently chosen for the order, seeded from the "coupon_id" argument and ""
     * when none is chosen.
     */
    public String the_coupon_id = "";
    private ProgressDialog dialog;

    public static final String STYLE_PARAM = "style_param";
    /**
     * True while a redeem request is pending; every exit path of exchangeDiscount and its
     * callbacks resets it.
     */
    private Boolean isExchange = false;
    public static final String IS_CHECK = "is_check";

    public void setUpdateTitleCallback(UpdateTitleCallback updateTitleCallback) {
        mUpdateTitleCallback = updateTitleCallback;
    }

    public interface UpdateTitleCallback {
        void updateTitle(int size, String style);

        void updateAllData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the tab appears, even though the page has a text field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        dialog=new ProgressDialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discount_fragment, container, false);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        et_search = (EditText) view.findViewById(R.id.et_search);
        rv_discount = (RecyclerView) view.findViewById(R.id.rv_discount);
        rv_discount.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments() is not null-checked here, so the fragment must be created with an
        // arguments bundle.
        mStyle = getArguments().getString(STYLE_PARAM);
        try {
            // Either key may be absent, leaving null; TextUtils.isEmpty treats null as empty, so
            // the checks below still work.
            order_id = getArguments().getString("order_id");
            the_coupon_id = getArguments().getString("coupon_id");
        } catch (Exception e) {
        }
        // An order-mode fragment opened without a style behaves as the available tab.
        if (mStyle == null && !TextUtils.isEmpty(order_id)) {
            mStyle = "av";
        }
        if(!TextUtils.isEmpty(order_id)){
            view.findViewById(R.id.search).setVisibility(View.GONE);
        }
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDiscount();
            }
        });

        // Inflated without a parent; it is attached only as the wrapper's loading footer during a
        // list request.
        mFooterView = inflater.inflate(R.layout.default_loading, null);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        // init must run before updateData, which dereferences mLoadMoreWrapper.
        init();
        updateData();
        return view;
    }

    /**
     * Redeems the code in et_search. The isExchange guard drops taps while a request is pending,
     * and the flag is cleared on no network, on an empty code and in every callback path.
     */
    private void exchangeDiscount() {
        if (!isExchange) {
            isExchange = true;
            if (!ToolUtils.isNetworkConnected()) {
                isExchange = false;
                return;
            }
            String code = et_search.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToolUtils.toast("兑换码不能为空");
                isExchange = false;
                return;
            }
            HttpRequest.getRetrofit().exchangeDiscount(ToolUtils.getUid(), ToolUtils.getToken(), code).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null body leaves nothing to parse; the flag is reset so the user can try
                    // again.
                    if (response == null || response.body() == null) {
                        isExchange = false;
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("devregister", "   duihuan ->    " + jsonObject.toString());
                        // Success needs errno "0" and a data key; errno "0" without data shows
                        // nothing and triggers no reload.
                        if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                            if (jsonObject.has("data")) {
                                ToolUtils.toast("兑换成功");
                                if (mUpdateTitleCallback != null) {
                                    // Triggers a reload of all tabs, because a newly redeemed
                                    // coupon changes the count on the available tab.
                                    mUpdateTitleCallback.updateAllData();
                                }
                            }
                        } else {
                            // getString throws JSONException when errdesc is absent; that lands in
                            // the catch below, so no toast is shown in that case.
                            if (!TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                ToolUtils.toast(jsonObject.getString("errdesc"));
                            } else {
                                ToolUtils.toast("兑换失败");
                            }
                        }
                    } catch (JSONException e) {
                        return;
                    } catch (IOException e) {
                        return;
                    } finally {
                        // finally also runs after the returns in the catch blocks, so the flag is
                        // cleared on parse errors too.
                        isExchange = false;
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    isExchange = false;
                }
            });
        }
    }

    /**
     * Builds the row adapter over mModelList and wraps it in a LoadMoreWrapper. All later
     * notifications go through the wrapper so its footer row stays in step with the data.
     */
    private void init() {
        mAdapter = new CommonAdapter<DiscountModel>(getContext(), R.layout.discount_item, mModelList) {
            @Override
            protected void convert(ViewHolder holder, final DiscountModel discountModel, int position) {
                String name = "";
                // Type "1" gets the flat-discount label and "2" the threshold label; any other
                // type leaves the label blank.
                if (discountModel.type.equals("1")) {
                    name = "立减券";
                } else if (discountModel.type.equals("2")) {
                    name = "满减券";
                }

                String conStr;
                // Drops a trailing ".00" so whole amounts show without decimals: "5.00" (length 4)
                // becomes "5", while "5.50" is kept. The length check stops ".00" alone from
                // becoming "".
                if (!TextUtils.isEmpty(discountModel.price) && discountModel.price.length() > 3
                        && discountModel.price.endsWith(".00")) {
                    conStr = discountModel.price.substring(0, discountModel.price.length() - 3);
                } else {
                    conStr = discountModel.price;
                }
                ((TextView) holder.getView(R.id.tv_price)).setText(conStr);

                String con;
                // Any type other than "1", including unknown ones, is worded as a threshold
                // discount using conditions.
                if (discountModel.type.equals("1")) {
                    con = "立减" + conStr + "元";
                } else {
                    con = "满" + discountModel.conditions + "元减" + conStr + "元";
                }

                ((TextView) holder.getView(R.id.tv_name)).setText(name);
                ((TextView) holder.getView(R.id.tv_desc)).setText(discountModel.coupon_name);
                ((TextView) holder.getView(R.id.tv_desc_)).setText("" + con);
                ((TextView) holder.getView(R.id.tv_shop_name)).setText("店铺：" + discountModel.seller_name);
                Log.v("devregister", "  now   -> " + System.currentTimeMillis());
                ((TextView) holder.getView(R.id.tv_dateline)).setText(convertTime(Long.parseLong(discountModel.start_time) * 1000) + "-" + convertTime(Long.parseLong(discountModel.end_time) * 1000));
                // "av".equals is written so a null mStyle cannot throw on this first check.
                if ("av".equals(mStyle)) {
                    //未使用
                    holder.getView(R.id.rl_price).setBackgroundColor(getResources().getColor(R.color.main_color));
                    ((TextView) holder.getView(R.id.tv_use)).setTextColor(Color.parseColor("#FFFFFF"));
                    ((TextView) holder.getView(R.id.tv_use)).setText("立即使用");
                    final boolean isCheck;
                    // unix_time is the server timestamp copied onto each model at load, so
                    // validity follows the server clock, not the device's. A coupon is usable only
                    // when start_time <= unix_time <= end_time; outside that window neither the
                    // checkbox nor the use button is shown.
                    if (Long.parseLong(discountModel.unix_time) < Long.parseLong(discountModel.start_time) ||
                            Long.parseLong(discountModel.unix_time) > Long.parseLong(discountModel.end_time)) {
                        holder.getView(R.id.cb_check).setVisibility(View.GONE);
                        holder.getView(R.id.tv_use).setVisibility(View.GONE);
                    } else {
                        // Inside the window, order mode shows the checkbox for picking, while the
                        // plain list shows the button that opens the home page.
                        if (!TextUtils.isEmpty(order_id)) {
                            holder.getView(R.id.cb_check).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tv_use).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.cb_check).setVisibility(View.GONE);
                            holder.getView(R.id.tv_use).setVisibility(View.VISIBLE);
                        }
                    }
                    if (!TextUtils.isEmpty(order_id)) {
                        // The checkbox's enabled state marks the selected row: only the row whose
                        // id equals the_coupon_id is enabled, and every other row is disabled on
                        // rebind.
                        isCheck = discountModel.id.equals(the_coupon_id);
                        ((TextView) holder.getView(R.id.cb_check)).setEnabled(isCheck);
                    }
                    if (!TextUtils.isEmpty(order_id)) {
                        //订单进来的页面
                        holder.getView(R.id.layout_main_ad).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selecting a row stores its id and redraws through the wrapper.
                                // Every row rebinds, so the previous selection is cleared. Tapping
                                // the selected row again clears it: no coupon for the order.
                                the_coupon_id = discountModel.id.equals(the_coupon_id) ? "" : discountModel.id;
                                mLoadMoreWrapper.notifyDataSetChanged();
                            }
                        });

                    }
                    // Opens the app's home page in the web view so the user can go and spend the
                    // coupon.
                    holder.getView(R.id.tv_use).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebviewDelegate.startWebViewActivty(getContext(), "tqmp://index", null);

                        }
                    });
                } else if (mStyle.equals("expire")) {
                    //已过期

                    holder.getView(R.id.rl_price).setBackgroundColor(Color.parseColor("#AAAAAA"));
                    ((TextView) holder.getView(R.id.tv_use)).setText("已过期");
                    ((TextView) holder.getView(R.id.tv_use)).setTextColor(Color.BLACK);
                    holder.getView(R.id.tv_use).setBackgroundResource(R.drawable.input_bg_transparent);
                } else if (mStyle.equals("used")) {
                    //已使用
                    ((TextView) holder.getView(R.id.tv_use)).setTextColor(Color.BLACK);
                    ((TextView) holder.getView(R.id.tv_use)).setText("已使用");
                    holder.getView(R.id.tv_use).setBackgroundResource(R.drawable.input_bg_transparent);
                }

            }
        };
        mLoadMoreWrapper = new LoadMoreWrapper<>(mAdapter);

        rv_discount.setAdapter(mLoadMoreWrapper);
    }

    /**
     * Formats epoch milliseconds as year.month.day in the device's default time zone; returns ""
     * if formatting throws.
     */
    private String convertTime(long mill) {
        Date date = new Date(mill);
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            time = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * True while a list request is pending; it stops repeated updateData calls, such as one reload
     * per tab from updateAllData, from stacking requests on the same fragment.
     */
    private boolean isUpdate = false;

    /**
     * Public entry point for loading or reloading this tab. With no network it returns with the
     * flag left false. Order mode delegates to getAVCoupons; otherwise a non-empty mStyle queries
     * that style, and with no style the flag is cleared and nothing loads.
     */
    public void updateData() {

        if (!isUpdate) {

            if (!ToolUtils.isNetworkConnected()) {
                isUpdate = false;
                return;
            }
            isUpdate = true;
            if (!TextUtils.isEmpty(order_id)) {
                getAVCoupons();
            } else if (!TextUtils.isEmpty(mStyle)) {

                // Shows the loading footer while the request runs; every exit path removes it
                // again.
                mLoadMoreWrapper.setLoadMoreView(mFooterView);
                if (TextUtils.isEmpty(order_id)) {

                    HttpRequest.getRetrofit().getDiscountList(ToolUtils.getUid(), ToolUtils.getToken(), mStyle).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                try {
                                    List<DiscountModel> resultList = new ArrayList<>();

                                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                    // The response's server timestamp, stamped on every model for
                                    // the validity check in convert; optString gives "" when it is
                                    // absent.
                                    String time = jsonObject.optString("timestamp");
                                    Log.v("devregister2", "    discount   ->   " + mStyle + "    " + jsonObject.toString());
                                    // A non-zero errno or missing data still falls through with an
                                    // empty resultList, so the tab is cleared and shows the empty
                                    // image rather than keeping stale rows.
                                    if (jsonObject.has("errno") &&
                                            "0".equals(jsonObject.getString("errno"))) {
                                        if (jsonObject.has("data")) {

                                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    DiscountModel discountModel = new DiscountModel((JSONObject) jsonArray.get(i));
                                                    discountModel.unix_time = time;
                                                    resultList.add(discountModel);
                                                }
                                            }
                                        }
                                    }
                                    Log.v("devregister", "    discount size    " + resultList.size() + "   style->" + mStyle);
                                    // Replaces the list in place only after the whole response
                                    // parsed; a JSON or read error skips this and leaves the
                                    // previous rows showing.
                                    mModelList.clear();
                                    mModelList.addAll(resultList);

                                    if (mModelList.size() == 0) {
                                        iv_no_data.setVisibility(View.VISIBLE);
                                        rv_discount.setVisibility(View.GONE);
                                    } else {
                                        iv_no_data.setVisibility(View.GONE);
                                        rv_discount.setVisibility(View.VISIBLE);
                                    }
                                    if (mUpdateTitleCallback != null) {
                                        // Reports the new count so the pager can put it in the tab
                                        // title.
                                        mUpdateTitleCallback.updateTitle(resultList.size(), mStyle);
                                    }
                                    mLoadMoreWrapper.setLoadMoreView(null);
                                    mLoadMoreWrapper.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    mLoadMoreWrapper.setLoadMoreView(null);
                                }
                            }
                            mLoadMoreWrapper.setLoadMoreView(null);
                            // Cleared only after the list is replaced, so another updateData call
                            // is accepted from this point.
                            isUpdate = false;
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            isUpdate=false;
                            mLoadMoreWrapper.setLoadMoreView(null);
                        }
                    });
                }
            }else {
                isUpdate=false;
            }

        }
    }

    /**
     * Order-mode loader: asks for the coupons usable on order_id and handles the response the same
     * way as the list branch of updateData. The title count is reported under mStyle, which is
     * "av" unless the arguments gave another style.
     */
    private void getAVCoupons() {
        HttpRequest.getRetrofit().getAvCoupons(ToolUtils.getUid(), ToolUtils.getToken(), order_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        List<DiscountModel> resultList = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        String time = jsonObject.optString("timestamp");
                        Log.v("devregister2", "   订单 discount   ->   " + mStyle + "    " + jsonObject.toString());
                        if (jsonObject.has("errno") &&
                                "0".equals(jsonObject.getString("errno"))) {
                            if (jsonObject.has("data")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        DiscountModel discountModel = new DiscountModel((JSONObject) jsonArray.get(i));
                                        discountModel.unix_time = time;
                                        resultList.add(discountModel);
                                    }
                                }
                            }
                        }
                        Log.v("devregister", "    discount size    " + resultList.size() + "   style->" + mStyle);
                        mModelList.clear();
                        mModelList.addAll(resultList);

                        if (mModelList.size() == 0) {
                            iv_no_data.setVisibility(View.VISIBLE);
                            rv_discount.setVisibility(View.GONE);
                        } else {
                            iv_no_data.setVisibility(View.GONE);
                            rv_discount.setVisibility(View.VISIBLE);
                        }
                        if (mUpdateTitleCallback != null) {
                            mUpdateTitleCallback.updateTitle(resultList.size(), mStyle);
                        }
                        mLoadMoreWrapper.setLoadMoreView(null);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        mLoadMoreWrapper.setLoadMoreView(null);
                    }
                }
                mLoadMoreWrapper.setLoadMoreView(null);
                // Resets the flag that updateData set before calling here, so the next reload is
                // accepted.
                isUpdate = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isUpdate=false;
                mLoadMoreWrapper.setLoadMoreView(null);
            }
        });
    }
}
