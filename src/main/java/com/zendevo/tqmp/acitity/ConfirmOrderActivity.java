/*
 * Drives the confirm-order screen: it loads a prepared order, shows its address, goods, total and
 * payment options, then takes the chosen payment through the server and on to a pay step. Loading
 * is a chain of callbacks: initData fetches the order and fills the header, footer and goods list,
 * then getBalanceInfo and getPayList in turn set the balance state and the pay types on offer.
 * Paying is a second chain started by the buy button: goPayType saves the pay type, updateRemark
 * uploads each order's remark, and createOrderAndPay creates the order and hands off to
 * WXPayDelegate, Alipay's PayTask, the balance dialog or PublicPayActivity according to payTypeV2.
 * The inner header and footer views write shared activity fields (payTypeV2, totalPrice,
 * hasEnoughMoney, hasCheckAddress), and the pay steps read them. Results from the Alipay worker
 * thread and the balance request reach the UI through mHandler.
 */
package com.zendevo.tqmp.acitity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.wechat.WeChatPayModel;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.alipay.sdk.app.PayTask;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.databinding.LayoutInvoiceBinding;
import com.zendevo.tqmp.databinding.OrderFooterLayoutBinding;
import com.zendevo.tqmp.dialog.MyDialog;
import com.zendevo.tqmp.fragment.ShopCarFragment;
import com.zendevo.tqmp.model.ChangeAddress;
import com.zendevo.tqmp.model.OrderModel;
import com.zendevo.tqmp.model.PayResult;
import com.zendevo.tqmp.model.ShipAddressModel;
import com.zendevo.tqmp.model.UpdateCartEvent;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.viewmodel.Invoice;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.OrderAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;
import com.zendevo.tqmp.wxapi.WXPayDelegate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * Expects ORDER_ID in the starting intent; mId, read from it, is sent with each request here that
 * concerns the order.
 */
public class ConfirmOrderActivity extends BaseActivity {
    public static final int COUPON_CODE = 666;
    public static final int COUPON_RESULT = 667;
    public static final int GIFT_CODE = 668;
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Intent extra key read in onCreate; PRE_ORDER decides whether the bottom bar with the buy
     * button shows and whether the footer's pay and remark controls stay usable.
     */
    public static final String PRE_ORDER = "pre_order";
    private static final String TAG = "ConfirmOrderActivity";
    /**
     * Message code that confirmBalancePay posts to mHandler when the balance payment succeeds;
     * SDK_PAY_FLAG instead carries the result map from the Alipay thread.
     */
    public static final int BALANCE_PAY_FLAG = 2;

    private Context context;
    private ImageView iv_back;
    private TextView tv_title;
    private LRecyclerView lRecyclerView;
    private TextView tv_buy;
    private RelativeLayout rl_bottom;

    private OrderAdapter orderAdapter = null;
    private List<OrderModel.Good> goodList = new ArrayList<>();
    private LRecyclerViewAdapter lRecyclerViewAdapter = null;
    private ArrowRefreshHeader refreshHeader;
    private OrderHeaderView orderHeaderView;
    private OrderFooterView orderFooterView;
    private String mId;

    private boolean isPreOrder = false;
    /**
     * Set by OrderHeaderView.updateUI when the loaded address has both consignee and phone;
     * updateRemark stops the pay chain with a toast while it is false.
     */
    private boolean hasCheckAddress = false;
    /**
     * Intent key for isQiangGou, which is only passed on to OrderAdapter.
     */
    public static final String QIANGGOU = "qianggou";
    private boolean isQiangGou = false;
    /**
     * Holds the footer remark text, copied from et_remark in onPause.
     */
    private String remark = "";

    /**
     * Order models keyed by order id, filled by initData and read by updateRemark to send one
     * remark per order; a reload puts entries by id, so an order with the same id replaces the old
     * entry.
     */
    private HashMap<String, OrderModel> orders = new HashMap<>();
    private TextView tv_to_pay;
    /**
     * Amount to pay as a two-decimal string, set by OrderFooterView.updateUI from need_to_pay
     * divided by 100 (12345 becomes "123.45"); updateBalanceInfo compares the balance against it
     * and the balance dialog splits it.
     */
    private String totalPrice;

    private TextView tv_confirm_totalprice;
    private TextView tv_confirm_after_dot;

    String coupon_id = "";//订单总的优惠券id
    String coupon_id_at_once = "";//订单里的立即使用优惠券id
    public static final String ORDER_ID = "order_id";


    /**
     * Selected pay type code: 1 leads to goWXpay, 2 to goAliPay, 3 to the balance confirm dialog
     * and 4 to PublicPayActivity. It starts at 0 until updatePayList picks a default, and
     * goPayType sends its value as a string.
     */
    public ObservableInt payTypeV2 = new ObservableInt();
    /**
     * Pay types the server offers; all start true and are overwritten by updatePayList. They are
     * public observables, and the footer binding is given this activity as its view model.
     */
    public ObservableBoolean hasBalance = new ObservableBoolean(true);
    public ObservableBoolean hasZhifu = new ObservableBoolean(true);
    public ObservableBoolean hasWeiChat = new ObservableBoolean(true);
    public ObservableBoolean hasPublicPay = new ObservableBoolean(true);

    /**
     * Balance can only be chosen when updateBalanceInfo found that the balance covers totalPrice;
     * otherwise the tap leaves payTypeV2 and the button text unchanged.
     */
    public void selectBalance() {
        if (hasEnoughMoney) {
            payTypeV2.set(3);
            if (tv_buy != null) {
                tv_buy.setText("去支付");
            }
        }
    }

    /**
     * Each select method sets its pay code and relabels the buy button; the null check covers
     * calls made before onCreate has looked up tv_buy.
     */
    public void selectZhifu() {
        payTypeV2.set(2);
        if (tv_buy != null) {
            tv_buy.setText("去支付");
        }
    }

    public void selectWeiChat() {
        payTypeV2.set(1);
        if (tv_buy != null) {
            tv_buy.setText("去支付");
        }
    }

    /**
     * Pay type 4 gives the buy button a different prompt from the other three types.
     */
    public void selectPublic() {
        payTypeV2.set(4);
        if (tv_buy != null) {
            tv_buy.setText("去汇款");
        }
    }

    /**
     * Written only by updateBalanceInfo; selectBalance checks it.
     */
    public boolean hasEnoughMoney = false;
    /**
     * True while an updatePayMethod request is pending, so repeated taps on the buy button do not
     * send overlapping requests.
     */
    private boolean isTypeBusy = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.v(TAG, "   payresult  ->  " + payResult.toString());
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToolUtils.toast("支付成功");
                    } else {
                        ToolUtils.toast("支付失败");
                    }
                    // Both outcomes end the same way: the order page opens and this screen closes,
                    // so a failed payment is not retried here.
                    WebviewDelegate.startWebViewActivty(context, "tqmp://order/", null);
                    ConfirmOrderActivity.this.finish();
                    break;
                }
                case BALANCE_PAY_FLAG: {
                    // confirmBalancePay only sends this with true; a false value would leave the
                    // screen open.
                    boolean result = (boolean)msg.obj;
                    if (result){
                        ToolUtils.toast("支付成功");
                        WebviewDelegate.startWebViewActivty(context, "tqmp://order/", null);
                        ConfirmOrderActivity.this.finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Built once in onCreate and shown by showConfirmBalancePayDialog; back presses and outside
     * taps cannot cancel it, so its close and confirm buttons are the only ways out.
     */
    private MyDialog balanceConfirmDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the ChangeAddress event handled by changeAddress(ChangeAddress); the
        // isRegistered check is needed because EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.confirmorderactivity);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // mId stays null when the extra is missing and is passed as it is to the order
            // requests.
            mId = intent.getStringExtra(ORDER_ID);
            isPreOrder = intent.getBooleanExtra(PRE_ORDER, false);
            isQiangGou = intent.getBooleanExtra(QIANGGOU, false);
        }
        tv_to_pay = (TextView) findViewById(R.id.tv_to_pay);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tv_title.setText("确认订单");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current pay code as text (payTypeV2 of 2 becomes "2"); goPayType
                // starts the chain that saves the type, saves the remarks, creates the order and
                // pays.
                goPayType(String.valueOf(payTypeV2.get()));
            }
        });
        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lRecyclerView.setLayoutManager(layoutManager);
        orderHeaderView = new OrderHeaderView(ConfirmOrderActivity.this);
        // initData's callbacks use the header, the footer and orderAdapter, so initAdapter must
        // run first.
        initAdapter();
        initData();
        // The buy button sits in rl_bottom, so without PRE_ORDER the screen can only display the
        // order.
        if (isPreOrder) {
            rl_bottom.setVisibility(View.VISIBLE);
        } else {
            rl_bottom.setVisibility(View.GONE);
        }

        // The balance confirm dialog's view is inflated once here and reused every time it is
        // shown.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_confirm_balance_pay, null);

        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balanceConfirmDialog != null && balanceConfirmDialog.isShowing()) {
                    balanceConfirmDialog.dismiss();
                    // Closing the balance dialog counts as a failed payment; the dialog only
                    // appears after createOrder has succeeded, so the user is sent to the order
                    // page instead of back to this screen.
                    ToolUtils.toast("支付失败");
                    WebviewDelegate.startWebViewActivty(context, "tqmp://order/", null);
                    ConfirmOrderActivity.this.finish();
                }
            }
        });

        contentView.findViewById(R.id.tv_confirm_zhifu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBalancePay();
            }
        });

        // The dialog shows the total in two views, the whole part and the digits after the point,
        // which showConfirmBalancePayDialog fills.
        tv_confirm_totalprice = (TextView)contentView.findViewById(R.id.tv_confirm_totalprice);
        tv_confirm_after_dot = (TextView) contentView.findViewById(R.id.tv_confirm_after_dot);
        balanceConfirmDialog = new MyDialog(this, contentView, R.style.ConfirmDialogTheme);
        balanceConfirmDialog.setCanceledOnTouchOutside(false);
        balanceConfirmDialog.setCancelable(false);
    }

    /**
     * Creates the header and footer and wraps OrderAdapter in LRecyclerViewAdapter so that they
     * sit above and below the goods rows, with pull-to-refresh turned off. goodList is handed to
     * the adapter here, and initData refills that same list.
     */
    private void initAdapter() {
        orderHeaderView = new OrderHeaderView(ConfirmOrderActivity.this);
        orderFooterView = new OrderFooterView(ConfirmOrderActivity.this);
        orderAdapter = new OrderAdapter(this, isQiangGou);
        orderAdapter.setDataList(goodList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(orderAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only regular order goods open the detail page, keyed by good_id; a click on a
                // sign good in the same list does nothing.
                OrderModel.Good good = goodList.get(position);
                if (good instanceof OrderModel.OrderGoods) {
                    OrderModel.OrderGoods orderGoods = (OrderModel.OrderGoods) good;
                    Intent intent = new Intent(ConfirmOrderActivity.this, NormalGoodsDetailActivity.class);
                    intent.putExtra("goods", orderGoods.good_id);
                    startActivity(intent);
                }
            }
        });
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerViewAdapter.addHeaderView(orderHeaderView);
        // The footer's data-bound layout is added, not the OrderFooterView itself; init never
        // inflates anything into that view.
        lRecyclerViewAdapter.addFooterView(orderFooterView.layout);

        refreshHeader = new ArrowRefreshHeader(this, new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int visible) {

            }
        });
        lRecyclerView.setRefreshHeader(refreshHeader);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    /**
     * Fetches the prepared order and rebuilds the screen from it; onCreate calls it, and
     * changeAddress calls it again after a successful address change. On success it goes on to
     * getBalanceInfo, which has to come after the footer's updateUI because updateBalanceInfo
     * compares the balance against totalPrice.
     */
    public void initData() {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().prepareInfoV2(ToolUtils.getToken(), ToolUtils.getUid(), mId)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                try {
                                    // A response body can be read only once, so it is turned into
                                    // a string a single time and parsed from that string.
                                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                    Log.v(TAG, "   --------prepare order " + jsonObject.toString());
                                    if (jsonObject.optString("errno").equals("0")) {
                                        // data.ship_address drives the header; an address without
                                        // consignee or telphone puts the header in its no-address
                                        // state and clears hasCheckAddress.
                                        ShipAddressModel shipAddressModel = new ShipAddressModel(jsonObject.optJSONObject("data").optJSONObject("ship_address"));
                                        orderHeaderView.updateUI(shipAddressModel);

                                        // need_to_pay is in hundredths; updateUI turns it into
                                        // totalPrice.
                                        orderFooterView.updateUI(jsonObject.optJSONObject("data").optString("need_to_pay"));
                                        JSONArray orderArray = jsonObject.getJSONObject("data").optJSONArray("order_list");

                                        // goodList is cleared and refilled so a reload does not
                                        // repeat rows. Each order adds its goods first, then its
                                        // sign goods, and map records the same ids under the order
                                        // id; order A with goods g1 and g2 and sign good s1 maps
                                        // to [g1, g2, s1].
                                        goodList.clear();
                                        HashMap<String, List<String>> map = new HashMap<>();
                                        for (int i = 0; i < orderArray.length(); i++) {
                                            OrderModel orderModel = new OrderModel(orderArray.getJSONObject(i));
                                            orders.put(orderModel.id, orderModel);
                                            List<String> goodIds = new ArrayList<>();
                                            goodList.addAll(orderModel.goodsArrayList);
                                            goodList.addAll(orderModel.signGoodsArrayList);
                                            for (OrderModel.OrderGoods good : orderModel.goodsArrayList) {
                                                goodIds.add(good.id);
                                            }
                                            for (OrderModel.SignGood good : orderModel.signGoodsArrayList) {
                                                goodIds.add(good.id);
                                            }
                                            map.put(orderModel.id, goodIds);
                                        }
                                        // With no goods, the list is not refreshed and no
                                        // completion is signalled.
                                        if (goodList.size() > 0) {
                                            lRecyclerView.setVisibility(View.VISIBLE);
                                            orderAdapter.setDataList(goodList);
                                            lRecyclerView.refreshComplete(goodList.size());
                                            lRecyclerViewAdapter.notifyDataSetChanged();
                                        }
                                        orderAdapter.setMap(map);
                                        orderAdapter.setOrders(orders);
                                        // The balance is fetched only after a successful order
                                        // load, and the pay list only after the balance, so one
                                        // failure stops the rest of the loading chain.
                                        getBalanceInfo();
                                    } else {
                                        // Server errors show errdesc; JSON parse failures are only
                                        // logged, and body read failures show the network toast.
                                        ToolUtils.toast(jsonObject.optString("errdesc"));
                                    }
                                } catch (JSONException e) {
                                    Log.d(TAG, "parse rsp mData to json failed", e);
                                } catch (IOException e) {
                                    ToolUtils.toastNetError();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ToolUtils.toastNetError();
                        }
                    });
        } else {
            ToolUtils.toastNetError();
        }
    }

    /**
     * Saves this order's invoice choices: hasInvoice goes as "1" or "0", type and titleType as
     * their numbers, and title, code and phone as entered. The success toast says whether the
     * invoice was added or removed, based on hasInvoice when the reply arrives.
     */
    private void updateInvoice(final Invoice invoice) {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().updateInvoice(ToolUtils.getToken(), ToolUtils.getUid(), mId,
                    invoice.hasInvoice.get() ? "1" : "0",
                    String.valueOf(invoice.type.get()), String.valueOf(invoice.titleType.get()), invoice.title.get(),
                    invoice.code.get(),invoice.phone.get())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                try {
                                    String rsp = response.body().string();
                                    JSONObject jsonObject = new JSONObject(rsp);
                                    if (jsonObject.optString("errno").equals("0")) {
                                        if (invoice.hasInvoice.get()) {
                                            ToolUtils.toast("添加发票信息成功");
                                        } else {
                                            ToolUtils.toast("移除发票信息成功");
                                        }
                                    } else {
                                        ToolUtils.toast(jsonObject.optString("errdesc"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ToolUtils.toastNetError();
                        }
                    });
        } else {
            ToolUtils.toastNetError();
        }
    }

    /**
     * Reads the account balance, given in hundredths as a string in data, into the footer, then
     * calls getPayList. When offline it does nothing, so the balance state and pay types keep
     * their defaults.
     */
    private void getBalanceInfo() {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().getBalanceInfo(ToolUtils.getToken(), ToolUtils.getUid())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                try {
                                    String rsp = response.body().string();
                                    Log.d(TAG, "Balance result " + rsp);
                                    JSONObject jsonObject = new JSONObject(rsp);
                                    if (jsonObject.optString("errno").equals("0")) {
                                        String balance = jsonObject.optString("data");
                                        orderFooterView.updateBalanceInfo(balance);
                                        getPayList();
                                    } else {
                                        ToolUtils.toastNetError();
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "read rsp failed.", e);
                                    ToolUtils.toastNetError();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e(TAG, "Get balance rsp failed.", t);
                            ToolUtils.toastNetError();
                        }
                    });
        }
    }

    /**
     * Runs when the user confirms in the balance dialog and has no network check. The dialog is
     * dismissed as soon as a body arrives. Success (errno 0 with data "1") goes through mHandler
     * to open the order page and finish; any other reply shows errdesc and keeps the screen open.
     */
    private void confirmBalancePay() {
        Log.d(TAG, "Begin balance orderId: " + mId);
        HttpRequest.getRetrofit().balancePay(mId, ToolUtils.getUid(), ToolUtils.getToken(), "1")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {
                                if(balanceConfirmDialog != null && balanceConfirmDialog.isShowing()) {
                                    balanceConfirmDialog.dismiss();
                                }
                                String payResultStr = response.body().string().toString();
                                JSONObject jsonObject = new JSONObject(payResultStr);
                                Log.v(TAG, " 余额支付:   " + jsonObject.toString());
                                if (jsonObject.optString("errno").equals("0")&&
                                        jsonObject.optString("data").equals("1")) {
                                    Message msg = new Message();
                                    msg.what = BALANCE_PAY_FLAG;
                                    msg.obj = true;
                                    mHandler.sendMessage(msg);
                                }else{
                                    ToolUtils.toast(jsonObject.optString("errdesc"));
                                }
                            } catch (JSONException e) {
                                Log.d(TAG, "Balance Pay failed.", e);
                                balanceConfirmDialog.dismiss();
                                ToolUtils.toast("支付出错");
                            } catch (IOException e) {
                                Log.d(TAG, "Balance Pay failed.", e);
                                balanceConfirmDialog.dismiss();
                                ToolUtils.toast("支付出错");
                            }
                        }else{
                            ToolUtils.toast("支付出错");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        ToolUtils.toastNetError();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Points this order at the address with the given id; when the server answers errno 0 with
     * data "1", the whole order is reloaded through initData so the header, totals and goods match
     * the change.
     */
    private void changeAddress(String mDefaultId) {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().updateShipAddress
                    (ToolUtils.getToken(), ToolUtils.getUid(),
                            mId, mDefaultId)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                    Log.v("zdxddd", "   修改收货地址   " + jsonObject.toString());
                                    if (jsonObject.optString("errno").equals("0") &&
                                            jsonObject.optString("data").equals("1")) {
                                        initData();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    }

    /**
     * Second step of the pay chain, run after goPayType has saved the pay type. It sends each
     * order's id and remark as two parallel arrays, in the orders map's iteration order, so index
     * i of both arrays belongs to the same order. On errno 0, pay type 4 opens PublicPayActivity
     * directly and every other type goes on to createOrderAndPay.
     */
    private void updateRemark() {
        if (!hasCheckAddress) {
            ToolUtils.toast("您还没有选择收货地址");
            return;
        }
        if (ToolUtils.isNetworkConnected()) {
            String[] id = new String[orders.size()];
            String[] remark = new String[orders.size()];
            int i = 0;
            for (OrderModel orderModel : orders.values()) {
                id[i] = orderModel.id;
                remark[i] = orderModel.remark;
                i++;
            }
            HttpRequest.getRetrofit().updateRemark2
                    (ToolUtils.getToken(), ToolUtils.getUid(), id, remark)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                    Log.v("zdxorder", " 备注   " + jsonObject.toString());
                                    if (jsonObject.optString("errno").equals("0")) {
                                        if (payTypeV2.get() == 4) {
                                            PublicPayActivity.start(ConfirmOrderActivity.this, mId);
                                        } else {
                                            createOrderAndPay();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    }

    /**
     * Splits totalPrice on any non-digit, so "123.45" gives ["123", "45"] for the two price views.
     * A value that does not split into exactly two parts, such as "123", shows whole and is
     * followed by "00".
     */
    private void showConfirmBalancePayDialog() {
        if (!balanceConfirmDialog.isShowing()) {
            String[] data = totalPrice.split("[^\\d]");
            if(data.length == 2) {
                tv_confirm_totalprice.setText(data[0]);
                tv_confirm_after_dot.setText(data[1]);
            }else{
                tv_confirm_totalprice.setText(totalPrice);
                tv_confirm_after_dot.setText("00");
            }
            balanceConfirmDialog.show();
        }
    }

    /**
     * Creates the order on the server. On errno 0 it posts UpdateShopCartCountEvent and
     * UpdateCartEvent, then either stops when not_to_pay is "1" or dispatches on payTypeV2. Any
     * other errno, a parse error or a failure leaves the screen as it is without a message.
     */
    private void createOrderAndPay() {
        HttpRequest.getRetrofit().createOrder
                (ToolUtils.getToken(), ToolUtils.getUid(), mId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {
                                String str = response.body().string().toString();
                                JSONObject jsonObject = new JSONObject(str);
                                Log.v(TAG, " 生成订单 pay  " + jsonObject.toString());
                                if (jsonObject.optString("errno").equals("0")) {

                                    EventBus.getDefault().post(new ShopCarFragment.UpdateShopCartCountEvent());

                                    Log.v(TAG, "  生成订单成功  ");
                                    EventBus.getDefault().post(new UpdateCartEvent());
                                    // not_to_pay is read from the top level of the reply, not from
                                    // inside data.
                                    if (jsonObject.optString("not_to_pay").equals("1")) {
                                        //不需要支付时跳转到订单页
                                        ToolUtils.toast("生成订单成功");
                                        WebviewDelegate.startWebViewActivty(context, "tqmp://order/", null);
                                        ConfirmOrderActivity.this.finish();
                                    } else if (payTypeV2.get() == 1) {
                                        goWXpay();
                                    } else if (payTypeV2.get() == 2) {
                                        goAliPay();
                                    } else if (payTypeV2.get() == 3) {
                                        // The balance path does not pay yet; payment starts only
                                        // when the user confirms in the dialog, through
                                        // confirmBalancePay.
                                        showConfirmBalancePayDialog();
                                    } else if (payTypeV2.get() == 4) {
                                        PublicPayActivity.start(ConfirmOrderActivity.this, mId);
                                        ConfirmOrderActivity.this.finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * Fetches the order info string from data, then runs PayTask.payV2 on a new thread because
     * that call waits for the pay flow to finish; its result map comes back through mHandler as
     * SDK_PAY_FLAG. An error reply or empty data does nothing.
     */
    private void goAliPay() {
        HttpRequest.getRetrofit().alipayForApp(mId, ToolUtils.getUid(), ToolUtils.getToken(), "1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String str = response.body().string().toString();
                        JSONObject jsonObject = new JSONObject(str);
                        Log.v("zdxpay", " 阿里支付相关信息  " + jsonObject.toString());
                        if (jsonObject.optString("errno").equals("0") && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                            final String orderInfo = jsonObject.optString("data");   // 订单信息
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Requests pay parameters for this order and, when data yields a WeChatPayModel with both
     * wechatOrder and wechatJS set, hands it to WXPayDelegate; nothing in this class receives the
     * outcome of that payment. Parse or read errors and request failures show the failure toast.
     */
    private void goWXpay() {
        HttpRequest.getRetrofit().payApiCall(mId, "1", "", ToolUtils.getToken(), ToolUtils.getUid(), "1")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {
                                String str = response.body().string().toString();
                                JSONObject jsonObject = new JSONObject(str);
                                Log.v(TAG, "  pay  " + jsonObject.toString());
                                if (jsonObject.optString("errno").equals("0")) {
                                    if (jsonObject.has("data")) {
                                        WeChatPayModel weChatPayModel =
                                                new WeChatPayModel(jsonObject.optJSONObject("data"));
                                        if ((weChatPayModel != null) && (weChatPayModel.wechatOrder != null)
                                                && (weChatPayModel.wechatJS != null)) {
                                            WXPayDelegate wxPayDelegate = new WXPayDelegate();
                                            wxPayDelegate.weChatPay(context, weChatPayModel);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToolUtils.toast("支付失败");
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToolUtils.toast("支付失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToolUtils.toast("支付失败");
                    }
                });
    }

    /**
     * List header that shows the shipping address or a no-address prompt; in both states a tap
     * opens MyAddressActivity for a result with request code 0.
     */
    public class OrderHeaderView extends RelativeLayout {
        private TextView tv_address;
        private TextView tv_no_address;
        private RelativeLayout rl_address;
        private TextView tv_phone;

        public OrderHeaderView(Context context) {
            super(context);
            init(context);
        }

        public OrderHeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public OrderHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        /**
         * An address counts as set only when consignee and telphone are both non-empty, and this
         * result also sets hasCheckAddress for updateRemark. Each call replaces the row's click
         * listener, and only the set-address branch adds the from_order extra.
         */
        public void updateUI(ShipAddressModel addressModel) {
            if (addressModel != null && !TextUtils.isEmpty(addressModel.consignee) && !TextUtils.isEmpty(addressModel.telphone)) {
                hasCheckAddress = true;
                tv_no_address.setVisibility(GONE);
                tv_phone.setVisibility(VISIBLE);
                tv_phone.setText(addressModel.consignee + "    " + addressModel.telphone);
                tv_address.setVisibility(VISIBLE);
                tv_address.setText(addressModel.province_str + addressModel.city_str + addressModel.district_str + addressModel.address);
                rl_address.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MyAddressActivity.class);
                        intent.putExtra("from_order", true);
                        ConfirmOrderActivity.this.startActivityForResult(intent, 0);
                    }
                });
            } else {
                hasCheckAddress = false;
                tv_phone.setVisibility(GONE);
                tv_address.setVisibility(GONE);
                tv_no_address.setVisibility(VISIBLE);
                rl_address.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MyAddressActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        ConfirmOrderActivity.this.startActivityForResult(intent, 0);
                    }
                });
            }

        }

        /**
         * Inflates the header layout into this view and looks up the views that updateUI fills.
         */
        private void init(Context context) {
            inflate(context, R.layout.order_header_layout, this);
            tv_address = (TextView) findViewById(R.id.tv_address);
            tv_no_address = (TextView) findViewById(R.id.tv_no_address);
            rl_address = (RelativeLayout) findViewById(R.id.rl_address);
            tv_phone = (TextView) findViewById(R.id.tv_phone);


        }
    }

    /**
     * List footer with the total, balance state, pay options, remark and invoice row. What the
     * list shows is its data-bound layout field, which initAdapter adds as the footer.
     */
    public class OrderFooterView extends RelativeLayout {
        private TextView tv_price;
        private TextView tv_count;
        private LinearLayout layout;
        private RelativeLayout rl_coupon;
        private RelativeLayout rl_zhifubao;
        private RelativeLayout rl_weixin;
        private RelativeLayout rl_balance;
        private RelativeLayout rl_invoice;
        private RelativeLayout rl_gift;
        private EditText et_remark;
        private CheckBox cb_zhifubao;
        private CheckBox cb_weixin;
        private CheckBox cb_balance;
        private TextView tv_yunfei;
        private TextView tv_coupon;
        private ImageView iv_balance_pay;
        private TextView tv_balance_content;
        private TextView tv_balance_not_enough;

        private TextView tv_invoice;

        public OrderFooterView(Context context) {
            super(context);
            init(context);
        }

        public OrderFooterView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public OrderFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        /**
         * Turns the server's pay codes into the has* flags, then picks the first offered type as
         * default, checking 1, 2, 3 and then 4. With ["2", "3"], hasWeiChat is false, so payTypeV2
         * becomes 2. A null or empty list keeps the earlier flags but forces hasBalance true; if
         * no type is offered, payTypeV2 keeps its value.
         */
        public synchronized void updatePayList(List<String> payList) {
            hasBalance.set(true);
            if (payList != null && payList.size() > 0) {
                hasBalance.set(payList.contains("3"));
                hasZhifu.set(payList.contains("2"));
                hasWeiChat.set(payList.contains("1"));
                hasPublicPay.set(payList.contains("4"));
            }
            if (hasWeiChat.get()) {
                payTypeV2.set(1);
            } else if (hasZhifu.get()) {
                payTypeV2.set(2);
            } else if(hasBalance.get()){
                payTypeV2.set(3);
            } else if(hasPublicPay.get()) {
                payTypeV2.set(4);
            }
            Log.v("++++++++++++", "has   payTypeV2->  " + payTypeV2.get());
        }

        /**
         * Balance and totalPrice are compared after both are divided by 100: a balance of "5000"
         * formats to "50.00", which covers a totalPrice of "45.00", so hasEnoughMoney becomes true
         * and the balance checkbox shows. An empty balance counts as not enough, and nothing
         * changes while totalPrice is still empty.
         */
        public void updateBalanceInfo(String balance) {
            if (!TextUtils.isEmpty(totalPrice) ) {
                if (TextUtils.isEmpty(balance)) {
                    hasEnoughMoney = false;
                    cb_balance.setVisibility(View.GONE);
                    tv_balance_not_enough.setVisibility(View.VISIBLE);
                    iv_balance_pay.setImageResource(R.drawable.balance_not_enough);
                } else {
                    // A non-numeric balance throws here; getBalanceInfo's catch turns that into
                    // the network toast, and getPayList is then skipped.
                    String s =  String.format("%.2f",Float.parseFloat(balance) / 100);

                    tv_balance_content.setText("(当前余额¥" + s + ")");
                    if( Float.valueOf(s) >= Float.valueOf(totalPrice)){
                        hasEnoughMoney = true;
                        cb_balance.setVisibility(View.VISIBLE);
                        tv_balance_not_enough.setVisibility(View.GONE);
                        iv_balance_pay.setImageResource(R.drawable.balance_enough);
                    } else{
                        hasEnoughMoney = false;
                        cb_balance.setVisibility(View.GONE);
                        tv_balance_not_enough.setVisibility(View.VISIBLE);
                        iv_balance_pay.setImageResource(R.drawable.balance_not_enough);
                    }
                }
            }
        }


        /**
         * Created on first use and reused for later openings.
         */
        Dialog invoiceDialog;


        /**
         * Sets totalPrice from the hundredths value ("990" becomes "9.90") and shows it in the
         * footer and in the bottom bar's tv_to_pay.
         */
        public void updateUI(String total) {
            //总价
            totalPrice = String.format("%.2f",Double.parseDouble(total) / 100);
            if (!isPreOrder) {
                //非预下单时不能选择支付方式
                cb_zhifubao.setClickable(false);
                cb_weixin.setChecked(false);
                cb_balance.setChecked(false);
                et_remark.setClickable(false);
            } else {
                et_remark.setClickable(true);
            }

            tv_price.setText("¥" + totalPrice);

            // The invoice row responds in both pre-order and display-only mode.
            rl_invoice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInvoiceDialog();
                }
            });
            tv_to_pay.setText("实付：¥" + totalPrice);
        }

        /**
         * Kept across openings so the dialog shows the last entered invoice data; the two
         * callbacks are kept in fields so the next opening can remove them.
         */
        Invoice invoice;
        android.databinding.Observable.OnPropertyChangedCallback showDialogCallback, sureCallback;

        /**
         * Binds a fresh layout each time to the same Invoice and rewires its two observables.
         * showDialog turning false closes the dialog. Any change of sure also closes it, and when
         * sure is true it first updates the row label and sends updateInvoice.
         */
        private void showInvoiceDialog() {
            if (invoiceDialog == null) {
                invoiceDialog = new Dialog(context, R.style.common_dialog);
            }
            if (!invoiceDialog.isShowing()) {
                LayoutInvoiceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_invoice, null, false);
                if (invoice == null) {
                    invoice = new Invoice();
                }
                // The callbacks of the last opening go first, so each confirmation acts once.
                invoice.showDialog.removeOnPropertyChangedCallback(showDialogCallback);
                invoice.sure.removeOnPropertyChangedCallback(sureCallback);

                // These resets run before the new callbacks are added, so they do not fire them.
                invoice.sure.set(false);
                invoice.showDialog.set(true);
                binding.setInvoice(invoice);
                invoice.showDialog.addOnPropertyChangedCallback(showDialogCallback = new android.databinding.Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(android.databinding.Observable sender, int propertyId) {
                        if (!invoice.showDialog.get()) {
                            invoiceDialog.dismiss();
                        }
                    }
                });

                invoice.sure.addOnPropertyChangedCallback(sureCallback = new android.databinding.Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(android.databinding.Observable sender, int propertyId) {
                        if (invoice.sure.get()) {
                            if (!invoice.hasInvoice.get()) {
                                tv_invoice.setText("暂不需要");
                            } else {
                                // titleType 0 shows as personal; any other value shows as company.
                                tv_invoice.setText((invoice.titleType.get() == 0) ? "个人" : "公司");
                            }
                            updateInvoice(invoice);
                        }
                        invoiceDialog.dismiss();
                    }
                });

                invoiceDialog.setContentView(binding.getRoot());
                invoiceDialog.show();
                // The window is adjusted after show() so the dialog spans the full width at the
                // bottom with no padding.
                Window window = invoiceDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

            }
        }

        /**
         * Inflates the footer layout with data binding, not attached to this view, and gives it
         * the activity as view model so that the layout's expressions can reach payTypeV2, the
         * has* flags and the select methods.
         */
        private void init(Context context) {
            OrderFooterLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(ConfirmOrderActivity.this),
                    R.layout.order_footer_layout, null, false);
            binding.setViewModel(ConfirmOrderActivity.this);
            layout = binding.layout;

            rl_coupon = (RelativeLayout) layout.findViewById(R.id.rl_coupon);
            rl_zhifubao = (RelativeLayout) layout.findViewById(R.id.rl_zhifubao);
            rl_weixin = (RelativeLayout) layout.findViewById(R.id.rl_weixin);
            rl_balance = (RelativeLayout) layout.findViewById(R.id.rl_balance);
            rl_invoice = (RelativeLayout) layout.findViewById(R.id.rl_invoice);
            rl_gift = (RelativeLayout) layout.findViewById(R.id.rl_gift);
            tv_price = (TextView) layout.findViewById(R.id.tv_price);
            tv_count = (TextView) layout.findViewById(R.id.tv_count);
            tv_invoice = (TextView) layout.findViewById(R.id.tv_title_invoice);
            tv_coupon = (TextView) layout.findViewById(R.id.tv_coupon);
            tv_yunfei = (TextView) layout.findViewById(R.id.tv_yunfei);
            iv_balance_pay = (ImageView) layout.findViewById(R.id.iv_balance_pay);
            tv_balance_content = (TextView) layout.findViewById(R.id.tv_balance_content);
            tv_balance_not_enough = (TextView) layout.findViewById(R.id.tv_balance_not_enough);
            cb_zhifubao = (CheckBox) layout.findViewById(R.id.cb_zhifubao);
            cb_weixin = (CheckBox) layout.findViewById(R.id.cb_weixin);
            cb_balance = (CheckBox) layout.findViewById(R.id.cb_balance);
            et_remark = (EditText) layout.findViewById(R.id.et_remark);

            cb_weixin.setChecked(true);
        }
    }

    /**
     * Pay codes from the last getPayList reply; each reply clears it first.
     */
    private ArrayList<String> payList = new ArrayList<>();

    /**
     * First step of the pay chain: saves the chosen type for this order and, on errno 0, continues
     * to updateRemark. isTypeBusy is cleared when the reply or the failure arrives, so it only
     * blocks overlapping updatePayMethod requests, not the later steps.
     */
    private void goPayType(String payType) {
        if ("-1".equals(payType)) {
            ToolUtils.toast("请选择支付方式");
        } else if (!isTypeBusy) {
            isTypeBusy = true;
            Log.v("zdxppp", "   ppppp 1111  " + payType);
            if (ToolUtils.isNetworkConnected()) {
                HttpRequest.getRetrofit().updatePayMethod
                        (ToolUtils.getToken(), ToolUtils.getUid(), mId, payType)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response != null && response.body() != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                        Log.v(TAG, "   ppppp  " + jsonObject.toString());
                                        if (jsonObject.optString("errno").equals("0")) {
                                            updateRemark();
                                        } else {
                                            ToolUtils.toast(jsonObject.optString("errdesc"));
                                        }

                                        Log.v(TAG, "  支付方式结果  " + jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                isTypeBusy = false;
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                isTypeBusy = false;
                            }
                        });
            } else {
                isTypeBusy = false;
                ToolUtils.toast("设置支付方式失败");
            }
        }
    }

    /**
     * Last step of the loading chain: fetches the pay codes on offer and passes them to the
     * footer. Any exception, including one from a missing body, is ignored and leaves the flags as
     * they were.
     */
    private void getPayList() {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().payList().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        payList.clear();
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v(TAG, "  paylist " + jsonObject.toString());
                        if (jsonObject.optString("errno").equals("0")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    payList.add(jsonArray.optString(i));
                                }
                            }
                            if(orderHeaderView!= null) {
                                orderFooterView.updatePayList(payList);
                            }

                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Keeps the remark the user typed when the screen goes into the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (orderFooterView != null && orderFooterView.et_remark != null) {
            remark = orderFooterView.et_remark.getText().toString();
        }
    }

    /**
     * Closes the soft keyboard, using the back button's window token to name the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    /**
     * Receives ChangeAddress events on the main thread; an event with an empty id is ignored, and
     * any other id changes the order's address and reloads the order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAddress(ChangeAddress event) {
        if (event != null && !TextUtils.isEmpty(event.id)) {
            changeAddress(event.id);
        }
    }

    /**
     *  隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iv_back.getWindowToken(), 0);
    }


}
