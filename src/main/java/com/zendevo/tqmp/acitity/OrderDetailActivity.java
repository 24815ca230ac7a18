/*
 * Shows one order, picked by the "id" intent extra, and lets the user change how it will be paid
 * or view its invoice. onCreate finds the views, then builds the goods list with a
 * status-and-address header row, then requests the user's balance and the order and builds the
 * pay-type dialog. When the order arrives, initData fills the shared orderDetailModel, the goods
 * list and the summary and header views. Tapping the pay-type row asks the server which pay codes
 * are allowed before showSwitchDialog opens the dialog. A successful change calls initData again,
 * so the whole screen is refilled from the server. showSwitchDialog and the balance row read both
 * balance and orderDetailModel.price, so they depend on the two earlier requests.
 */
package com.zendevo.tqmp.acitity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.dialog.MyDialog;
import com.zendevo.tqmp.model.OrderDetailModel;
import com.zendevo.tqmp.model.adapter.OrderdetailAdater;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends BaseActivity {

    private final static String TAG = "OrderDetailActivity";

    private TextView tv_title;
    private LRecyclerView lRecyclerView;
    private ImageView iv_back;
    private ArrowRefreshHeader arrowRefreshHeader;
    /**
     * Header row shown above the goods; initData writes the status text, status icon, time, order
     * number, consignee and address straight into its public fields.
     */
    private OrderDetaiHeader orderHeaderView;
    private FooterView footerView;
    private Context context;

    /**
     * Summary views found in the activity's own layout; initData fills them each time the order
     * loads.
     */
    private TextView tv_zhifubao, tv_price, tv_yunfei,
            tv_coupon, tv_remark, tv_real_price, tv_gift,tv_invoice;

    /**
     * Stays null until the first order response with errno "0" and a "data" object, and is
     * replaced on every reload; the invoice row and the express link both check it for null before
     * using it.
     */
    private OrderDetailModel orderDetailModel;
    private OrderdetailAdater orderDetailAdapter = null;
    /**
     * This one list instance is handed to the adapter, so initData clears and refills it in place
     * rather than replacing it.
     */
    private List<OrderDetailModel.Goods> orderList = new ArrayList<>();

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private RelativeLayout rl_gift;
    private RelativeLayout rl_zhifutype;
    /**
     * Order id sent to both getOrderInfo and updatePayMethod; it stays null when the intent has no
     * "id" extra.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderdetail);
        context = this;

        // Without this guard a missing extra would leave id null; with it, id is read only when
        // the key is present.
        if (getIntent() != null && getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }

        // initView must run before initAdapter because initAdapter uses lRecyclerView. Retrofit
        // delivers enqueue callbacks on the main thread after onCreate returns, so orderHeaderView
        // and switchPayTypeDialog already exist when any response is handled.
        initView();
        initAdapter();
        getBalanceInfo();
        this.initData();
        initBottomDialog();
    }

    private void initView() {
        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_gift = (RelativeLayout) findViewById(R.id.rl_gift);

        // Screen title, "Order details".
        tv_title.setText("订单详情");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);

        tv_gift = (TextView) findViewById(R.id.tv_gift);

        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_real_price = (TextView) findViewById(R.id.tv_real_price);
        tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);

        rl_zhifutype = (RelativeLayout) findViewById(R.id.rl_zhifutype);
        // The dialog is not opened here directly; switchPaytype first fetches the allowed pay
        // codes.
        rl_zhifutype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "switch pay type");
                switchPaytype();
            }
        });

        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        // Taps do nothing until an order has loaded and reports an invoice.
        findViewById(R.id.rl_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderDetailModel != null && orderDetailModel.hasInvoice) {
                    showInvoice();
                }
            }
        });
    }

    /**
     * Created on first use and reused afterwards; only its content view is rebuilt.
     */
    Dialog invoiceDialog;

    /**
     * Builds a fresh content view each time the dialog opens, with one TextView per invoiceInfo
     * entry showing the key and value joined with no separator. The keys carry their own label, so
     * the key "发票抬头:" with the value "个人发票" shows as "发票抬头:个人发票". Callers must make sure
     * orderDetailModel is loaded; the invoice row's listener checks this.
     */
    public void showInvoice() {
        if (invoiceDialog == null) {
            invoiceDialog = new Dialog(context, R.style.common_dialog);
        }
        // When the dialog is already up nothing is rebuilt, so rows are never added twice to a
        // visible dialog.
        if (!invoiceDialog.isShowing()) {
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.layout_invoice_detail, null);
            LinearLayout layout_content = (LinearLayout) contentView.findViewById(R.id.layout_content);
            // Rows follow the order of the map's key set.
            Iterator<String> iterator = orderDetailModel.invoiceInfo.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                TextView invoiceValue = (TextView) View.inflate(this, R.layout.textview_order_invoice, null);
                invoiceValue.setText(key + orderDetailModel.invoiceInfo.get(key));
                layout_content.addView(invoiceValue);
            }

            invoiceDialog.setContentView(contentView);
            contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    invoiceDialog.dismiss();
                }
            });

            // The window attributes are changed after show(). The decor padding is zeroed so that
            // MATCH_PARENT width really spans the screen, and the gravity pins the dialog to the
            // bottom.
            invoiceDialog.show();
            Window window = invoiceDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    /**
     * Built once in initBottomDialog and reused; showSwitchDialog resets which rows are visible
     * every time it opens.
     */
    private Dialog switchPayTypeDialog;
    private LinearLayout ll_weixin_pay;
    private LinearLayout ll_zhifubao_pay;
    private LinearLayout ll_yue_pay;
    private TextView tv_balance_tip;

    /**
     * Builds the bottom pay-type dialog once. Each row's click sends its code to modifyPayType: 2
     * for Alipay, 1 for WeChat and 3 for balance. The balance row checks the balance first. The
     * cancel text only dismisses the dialog.
     */
    private void initBottomDialog() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_paytype_switch, null);
        switchPayTypeDialog = new MyDialog(this, contentView, R.style.ConfirmDialogTheme);

        TextView tv_cancel_zhifu = (TextView) contentView.findViewById(R.id.tv_cancel_zhifu);
        tv_cancel_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPayTypeDialog.dismiss();
            }
        });

        ll_weixin_pay = (LinearLayout) contentView.findViewById(R.id.ll_weixin_pay);
        ll_zhifubao_pay = (LinearLayout) contentView.findViewById(R.id.ll_zhifubao_pay);
        ll_yue_pay = (LinearLayout) contentView.findViewById(R.id.ll_yue_pay);
        tv_balance_tip = (TextView) contentView.findViewById(R.id.tv_balance_tip);

        // These two rows start hidden; showSwitchDialog decides per opening whether they appear.
        ll_weixin_pay.setVisibility(View.GONE);
        ll_zhifubao_pay.setVisibility(View.GONE);

        ll_zhifubao_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyPayType("2");
            }
        });
        ll_weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyPayType("1");
            }
        });

        ll_yue_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // balance has already been divided by 100 and is compared directly with the parsed
                // price. For example, a balance of 12.5 against a price of "20.00" toasts "余额不足!"
                // ("insufficient balance") and sends no request. balance is still 0 when the
                // balance request has not returned.
                if (balance < Float.valueOf(orderDetailModel.price)) {
                    ToolUtils.toast("余额不足!");
                } else {
                    modifyPayType("3");
                }
            }
        });

        // The content view is stretched to the screen width in pixels, the window is pinned to the
        // bottom, and it gets the bottom-sheet animation style.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        switchPayTypeDialog.getWindow().setGravity(Gravity.BOTTOM);
        switchPayTypeDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * Sends the chosen pay code with the token, uid and order id. On errno "0" it closes the
     * dialog and calls initData, so the pay-type text and every other field are reloaded from the
     * server. Any other errno shows the server's errdesc. When offline it only toasts "修改失败"
     * ("change failed"). Parse, read and network failures are only logged.
     */
    private void modifyPayType(String orderPayType) {
        Log.v(TAG, "ppppp 1111  " + orderPayType);
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().updatePayMethod(ToolUtils.getToken(), ToolUtils.getUid(),
                    id, orderPayType).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit gives a null body for non-2xx responses, so those end here
                    // silently.
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v(TAG, "   ppppp  " + jsonObject.toString());
                            // optString turns a numeric errno 0 into "0", so the check works
                            // whether the server sends a number or a string.
                            if (jsonObject.optString("errno").equals("0")) {
                                if (switchPayTypeDialog.isShowing()) {
                                    switchPayTypeDialog.dismiss();
                                }
                                initData();
                            } else {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                            Log.v(TAG, "  支付方式结果  " + jsonObject.toString());
                        } catch (JSONException e) {
                            Log.e(TAG, "Modify pay type failed.", e);
                        } catch (IOException e) {
                            Log.e(TAG, "Modify pay type failed.", e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "Modify pay type failed.", t);
                }
            });
        } else {
            ToolUtils.toast("修改失败");
        }

    }

    /**
     * An empty or null list shows the network-error toast and no dialog. The balance row still
     * appears when its code is listed even if the balance is too low; only the tip text changes,
     * and the row's own listener blocks the payment.
     */
    private void showSwitchDialog(List<String> payList) {
        // A second tap while the dialog is already open does nothing.
        if (!switchPayTypeDialog.isShowing()) {
            if (payList == null || payList.size() == 0) {
                ToolUtils.toastNetError();
                return;
            }
            // Codes follow the pay_type table in initData: 1 WeChat, 2 Alipay, 3 balance. On every
            // opening a row shows only when the server lists its code.
            ll_zhifubao_pay.setVisibility(payList.contains("2") ? View.VISIBLE : View.GONE);
            ll_weixin_pay.setVisibility(payList.contains("1") ? View.VISIBLE : View.GONE);
            ll_yue_pay.setVisibility(payList.contains("3") ? View.VISIBLE : View.GONE);
            // Same comparison as the balance row listener, so the tip reads "余额支付（余额不足）" ("pay by
            // balance (insufficient)") exactly when a tap would be refused.
            if (balance < Float.valueOf(orderDetailModel.price)) {
                tv_balance_tip.setText("余额支付（余额不足）");
            } else {
                tv_balance_tip.setText("余额支付");
            }
            switchPayTypeDialog.show();
        }
    }

    /**
     * Fetches the allowed pay codes without token or uid and opens the dialog with them. For
     * example, data ["2","3"] shows the Alipay and balance rows and hides WeChat. A non-zero errno
     * shows nothing, and any exception during parsing is only logged.
     */
    private void switchPaytype() {
        if (ToolUtils.isNetworkConnected()) {
            Log.d(TAG, "Network is connected..");
            HttpRequest.getRetrofit().payList().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONObject jsonObject = null;
                    try {
                        List<String> payList = new ArrayList<>();
                        jsonObject = new JSONObject(response.body().string().toString());
                        Log.v(TAG, "  paylist " + jsonObject.toString());
                        if (jsonObject.optString("errno").equals("0")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A null or empty array leaves payList empty, which showSwitchDialog
                            // turns into the network-error toast.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    // optString turns numeric entries into strings, so [2, 3]
                                    // becomes "2" and "3" and still matches the contains checks.
                                    payList.add(jsonArray.optString(i));
                                }
                            }
                            showSwitchDialog(payList);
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

    /**
     * Wraps the goods adapter in LRecyclerViewAdapter so a header row can sit above the goods.
     * Pull-to-refresh and load-more are both disabled, so the list changes only through initData.
     */
    private void initAdapter() {

        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderDetailAdapter = new OrderdetailAdater(this);
        orderDetailAdapter.setDataList(orderList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(orderDetailAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // The refresh header gets a callback that does nothing when its visibility changes.
        arrowRefreshHeader = new ArrowRefreshHeader(this, new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int visibility) {

            }
        });

        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setRefreshHeader(arrowRefreshHeader);

        orderHeaderView = new OrderDetaiHeader(this);
        // Added as a header of the wrapper, so it renders above every goods row and does not count
        // as goods data.
        mLRecyclerViewAdapter.addHeaderView(orderHeaderView);

        lRecyclerView.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used as an index into the adapter's data list, which is the same
                // orderList that initData fills.
                OrderDetailModel.Goods goodModel = orderDetailAdapter.getDataList().get(position);

                Intent intent = new Intent(context, NormalGoodsDetailActivity.class);
                // The goods detail screen receives the good_id under the "goods" key.
                intent.putExtra("goods", goodModel.good_id);
                startActivity(intent);
            }
        });
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    /**
     * User balance after the server value has been divided by 100. It stays 0 until getBalanceInfo
     * succeeds and is read by the balance row and its tip.
     */
    private float balance;

    /**
     * Runs once from onCreate and, unlike the other requests, is sent without a network check. A
     * non-zero errno, or "data" that does not parse as a float, shows the network-error toast and
     * leaves balance unchanged.
     */
    private void getBalanceInfo() {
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
                                    String yue = jsonObject.optString("data");
                                    balance = Float.parseFloat(yue);
                                    // For example, data "1250" becomes 12.5, and that value is
                                    // compared directly with the parsed order price.
                                    balance = balance / 100;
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

    /**
     * Loads the order and redraws everything that depends on it. It is called from onCreate and
     * after each successful pay-type change. The screen is filled only when errno is "0" and
     * "data" is present; otherwise nothing on the screen changes.
     */
    private void initData() {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().getOrderInfo(ToolUtils.getUid(), ToolUtils.getToken(), id)
                    .enqueue(new Callback<ResponseBody>() {
                        // Holds the most recently parsed response for this callback.
                        JSONObject jsonObject = null;

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null) {
                                if (response.body() != null) {
                                    try {
                                        String rsp = response.body().string().toString();
                                        jsonObject = new JSONObject(rsp);
                                        Log.v(TAG, "  订单详情页 数据   " + rsp);
                                        if (jsonObject.optString("errno").equals("0")) {
                                            if (jsonObject.has("data")) {
                                                orderDetailModel = new OrderDetailModel(jsonObject.optJSONObject("data"));

                                                // Clearing first makes a reload replace the goods
                                                // instead of appending to them. An order with no
                                                // goods leaves the list empty.
                                                orderList.clear();
                                                if (orderDetailModel != null && orderDetailModel.goods != null) {
                                                    orderList.addAll(orderDetailModel.goods);
                                                    lRecyclerView.refreshComplete(orderList.size());
                                                }

                                                // The list is handed over again and the wrapper
                                                // notified, so the header and every goods row redraw
                                                // with the new data.
                                                orderDetailAdapter.setDataList(orderList);
                                                lRecyclerView.refreshComplete(orderList.size());
                                                mLRecyclerViewAdapter.notifyDataSetChanged();


                                                String zhifubao = "";
                                                // A pay_type outside 0–4 leaves the text empty.
                                                if (orderDetailModel.pay_type.equals("4")) {
                                                    zhifubao = "对公汇款";// 未支付  0, 微信   1, 支付宝  2  , 余额支付  3, 对公汇款  4
                                                } else if (orderDetailModel.pay_type.equals("1")) {
                                                    zhifubao = "微信";
                                                } else if (orderDetailModel.pay_type.equals("2")) {
                                                    zhifubao = "支付宝";
                                                } else if (orderDetailModel.pay_type.equals("3")) {
                                                    zhifubao = "余额";
                                                } else if (orderDetailModel.pay_type.equals("0")) {
                                                    zhifubao = "未支付";
                                                }
                                                tv_zhifubao.setText(zhifubao);
                                                // all_price is shown with a leading "¥ ", and price
                                                // is shown as the amount actually paid, with a "元"
                                                // suffix.
                                                tv_price.setText("¥ " + orderDetailModel.all_price);

                                                tv_real_price.setText(orderDetailModel.price + "元");

                                                // is_free_shipping "1" shows "免运费" ("free
                                                // shipping"); any other value shows deliver_price.
                                                tv_yunfei.setText(orderDetailModel.is_free_shipping.equals("1") ? "免运费" : "¥ " + orderDetailModel.deliver_price);

                                                // An empty coupon_id shows "无" ("none"); otherwise
                                                // the discount is shown as coupon_price.
                                                tv_coupon.setText(TextUtils.isEmpty(orderDetailModel.coupon_id) ? "无" : "优惠¥ " + orderDetailModel.coupon_price);

                                                tv_remark.setText(TextUtils.isEmpty(orderDetailModel.remark) ? "无" : orderDetailModel.remark);

                                                // A user_giftcard_id of "0" hides the gift card row;
                                                // any other id shows giftcard_price formatted by
                                                // ToolUtils.formatPrice.
                                                if(orderDetailModel.user_giftcard_id.equals("0")) {
                                                    rl_gift.setVisibility(View.GONE);
                                                }else {
                                                    rl_gift.setVisibility(View.VISIBLE);
                                                    tv_gift.setText(ToolUtils.formatPrice(orderDetailModel.giftcard_price));
                                                }

                                                //发票信息显示
                                                if(!orderDetailModel.hasInvoice) {
                                                    tv_invoice.setText("未开发票");
                                                }else {
                                                    // Only the "发票抬头:" (invoice title) entry decides the
                                                    // label. Any value other than "个人发票" (personal
                                                    // invoice), such as a company name, is shown as
                                                    // "公司发票" (company invoice).
                                                    String invoice_type = orderDetailModel.invoiceInfo.get("发票抬头:");
                                                    if(!invoice_type.equals("个人发票")) {
                                                        invoice_type = "公司发票";
                                                    }
                                                    tv_invoice.setText(invoice_type);
                                                }

                                                // The express link is hidden for process_status "1"
                                                // or "2" and shown for every other status.
                                                if (orderDetailModel.process_status.equals("1") || orderDetailModel.process_status.equals("2")) {
                                                    orderHeaderView.setExpressVisibility(View.GONE);
                                                } else {
                                                    orderHeaderView.setExpressVisibility(View.VISIBLE);
                                                }

                                                // The status text is derived from three fields
                                                // together: process_status, pay_type and
                                                // public_pay_status.
                                                orderHeaderView.tv_state.setText(ToolUtils.getOrderState(orderDetailModel.process_status, orderDetailModel.pay_type, orderDetailModel.public_pay_status));

                                                // Statuses "13", "16" and "7" get the trade_com
                                                // icon; every other status gets trade_com_not.
                                                if (orderDetailModel.process_status.equals("13") || orderDetailModel.process_status.equals("16") || orderDetailModel.process_status.equals("7")) {
                                                    orderHeaderView.iv_state.setImageResource(R.drawable.trade_com);
                                                } else {
                                                    orderHeaderView.iv_state.setImageResource(R.drawable.trade_com_not);
                                                }

                                                orderHeaderView.tv_time.setText("下单时间：" + ToolUtils.convertTime2(orderDetailModel.create_time));
                                                orderHeaderView.tv_code.setText("订单号：" + orderDetailModel.id);
                                                // Consignee and phone are joined by two spaces; the
                                                // line is empty when there is no ship_address.
                                                orderHeaderView.tv_name.setText(orderDetailModel.ship_address != null ? orderDetailModel.ship_address.consignee + "  " + orderDetailModel.ship_address.telphone : "");
                                                // Province, city, district and street are joined
                                                // with no separators, and only when the first three
                                                // are non-null; otherwise the address is empty. For
                                                // example, "广东省" + "深圳市" + "南山区" + a street becomes
                                                // one unbroken string.
                                                orderHeaderView.tv_address.setText(orderDetailModel.ship_address != null && orderDetailModel.ship_address.province_str != null
                                                        && orderDetailModel.ship_address.city_str != null && orderDetailModel.ship_address.district_str != null ?
                                                        orderDetailModel.ship_address.province_str + orderDetailModel.ship_address.city_str + orderDetailModel.ship_address.district_str + orderDetailModel.ship_address.address : "");
                                            }
                                        }
                                    } catch (JSONException e) {

                                    } catch (IOException e) {

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        } else {

            ToolUtils.toastNetError();
        }
    }

    /**
     * Inflates the order footer layout into itself and exposes its summary TextViews as public
     * fields. All three constructors run the same init.
     */
    public class FooterView extends LinearLayout {

        public TextView tv_zhifubao;
        public TextView tv_price;
        public TextView tv_yunfei;
        public TextView tv_coupon;
        public TextView tv_remark;
        public TextView tv_real_price;
        public TextView tv_gift;


        public FooterView(Context context) {
            super(context);
            init(context);
        }

        public FooterView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        /**
         * Inflating with this view as the root attaches the layout's children to it, so the
         * findViewById lookups that follow search inside this footer.
         */
        private void init(Context context) {
            this.inflate(context, R.layout.order_detail_foot_layout, this);
            tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
            tv_price = (TextView) findViewById(R.id.tv_price);
            tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
            tv_coupon = (TextView) findViewById(R.id.tv_coupon);
            tv_remark = (TextView) findViewById(R.id.tv_remark);
            tv_real_price = (TextView) findViewById(R.id.tv_real_price);
            tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
            tv_gift = (TextView) findViewById(R.id.tv_gift);
        }
    }


    /**
     * The header row for the goods list. Its public views are written by initData, and its express
     * link is the one click it handles itself.
     */
    public class OrderDetaiHeader extends LinearLayout {


        public TextView tv_state;
        public TextView tv_express_info;
        public TextView tv_time;
        public TextView tv_code;
        public TextView tv_address_info;
        public TextView tv_name;
        public TextView tv_address;
        public ImageView iv_state;

        public OrderDetaiHeader(Context context) {
            super(context);
            init(context);
        }

        public OrderDetaiHeader(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public OrderDetaiHeader(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            this.inflate(context, R.layout.order_detail_header_layout, this);
            tv_state = (TextView) findViewById(R.id.tv_state);
            tv_express_info = (TextView) findViewById(R.id.tv_express_info);
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_code = (TextView) findViewById(R.id.tv_code);
            tv_address_info = (TextView) findViewById(R.id.tv_address_info);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_address = (TextView) findViewById(R.id.tv_address);
            iv_state = (ImageView) findViewById(R.id.iv_state);

            // Before the order loads, taps do nothing. Afterwards the express screen receives the
            // order id and express_id from the current model, which reflects the latest reload.
            tv_express_info.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (orderDetailModel != null) {
                        Intent intent = new Intent(context, ExpressActivity.class);
                        intent.putExtra("id", orderDetailModel.id);
                        intent.putExtra("express_id", orderDetailModel.express_id);
                        startActivity(intent);
                    }

                }
            });
        }

        /**
         * Lets initData show or hide the express link without reaching into the header's views.
         */
        public void setExpressVisibility(int visibility) {
            if (tv_express_info != null) {
                tv_express_info.setVisibility(visibility);
            }
        }

    }

}
