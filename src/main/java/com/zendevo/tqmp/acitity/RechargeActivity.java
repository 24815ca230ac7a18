/*
 * Shows the wallet balance, a grid of recharge offers and a notice, then drives a recharge through
 * server order creation and either WeChat or Alipay payment. Picking an offer (an EventBus event)
 * or typing an amount calls recharge, which stores id and price, fetches the allowed pay types and
 * opens a bottom-sheet dialog preset to one of them. The dialog's confirm button calls
 * confirmRecharge, which creates an order, keeps its id in orderId and branches on payType to
 * goWXpay or goAliPay. The Alipay path runs the SDK on a worker thread and posts its result to
 * mHandler on the main thread, which shows a toast and closes the dialog. Every server reply is
 * parsed as JSON whose "errno" must be "0" before "data" is used.
 */
package com.zendevo.tqmp.acitity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.data.wechat.WeChatPayModel;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.alipay.sdk.app.PayTask;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.dialog.MyDialog;
import com.zendevo.tqmp.model.PayResult;
import com.zendevo.tqmp.model.RechargeItemModel;
import com.zendevo.tqmp.model.adapter.RechargeItemAdapter;
import com.zendevo.tqmp.wxapi.WXPayDelegate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "RechargeActivity";
    private TextView tv_yue;
    private TextView tv_recharge_now;
    private TextView tv_notice;
    private TextView tv_detail;
    private RecyclerView recyclerView;
    private LinearLayout ll_weixin_pay, ll_zhifubao_pay;
    private TextView tv_confirm_recharge_value;
    private Dialog bottomDialog;
    private TextView tv_recharge_value;
    private CheckBox cb_zhifubao, cb_weixin;
    /**
     * Selected payment channel: "1" leads to goWXpay and "2" to goAliPay in confirmRecharge; set
     * by showRechargeDialog and by the dialog's rows and checkboxes.
     */
    private String payType;
    /**
     * Amount and offer id stored by recharge and later sent by confirmRecharge; id is null when
     * the amount was typed by hand.
     */
    private int price;
    private String id;
    private ZendevoPreferences zendevoPreferences;
    /**
     * Server order id returned by createRechargeOrder; goWXpay and goAliPay read it, so they must
     * run only after that reply.
     */
    private String orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge);
        // Registration happens before any offer can be tapped, so selectRechargeItem can receive
        // events as soon as the grid is filled.
        zendevoPreferences =new ZendevoPreferences(AppDelegate.getAppContext());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RechargeActivity.this, WalletConsumeHistoryActivity.class);
                startActivity(intent);
            }
        });
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_recharge_now = (TextView) findViewById(R.id.tv_recharge_now);
        tv_recharge_value = (TextView) findViewById(R.id.tv_recharge_value);
        tv_recharge_now.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recharge_items);
        // Offers are laid out three per row.
        GridLayoutManager layoutManage = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManage);

        tv_notice = (TextView) findViewById(R.id.tv_notice);

        // initData only starts asynchronous requests; the views it fills are already looked up
        // above, so its callbacks can set them safely.
        initData();

        // The dialog must exist before onResume and showRechargeDialog call
        // bottomDialog.isShowing().
        initBottomDialog();
        getRechargeNotice();
    }


    /**
     * Starts two independent requests, balance and offer list, whose callbacks fill tv_yue and the
     * RecyclerView in whichever order they return; when offline it does nothing and shows no
     * message.
     */
    private void initData() {
        if (ToolUtils.isNetworkConnected()) {

            HttpRequest.getRetrofit().getBalanceInfo(ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response == null || response.body() == null) {
                        return;
                    }

                    try {
                        String rsp = response.body().string();
                        Log.d(TAG, "Balance result " + rsp);
                        JSONObject jsonObject = new JSONObject(rsp);
                        // Only errno "0" counts as success; any other value, or a missing key
                        // (optString gives ""), shows the network-error toast.
                        if (jsonObject.optString("errno").equals("0")) {
                            String yue = jsonObject.optString("data");
                            // The raw value is divided by 100 and shown with two decimals, e.g.
                            // "1234" becomes "12.34"; a non-numeric value throws and lands in the
                            // catch below.
                            tv_yue.setText("" + String.format("%.2f", (Float.parseFloat(yue) / 100f)));
                        } else {
                            ToolUtils.toastNetError();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "read rsp failed.", e);
                        ToolUtils.toastNetError();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "Get balance rsp failed.", t);
                    ToolUtils.toastNetError();
                }
            });

            HttpRequest.getRetrofit().getActivityList().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response == null || response.body() == null) {
                        return;
                    }

                    try {
                        String rsp = response.body().string();
                        Log.d(TAG, "GetActivityList result " + rsp);
                        JSONObject jsonObject = new JSONObject(rsp);
                        if (jsonObject.optString("errno").equals("0")) {
                            String dataList = jsonObject.optString("data");
                            // Gson turns the "data" JSON array into RechargeItemModel objects; a
                            // fresh adapter is set on each reply, so a refresh from onResume
                            // replaces the old list rather than appending to it.
                            List<RechargeItemModel> rechargeItemModelList = new Gson().fromJson(dataList, new TypeToken<List<RechargeItemModel>>() {
                            }.getType());
                            RechargeItemAdapter rechargeItemAdapter = new RechargeItemAdapter(RechargeActivity.this);
                            recyclerView.setAdapter(rechargeItemAdapter);
                            rechargeItemAdapter.addAll(rechargeItemModelList);
                            rechargeItemAdapter.notifyDataSetChanged();
                        } else {
                            ToolUtils.toastNetError();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "GetActivityList read rsp failed.", e);
                        ToolUtils.toastNetError();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    Log.e(TAG, "Get getActivityList rsp failed.", throwable);
                    ToolUtils.toastNetError();
                }
            });
        }
    }

    /**
     * Called from the dialog's confirm button, so it relies on payType, price and id having been
     * set by showRechargeDialog and recharge beforehand.
     */
    private void confirmRecharge() {
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        Log.d(TAG, "Begin create recharge order  payType : " + payType + ", price : " + price + ", id : " + id);
        HttpRequest.getRetrofit().createRechargeOrder("android", ToolUtils.getUid(), ToolUtils.getToken(), payType, price, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response == null || response.body() == null) {
                    return;
                }

                try {
                    String rsp = response.body().string();
                    Log.d(TAG, "Create recharge order result " + rsp);
                    JSONObject object = new JSONObject(rsp);
                    if (object.optString("errno").equals("0")) {
                        orderId = object.optString("data");
                        Log.d(TAG, "Create recharge order rsp " + orderId);
                        // A null payType throws inside the try and ends in the error toast; a
                        // value other than "1" or "2" creates the order but starts no payment.
                        switch (payType){
                            case  "1":
                                goWXpay();
                                break;
                            case "2":
                                goAliPay();
                                break;
                        }

                    } else {
                        ToolUtils.toastNetError();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Create recharge order read rsp failed.", e);
                    ToolUtils.toastNetError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Create recharge order rsp failed.", t);
                ToolUtils.toastNetError();
            }
        });
    }
    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * on that thread and may touch views and the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in goAliPay; PayResult wraps it
                    // to read the status code.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.v("RechargeActivity", "   payresult  ->  " + payResult.toString());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToolUtils.toast("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToolUtils.toast("支付失败");
                    }
                    // The sheet is closed whatever the result, so a failed payment needs a new tap
                    // on an offer to retry.
                    if (bottomDialog.isShowing()){
                        bottomDialog.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Tag that goAliPay puts in msg.what so handleMessage picks the Alipay branch.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Asks the server for a signed Alipay order string for orderId, then hands that string to the
     * Alipay SDK; an empty "data" field silently ends the flow.
     */
    private void goAliPay() {
        Log.d(TAG, "Begin alipay  orderId: " + orderId);
        HttpRequest.getRetrofit().alipayForApp(orderId, ToolUtils.getUid(), ToolUtils.getToken(), "4").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response == null || response.body() == null) {
                    return;
                }

                String s = null;
                try {
                    s = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(s);
                    Log.v("zdxorder", " 阿里支付相关信息  " + jsonObject.toString());
                    if (jsonObject.optString("errno").equals("0") &&
                            !TextUtils.isEmpty(jsonObject.optString("data"))) {

                        final String orderInfo = jsonObject.optString("data");

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow finishes, which is why it
                                // runs on a separate thread and its result goes back through
                                // mHandler rather than touching the UI here.
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToolUtils.toast("支付失败");
            }
        });


    }


    /**
     * Fetches WeChat payment parameters for orderId and hands them to WXPayDelegate; unlike the
     * Alipay path, the result does not come back through mHandler.
     */
    private void goWXpay() {
        Log.d(TAG,"wx pay orderId : " + orderId);
        HttpRequest.getRetrofit().payApiCall(orderId, "1", "", ToolUtils.getToken(), ToolUtils.getUid(), "4").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                try {
                    String s = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(s);
                    Log.v(TAG, "  pay  " + jsonObject.toString());
                    if ((jsonObject.optString("errno").equals("0")) && jsonObject.has("data")) {
                        WeChatPayModel weChatPayModel = new WeChatPayModel(jsonObject.optJSONObject("data"));
                        // Payment starts only when both the order and JS parts of the model are
                        // present; otherwise the reply is dropped without a message.
                        if (weChatPayModel != null && weChatPayModel.wechatOrder != null && weChatPayModel.wechatJS != null) {
                            // The order id is written to preferences before the WeChat app is
                            // launched, so it is kept even after this method returns.
                            zendevoPreferences.setWebOrder(orderId);
                            WXPayDelegate wxPayDelegate = new WXPayDelegate();
                            wxPayDelegate.weChatPay(RechargeActivity.this, weChatPayModel);
                        }

                    } else {
                        // On a non-zero errno the server's "errdesc" text is shown as is; an empty
                        // description shows nothing.
                        if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }

                    }
                } catch (Exception e) {
                    ToolUtils.toast("支付失败");
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToolUtils.toast("支付失败");
            }
        });
    }

    /**
     * Closes any open payment sheet and reloads balance and offers each time the screen returns,
     * e.g. after the WeChat app or the history screen; since onResume also follows onCreate, the
     * first start issues the initData requests again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "resume");
        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        initData();
    }

    /**
     * Receives any RechargeItemModel posted on the default bus and, with ThreadMode.MAIN, handles
     * it on the main thread so the dialog can be shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectRechargeItem(RechargeItemModel rechargeItemModel) {
        Log.d(TAG, "SelectRechargeItem id :" + rechargeItemModel.getId());
        recharge(rechargeItemModel.getId(), rechargeItemModel.getRp());
    }

    /**
     * Builds the payment bottom sheet once; both pay rows start hidden and only showRechargeDialog
     * reveals the ones the server allows.
     */
    private void initBottomDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_recharge_confirm, null);
        bottomDialog = new MyDialog(this, contentView, R.style.ConfirmDialogTheme);
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        TextView tv_confirm_zhifu = (TextView) contentView.findViewById(R.id.tv_confirm_zhifu);
        tv_confirm_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRecharge();
            }
        });
        tv_confirm_recharge_value = (TextView) contentView.findViewById(R.id.tv_confirm_recharge_value);
        ll_weixin_pay = (LinearLayout) contentView.findViewById(R.id.ll_weixin_pay);
        ll_zhifubao_pay = (LinearLayout) contentView.findViewById(R.id.ll_zhifubao_pay);
        ll_weixin_pay.setVisibility(View.GONE);
        ll_zhifubao_pay.setVisibility(View.GONE);
        cb_zhifubao = (CheckBox) ll_zhifubao_pay.findViewById(R.id.cb_zhifubao);

        cb_weixin = (CheckBox) ll_weixin_pay.findViewById(R.id.cb_weixin);

        // Tapping a row and checking a box both set payType and clear the other box, so at most
        // one channel stays checked whichever control is used.
        ll_zhifubao_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "2";
                cb_weixin.setChecked(false);
                cb_zhifubao.setChecked(true);
            }
        });
        ll_weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "1";
                cb_zhifubao.setChecked(false);
                cb_weixin.setChecked(true);
            }
        });


        // Unchecking a box does nothing here, so payType keeps its last value until the other box
        // is checked.
        cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "2";
                    cb_weixin.setChecked(false);
                }
            }
        });
        cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "1";
                    cb_zhifubao.setChecked(false);
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretching the content to the screen width and pinning the window to the bottom makes
        // the dialog appear as a full-width sheet along the bottom edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * Returns early while the sheet is already open, so a second tap during a pending request does
     * not reset the choice; an empty or null list shows the network-error toast.
     */
    private void showRechargeDialog(List<String> payList, String id, int price) {
        if (bottomDialog.isShowing()) {
            return;
        }
        if (payList == null || payList.size() == 0) {
            ToolUtils.toastNetError();
            return;
        }
        // Shows the price as the integer given, e.g. 50, with no division by 100 as done for the
        // balance.
        tv_confirm_recharge_value.setText("" + price);
        if (payList.contains("2")) {
            ll_zhifubao_pay.setVisibility(View.VISIBLE);
            cb_zhifubao.setChecked(true);
            payType = "2";
            cb_weixin.setChecked(false);
        } else {
            ll_zhifubao_pay.setVisibility(View.GONE);
        }
        // The WeChat block runs second, so when the list has both "1" and "2" it wins: payType
        // ends as "1" and only cb_weixin is checked; with only "2" the Alipay default stays.
        if (payList.contains("1")) {
            ll_weixin_pay.setVisibility(View.VISIBLE);
            cb_weixin.setChecked(true);
            payType = "1";
            cb_zhifubao.setChecked(false);
        } else {
            ll_weixin_pay.setVisibility(View.GONE);
        }
        bottomDialog.show();
    }

    /**
     * Stores id and price first so confirmRecharge can send them later, then asks the server which
     * pay types are allowed before opening the sheet.
     */
    private void recharge(String id, int price) {
        this.id = id;
        this.price = price;
        Log.d(TAG, "Begin recharge..");
        if (ToolUtils.isNetworkConnected()) {
            Log.d(TAG, "Network is connected..");
            HttpRequest.getRetrofit().payList().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        List<String> payList = new ArrayList<>();
                        // The body is read without a null check; if it is null the exception is
                        // caught below and only logged, so no dialog or toast appears.
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v(TAG, "  paylist " + jsonObject.toString());
                        if (jsonObject.optString("errno").equals("0")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // An empty or missing "data" array leaves payList empty, which
                            // showRechargeDialog rejects with the network-error toast.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                    payList.add(jsonArray.optString(i));
                                }
                            }
                            showRechargeDialog(payList, id, price);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Get pay list failed.", e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToolUtils.toastNetError();
                }
            });
        } else {
            Log.d(TAG, "Network is not connected..");
            ToolUtils.toastNetError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge_now:
                // Handles the hand-typed amount; it must be a whole number, because parseInt on
                // text like "12.5" throws here.
                String rechargeCValue = tv_recharge_value.getText().toString();
                if (TextUtils.isEmpty(rechargeCValue)) {
                    ToolUtils.toast("请输入充值金额");
                    return;
                }
                int recharge = Integer.parseInt(rechargeCValue.trim());
                // Upper bound is inclusive: 10000 passes and 10001 is rejected with a toast.
                if (recharge > 10000) {
                    ToolUtils.toast("超出充值金额");
                    return;
                }
                // Passing null as id marks a typed amount rather than a chosen offer.
                recharge(null, recharge);
                break;
        }
    }

    /**
     * Fetches notice text and renders it as HTML in tv_notice; failures and empty data leave the
     * view unchanged.
     */
    private void getRechargeNotice() {
        HttpRequest.getRetrofit().getRechargeNotice(ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                    Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());

                    if ("0".equals(jsonObject.optString("errno")) &&
                            !TextUtils.isEmpty(jsonObject.optString("data"))) {
                        String notice = jsonObject.optString("data");
                        tv_notice.setText( Html.fromHtml(notice));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
