/*
 * Shows a list of gift cards loaded from the server and lets the user redeem a new card by code.
 * With no order id it asks for the user's cards of one style; with an order id it asks for the
 * cards usable on that order and shows a use button on each row. A successful redemption clears
 * the input, reloads this list and calls the host's updateAllData. The adapter and updateData
 * share mModelList: each load refills it in place and then notifies the wrapper. The isExchange
 * and isUpdate flags drop any new request while one of the same kind is still running.
 */
package com.zendevo.tqmp.fragment;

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

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.SelectGiftCardActivity;
import com.zendevo.tqmp.viewmodel.GiftCard;
import com.squareup.picasso.Picasso;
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

public class GiftCardFragment extends Fragment {
    public static final String STYLE_PARAM = "style_param";
    public static final String IS_CHECK = "is_check";
    public String mStyle = "";
    public String orderId = "";
    private EditText et_search;
    private TextView tv_search;
    private RecyclerView rv_discount;

    private EmptyWrapper mEmptyWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private CommonAdapter<GiftCard> mAdapter;
    private List<GiftCard> mModelList = new ArrayList<>();
    private View mFooterView;
    public boolean hasSearch = false;
    public String the_coupon_id = "";
    private Boolean isExchange = false;
    private ImageView iv_no_data;
    private boolean isUpdate = false;
    /**
     * Host hook: updateTitle gets the loaded card count and this fragment's style after each load,
     * and updateAllData runs after a successful redemption.
     */
    public static interface UpdateTitleCallback{
        void updateTitle(int size,String title);
        void updateAllData();
    }

    private UpdateTitleCallback mUpdateTitleCallback;

    /**
     * Values go into the arguments bundle, which onCreate reads, so an instance the system makes
     * again (rotation, process restore) carries them too.
     */
    public static GiftCardFragment newInstance(boolean hasSearch,String style){
        GiftCardFragment fragment = new GiftCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has", hasSearch);
        bundle.putString(STYLE_PARAM, style);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static GiftCardFragment newOrderInstance(String orderId ){
        GiftCardFragment fragment = new GiftCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setUpdateTitleCallback(UpdateTitleCallback updateTitleCallback){
        mUpdateTitleCallback = updateTitleCallback;
    }
    private ProgressDialog dialog;
    /**
     * getArguments() is null unless one of the factories made this fragment, so that is required.
     * Each factory sets only some keys and the defaults fill the rest. newOrderInstance leaves
     * "has" unset, so hasSearch is false and search is hidden, and mStyle is "". newInstance
     * leaves "order_id" unset, so orderId is "" and the style list is loaded.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasSearch = getArguments().getBoolean("has");
        mStyle = getArguments().getString(STYLE_PARAM, "");
        orderId = getArguments().getString("order_id", "");
        // Keeps the soft keyboard hidden for the host activity's whole window, not only for this
        // fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog = new ProgressDialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discount_fragment, container, false);
        tv_search = (TextView)view.findViewById(R.id.tv_search);
        et_search = (EditText)view.findViewById(R.id.et_search);
        et_search.setHint("请输入礼品卡号码");
        // The redeem row, with the input and its button, is shown only when hasSearch is true.
        view.findViewById(R.id.search).setVisibility(hasSearch?View.VISIBLE:View.GONE);
        rv_discount = (RecyclerView)view.findViewById(R.id.rv_discount);
        rv_discount.setLayoutManager(new LinearLayoutManager(getContext()));
        //添加兑换
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeDiscount();
            }
        });
        // This footer is the loading indicator that updateData attaches to the wrapper while a
        // request runs.
        mFooterView = inflater.inflate(R.layout.default_loading,null);
        iv_no_data = (ImageView)view.findViewById(R.id.iv_no_data);
        // init must run before updateData, because updateData uses mLoadMoreWrapper, which init
        // creates.
        init();

        updateData();
        return view;
    }
    /**
     * Repeated taps are ignored while a redemption is in flight, so every early return resets
     * isExchange before leaving. With no network it returns without a message. An empty or
     * all-blank code shows a toast and sends nothing.
     */
    private void exchangeDiscount(){
        if(isExchange){
            return;
        }

        isExchange = true;
        if(!ToolUtils.isNetworkConnected()){
            isExchange = false;
            return;
        }
        String code = et_search.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            ToolUtils.toast("兑换码不能为空");
            isExchange = false;
            return;
        }

        // Retrofit runs this callback on the Android main thread, so the views can be changed
        // here.
        HttpRequest.getRetrofit().exchangeGift(ToolUtils.getUid(),ToolUtils.getToken(),code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) {
                    isExchange = false;
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                    Log.v("zdxregister", "   duihuan ->    " + jsonObject.toString());
                    if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                        ToolUtils.toast("兑换成功");
                        // If a load is already running, updateData returns at once and this reload
                        // does not happen.
                        updateData();

                        et_search.setText("");
                        if(mUpdateTitleCallback != null){
                            mUpdateTitleCallback.updateAllData();
                        }
                        if(jsonObject.has("data")){
                        }
                    }else{
                        // If errdesc is missing, getString throws. The JSONException catch then
                        // handles it and no toast is shown.
                        if(!TextUtils.isEmpty(jsonObject.getString("errdesc"))){
                            ToolUtils.toast(jsonObject.getString("errdesc"));
                        }else{
                            ToolUtils.toast("兑换失败");
                        }
                    }

                } catch (JSONException e) {
                    return;
                } catch (IOException e) {
                    return;
                } finally {
                    isExchange = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isExchange = false;
            }
        });
    }

    private void init() {
        // Each row shows the card image, its price formatted by ToolUtils, and the first remark
        // entry when the remark list is not empty.
        mAdapter = new CommonAdapter<GiftCard>(getContext(),R.layout.item_gift_card,mModelList) {
            @Override
            protected void convert(ViewHolder holder, final GiftCard giftCard, int position) {
                TextView tv_state = holder.getView(R.id.tv_state);
                TextView tv_price = holder.getView(R.id.tv_price);
                TextView tv_use = holder.getView(R.id.tv_use);
                ImageView image = holder.getView(R.id.image);
                Picasso.with(getContext()).load(giftCard.imageUrl).into(image);
                if(giftCard.remark.size()!=0) {
                    tv_state.setText(giftCard.remark.get(0));
                }
                tv_price.setText(ToolUtils.formatPrice(giftCard.price));
                // The use button appears only in order mode. Its label depends on whether this
                // card's id equals the host activity's mSelectedId.
                if(TextUtils.isEmpty(orderId)){
                    tv_use.setVisibility(View.GONE);
                }else{
                    tv_use.setVisibility(View.VISIBLE);
                    tv_use.setTextColor(Color.WHITE);
                    tv_use.setBackgroundResource(R.drawable.tv_border_corner);
                    if(giftCard.id.equals(((SelectGiftCardActivity)getActivity()).mSelectedId)){
                        tv_use.setText("已选择");
                    }else{
                        tv_use.setText("立即使用");
                    }

                }
                // A GONE view gets no clicks, so this listener only fires in order mode. It hands
                // the card id to the host activity's setResult.
                tv_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SelectGiftCardActivity)getActivity()).setResult(giftCard.id);
                    }
                });

            }
        };

        // The RecyclerView gets the wrapper, not the bare adapter, so the wrapper can add the
        // loading footer and it is the one notified after each load.
        mLoadMoreWrapper = new LoadMoreWrapper<>(mAdapter);

        rv_discount.setAdapter(mLoadMoreWrapper);
    }
    // 时间戳转换
    private String convertTime(long mill) {
        Date date = new Date(mill);
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            time = sdf.format(date);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
    /**
     * A call made while a load is in flight returns at once and is not queued. orderId picks the
     * endpoint: the order's usable cards when it is set, otherwise the user's cards for mStyle.
     */
    public void updateData(){
        if(isUpdate){
            return;
        }
        if(!ToolUtils.isNetworkConnected()){
            isUpdate = false;
            return;
        }
        isUpdate = true;
        mLoadMoreWrapper.setLoadMoreView(mFooterView);
        Call<ResponseBody> call;
        if(TextUtils.isEmpty(orderId)){
            call = HttpRequest.getRetrofit().getGiftCardList(ToolUtils.getUid(),ToolUtils.getToken(),mStyle);
        }else{
            call = HttpRequest.getRetrofit().getOrderGiftCardList(ToolUtils.getUid(),ToolUtils.getToken(),orderId);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With no body, the footer is hidden and the flag cleared, but the current list
                // and views are left as they are.
                if (response == null || response.body() == null) {
                    mLoadMoreWrapper.setLoadMoreView(null);
                    isUpdate = false;
                    return;
                }
                try {
                    List<GiftCard> resultList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                    Log.v("zdxregister2"
                            , "    discount   ->   " + mStyle+ "    " + jsonObject.toString());
                    // When errno is missing or not "0", or when data is absent, resultList stays
                    // empty. The list is then cleared and the no-data image shown. For example,
                    // errno "1" turns a list of 3 cards into the empty state.
                    if (jsonObject.has("errno") && "0".equals(jsonObject.getString("errno"))) {
                        if(jsonObject.has("data")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    resultList.add(new GiftCard((JSONObject) jsonArray.get(i)));
                                }
                            }
                        }
                    }
                    Log.v("zdxregister", "    discount size    " + resultList.size() + "   style->" + mStyle);
                    // The list is cleared only after all items have parsed. If a parse error is
                    // thrown, control goes to the catch blocks and the old list stays on screen.
                    mModelList.clear();
                    mModelList.addAll(resultList);
                    if(mModelList.size() == 0){
                        iv_no_data.setVisibility(View.VISIBLE);
                        rv_discount.setVisibility(View.GONE);
                    }else{

                        iv_no_data.setVisibility(View.GONE);
                        rv_discount.setVisibility(View.VISIBLE);
                    }
                    // The count passed is the new list size with this fragment's style. For
                    // example, 3 cards loaded for style "a" give updateTitle(3, "a").
                    if(mUpdateTitleCallback != null){
                        mUpdateTitleCallback.updateTitle(resultList.size(),mStyle);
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
                mLoadMoreWrapper.setLoadMoreView(null);
                // This reset sits after the try, so isUpdate is cleared both on success and after
                // a caught parse or read error.
                isUpdate = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isUpdate = false;
                mLoadMoreWrapper.setLoadMoreView(null);
            }
        });
    }
}
