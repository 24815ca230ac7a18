/*
 * Binds each order in a recycler list to its row and wires that row's action buttons to the
 * order's process_status and pay_type. The row shows the shop icon, the first goods' image and
 * name, the item total, a price label prefixed by status, and a remittance-review line for pay
 * type "4". Button taps either open another activity or send a Retrofit request. Success of a
 * request posts UpdateOrderListEvent on EventBus so the list can reload. Payment goes by pay_type
 * to WeChat, Alipay on a worker thread, balance pay through a confirm dialog kept in a field, or a
 * public-pay screen. Alipay and balance results come back through mHandler.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.wechat.WeChatPayModel;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.alipay.sdk.app.PayTask;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.ApplyReGoodsActivity;
import com.zendevo.tqmp.acitity.ApplyRefundActivity;
import com.zendevo.tqmp.acitity.CommentMainActivity;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.OrderListActivity;
import com.zendevo.tqmp.acitity.PublicPayActivity;
import com.zendevo.tqmp.dialog.MyDialog;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.OrderItemModel;
import com.zendevo.tqmp.model.PayResult;
import com.zendevo.tqmp.model.UpdateOrderListEvent;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.wxapi.WXPayDelegate;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows come from getDataList() of the base adapter; mContext, used in several places below, is
 * inherited from ListBaseAdapter alongside the context field set here.
 */
public class OrderListAdapter extends ListBaseAdapter<OrderItemModel>{

    private final static String TAG = "OrderListAdapter";

    /**
     * Used to load drawables, start activities, inflate the balance dialog and create the WeChat
     * pay call.
     */
    private Context context;
    /**
     * Set by goBalancePay and read by confirmBalancePay's callback, which dismisses it; each
     * goBalancePay call replaces it with a new dialog.
     */
    private MyDialog balanceConfirmDialog;
    /**
     * Kept apart from context because the Alipay PayTask is built from an Activity.
     */
    private Activity activity;

    /**
     * The two arguments are stored separately, so they may be different objects; the Activity is
     * needed only for Alipay.
     */
    public OrderListAdapter(Context context,Activity activity){
        super(context);
        this.context = context;
        this.activity =activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_list_item_layout;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final TextView tv_order_number = holder.getView(R.id.tv_order_number);
        final TextView tv_order_state = holder.getView(R.id.tv_order_state);
        TextView tv_all_price = holder.getView(R.id.tv_all_price);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_attrs = holder.getView(R.id.tv_attrs);
        final TextView tv_cancel_order = holder.getView(R.id.tv_cancel_order);
        final TextView tv_go_pay = holder.getView(R.id.tv_go_pay);
        final TextView tv_public_status = holder.getView(R.id.tv_public_status);
        TextView shopName = (TextView)holder.getView(R.id.tv_shop_name);
        View dividerView = holder.getView(R.id.divider);
        ImageView iv_goods = holder.getView(R.id.iv_goods);
        final OrderItemModel item = getDataList().get(position);
        if(null != item){

            // Only a seller_id of exactly "1" gets the first icon; every other id gets the shop
            // icon.
            if(item.seller_id.equals("1")){
                shopName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().
                        getDrawable(R.drawable.icon_shopcar_tq), null, null, null);
            } else {
                shopName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().
                        getDrawable(R.drawable.icon_shopcar_shop), null, null, null);
            }

            shopName.setText(item.seller_name);

            // Only the first goods entry supplies the thumbnail and the name line; the rest count
            // toward the total only.
            if(item.goodsList != null && item.goodsList.size() > 0 && item.goodsList.get(0) != null){
                Picasso.with(context).load(item.goodsList.get(0).info.img_list).into(iv_goods);
                tv_attrs.setText(item.goodsList.get(0).info.name);
            }
            // 共多少件商品
            int count = 0;
            // Each goods count is a numeric string. For example, counts "2" and "3" sum to 5 and
            // show as "共5件商品". A count that is not a decimal integer makes parseInt throw.
            for(OrderItemModel.Goods goods:item.goodsList){
                count += Integer.parseInt(goods.count);
            }
            tv_name.setText("共" + count + "件商品");

            tv_order_number.setText("订单号："+item.id);

            // Both buttons and their bar are made visible first, because the later status cases
            // only hide what they don't need.
            tv_cancel_order.setVisibility(View.VISIBLE);
            tv_go_pay.setVisibility(View.VISIBLE);
            ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.VISIBLE);

            String prefix = "";
            // Process status "1" and "16" each get their own prefix, and every other status gets
            // the default one. For example, status "2" with price "12.50" shows "实付 12.50元".
            switch (item.process_status){
                case "1":
                    prefix = "需付 ";
                    break;
                case "16":
                    prefix = "未付 ";
                    break;
                default:
                    prefix = "实付 ";
                    break;
            }
            tv_all_price.setText(prefix+item.price+"元");

            String status = "";
            // Only pay type "4" shows the review line. A public_pay_status of "0" shows in review,
            // "2" shows rejected, and any other value, missing or unknown included, shows
            // approved.
            if(item.pay_type.equals("4")){
                tv_public_status.setVisibility(View.VISIBLE);
                if(item.public_pay_status.equals("0")){
                    tv_public_status.setText("汇款审核中");
                } else if(item.public_pay_status.equals("2")){
                    tv_public_status.setText("汇款审核未通过");
                } else {
                    tv_public_status.setText("汇款审核通过");
                }
            } else {
                // Hidden again here so a recycled row from a type "4" order doesn't keep the
                // label.
                tv_public_status.setVisibility(View.GONE);
            }

            // This switch sets the state text and the meaning of both buttons. A status with no
            // case leaves the text empty and both buttons showing, as reset above.
            switch (item.process_status){
                // Expired and cancelled orders have no actions, so the whole button bar is hidden.
                case "-2":
                    status = "已过期";
                    ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.GONE);
                    break;
                case "-1":
                    status = "已取消";
                    ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.GONE);
                    break;

                // Unpaid. Pay type "4" gets no pay button; every other type gets a pay-now button
                // next to cancel.
                case "1":
                    if(item.pay_type.equals("4")){
                        tv_go_pay.setVisibility(View.GONE);
                    } else {
                        tv_go_pay.setVisibility(View.VISIBLE);
                        tv_go_pay.setText("立即支付");
                    }
                    status = "未支付";
                    tv_cancel_order.setText("取消订单");
                    tv_cancel_order.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            cancelOrder(item);
                        }
                    });

                    tv_go_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A user who is not logged in is sent to the login screen with the
                            // "intercept" extra, and the payment does not start, so the button has
                            // to be tapped again after login.
                            if(CheckLogin.hasLogin()){
                                showPayType(item);
                            } else {
                                Intent login = new Intent(mContext, LoginRegisterActivity.class);
                                login.putExtra("intercept",true);
                                context.startActivity(login);
                            }
                        }
                    });
                    break;
                // Paid. The left button becomes the refund request, which opens
                // ApplyRefundActivity through backMoney.
                case "2":
                    status = "已支付";
                    tv_go_pay.setVisibility(View.GONE);
                    tv_cancel_order.setVisibility(View.VISIBLE);
                    // The text is compared, not a number. Empty, "0" and "0.00" hide the bar,
                    // while "15.00" keeps it, so free orders get no refund button.
                    if(TextUtils.isEmpty(item.price) || item.price.equals("0") || item.price.equals("0.00")){
                       ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.GONE);
                        tv_cancel_order.setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.VISIBLE);
                        tv_cancel_order.setVisibility(View.VISIBLE);
                    }

                    tv_cancel_order.setText("申请退款");
                    tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backMoney(item);
                        }
                    });

                    break;

                // Shipping. The right button confirms receipt through sureOrder, and the left one
                // shows logistics in a web view.
                case "3":
                    status = "配送中";

                    ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.VISIBLE);
                    tv_go_pay.setVisibility(View.VISIBLE);
                    tv_cancel_order.setVisibility(View.VISIBLE);
                    tv_go_pay.setText("确认收货");
                    tv_go_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sureOrder(item);
                        }
                    });

                    tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty express_id makes the tap do nothing. An id containing a
                            // comma opens the list page, otherwise the single-shipment page, both
                            // keyed by the order id.
                            if(!TextUtils.isEmpty(item.express_id)){
                                if(item.express_id.indexOf(",") !=-1){
                                    WebviewDelegate.startWebViewActivty(context,"http://mall.example/wx.php/Order/express_list?id="+item.id,null);
                                } else {
                                    WebviewDelegate.startWebViewActivty(context,"http://mall.example/wx.php/Order/express?id="+item.id,null);
                                }
                            }
                        }
                    });
                    tv_cancel_order.setText("物流信息");
                    break;

                case "4":
                    status = "已收货";
                    // Received. The review button appears only when is_evaluate_btn is "1", and it
                    // passes the whole order item to CommentMainActivity. Otherwise the bar is
                    // hidden.
                    if(item.is_evaluate_btn.equals("1")){
                        tv_cancel_order.setVisibility(View.VISIBLE);
                        tv_cancel_order.setText("撰写评论");
                        tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent toComment = new Intent(context, CommentMainActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(CommentMainActivity.EXTRA_ORDER_ITEM,item);
                                toComment.putExtras(bundle);
                                context.startActivity(toComment);
                            }
                        });
                        tv_go_pay.setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.GONE);
                    }


                    break;
                // Refund and return statuses "5", "6" and "7" are final and show no actions.
                case "5":
                    status = "已完成退款";
                    ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.GONE);
                    break;
                case "6":
                    status = "退货款完成";
                    ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.GONE);
                    break;
                case "7":
                    status = "退换货完成";
                    ((RelativeLayout)tv_cancel_order.getParent()).setVisibility(View.GONE);
                    break;
                // Refund requested. The left button withdraws the request through cancelRefund,
                // and the pay button is hidden.
                case "8":
                    status = "已申请退款";
                    tv_cancel_order.setText("取消申请");
                    tv_cancel_order.setVisibility(View.VISIBLE);
                    tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelRefund(item);
                        }
                    });
                    tv_go_pay.setVisibility(View.GONE);
                    break;
            }

            tv_order_state.setText(status);

            // v2 orders have these parts hidden; other orders show them again, as rows are recycled.
            if(item.v2){
                holder.getView(R.id.layout1).setVisibility(View.GONE);
                holder.getView(R.id.layout2).setVisibility(View.GONE);
                tv_all_price.setVisibility(View.GONE);
            } else {
                holder.getView(R.id.layout1).setVisibility(View.VISIBLE);
                holder.getView(R.id.layout2).setVisibility(View.VISIBLE);
                tv_all_price.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks the network first and does nothing when offline. An errno of "0" toasts success and
     * posts UpdateOrderListEvent, and any other errno toasts the server's errdesc. cancelRefund,
     * deleteOrder and sureOrder follow the same pattern.
     */
    private void pushOrder(OrderItemModel item){
        if(ToolUtils.isNetworkConnected()){
            HttpRequest.getRetrofit().pushOrder(ToolUtils.getUid(),ToolUtils.getToken(),item.id).enqueue(new Callback<ResponseBody>(){
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An HTTP error brings no body: it fails as onFailure does.
                    if(null == response.body()){
                        ToolUtils.toast("操作失败");
                        return;
                    }
                    try {
                        // OkHttp's ResponseBody.string() reads and closes the body, so it is read
                        // only once and then parsed.
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        if(jsonObject.optString("errno").equals("0")){
                            ToolUtils.toast("催单成功");
                            EventBus.getDefault().post(new UpdateOrderListEvent());
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {
                    } catch (IOException e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToolUtils.toast("操作失败");
                }
            });
        }
    }

    /**
     * Withdraws a pending refund request for status "8" orders. On success the posted event lets
     * the list reload with the new status.
     */
    private void cancelRefund(OrderItemModel item){
        if(ToolUtils.isNetworkConnected()){
            HttpRequest.getRetrofit().cancelRefund(ToolUtils.getUid(),ToolUtils.getToken(),item.id).enqueue(new Callback<ResponseBody>(){
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An HTTP error brings no body: it fails as onFailure does.
                    if(null == response.body()){
                        ToolUtils.toast("操作失败");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        if(jsonObject.optString("errno").equals("0")){
                            ToolUtils.toast("取消成功");
                            EventBus.getDefault().post(new UpdateOrderListEvent());
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {
                    } catch (IOException e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToolUtils.toast("操作失败");
                }
            });
        }
    }

    /**
     * Deletes the order on the server with the same uid, token and id arguments as the other order
     * requests.
     */
    private void deleteOrder(OrderItemModel item){
        if(ToolUtils.isNetworkConnected()){
            HttpRequest.getRetrofit().deleteOrder(ToolUtils.getUid(),ToolUtils.getToken(),item.id).enqueue(new Callback<ResponseBody>(){
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An HTTP error brings no body: it fails as onFailure does.
                    if(null == response.body()){
                        ToolUtils.toast("操作失败");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        if(jsonObject.optString("errno").equals("0")){
                            ToolUtils.toast("删除成功");
                            EventBus.getDefault().post(new UpdateOrderListEvent());
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {
                    } catch (IOException e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToolUtils.toast("操作失败");
                }
            });
        }
    }

    /**
     * Confirms receipt. On success it opens OrderListActivity with a "type" extra of "4" before
     * toasting and posting the refresh event.
     */
    private void sureOrder(final OrderItemModel item){
        if(ToolUtils.isNetworkConnected()){
            HttpRequest.getRetrofit().isGet(ToolUtils.getUid(),ToolUtils.getToken(),item.id).enqueue(new Callback<ResponseBody>(){
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An HTTP error brings no body: it fails as onFailure does.
                    if(null == response.body()){
                        ToolUtils.toast("操作失败");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        if(jsonObject.optString("errno").equals("0")){
                            Intent waitPinglunOrder = new Intent(mContext,OrderListActivity.class);
                            waitPinglunOrder.putExtra("type","4");
                            mContext.startActivity(waitPinglunOrder);
                            ToolUtils.toast("确认成功");
                            EventBus.getDefault().post(new UpdateOrderListEvent());
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {
                    } catch (IOException e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToolUtils.toast("操作失败");
                }
            });
        }
    }

    /**
     * Unlike the other requests, this one skips the network check. A null response, a null body or
     * a transport failure produces no message, and any non-zero errno shows a fixed failure text
     * instead of errdesc.
     */
    private void cancelOrder(final OrderItemModel item) {
        HttpRequest.getRetrofit().cancelOrder(ToolUtils.getToken(), ToolUtils.getUid(), item.id).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(null == response || null == response.body()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                    if(jsonObject.optString("errno").equals("0")){
                        ToolUtils.toast("取消订单成功");
                        EventBus.getDefault().post(new UpdateOrderListEvent());
                    } else {
                        ToolUtils.toast("取消订单失败");
                    }

                } catch (JSONException e) {
                } catch (IOException e) {
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 微信支付
     * */
    private void goWechatPay(OrderItemModel item){
        // Asks the server to prepare a WeChat payment for this order; the reply carries the data
        // that WXPayDelegate needs.
        HttpRequest.getRetrofit().payApiCall(item.id,"1","",ToolUtils.getToken(),ToolUtils.getUid(),"1").enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(null == response || null == response.body()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                    Log.v(TAG,"pay  "+jsonObject.toString());

                    // The payment starts only when errno is "0" and a data key is present. The
                    // data must yield both wechatOrder and wechatJS, or the method returns without
                    // a message.
                    if(jsonObject.optString("errno").equals("0") && jsonObject.has("data")){

                        WeChatPayModel weChatPayModel = new WeChatPayModel(jsonObject.optJSONObject("data"));
                        if(weChatPayModel == null || weChatPayModel.wechatOrder == null
                                || weChatPayModel.wechatJS == null)
                            return;

                        WXPayDelegate wxPayDelegate = new WXPayDelegate();
                        wxPayDelegate.weChatPay(context,weChatPayModel);

                    } else {

                        // A failure is shown only when the server sent a non-empty errdesc;
                        // otherwise it passes silently.
                        if(!TextUtils.isEmpty(jsonObject.optString("errdesc")))
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                    }
                } catch (JSONException e) {
                    // Unparseable or unreadable replies are reported as payment failure here,
                    // while the Alipay path below only logs them.
                    e.printStackTrace();
                    ToolUtils.toast("支付失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToolUtils.toast("支付失败");
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

            }
        });
    }

    /**
     * Created during field initialisation, so the no-argument constructor binds it to the looper
     * of the thread that builds the adapter. Alipay's worker thread hands its result back through
     * it. A message with what 2 carries the balance result, and what 1 carries the Alipay result
     * map.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                // 余额支付结果
                case 2:
                    // Only confirmBalancePay sends what 2, and it always sends true, so the
                    // refresh below follows each successful balance payment.
                    boolean result = (boolean)msg.obj;
                    if(result){
                        ToolUtils.toast("支付成功");
                    }
                    EventBus.getDefault().post(new UpdateOrderListEvent());
                    break;
                // 支付宝支付结果
                case 1:
                    // Wraps the Map returned by PayTask.payV2; the refresh event is posted whether
                    // the payment succeeded or not.
                    PayResult payResult = new PayResult((Map<String,String>)msg.obj);
                    Log.v("zdxpay","   payresult  ->  "+payResult.toString());
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToolUtils.toast("支付成功");
                    } else {
                        ToolUtils.toast("支付失败");
                    }
                    EventBus.getDefault().post(new UpdateOrderListEvent());
                    break;
            }
        }
    };

    /**
     * Sent when the dialog's confirm button is tapped. A null body toasts an error and leaves the
     * dialog open. Otherwise the dialog is dismissed before parsing. Success needs errno "0" and
     * data exactly "1", and a transport failure shows the generic network error.
     */
    private void confirmBalancePay(final String orderId) {
        Log.d(TAG, "Begin balance orderId: " + orderId);
        HttpRequest.getRetrofit().balancePay(orderId, ToolUtils.getUid(), ToolUtils.getToken(), "1")
                .enqueue(new Callback<ResponseBody>(){
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(null == response || null == response.body()) {
                            ToolUtils.toast("支付出错");
                            return;
                        }
                        try {
                            // balanceConfirmDialog is a shared field, so this checks that it
                            // exists and is showing before dismissing it.
                            if (null != balanceConfirmDialog && balanceConfirmDialog.isShowing()) {
                                balanceConfirmDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v(TAG," 余额支付:   "+jsonObject.toString());
                            // A reply with errno "0" but data other than "1" still counts as a
                            // payment error.
                            if(jsonObject.optString("errno").equals("0") && jsonObject.optString("data").equals("1")){
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = true;
                                mHandler.sendMessage(msg);
                            } else {
                                ToolUtils.toast("支付出错");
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
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        ToolUtils.toastNetError();
                    }
                });
    }

    /**
     * 余额支付按钮
     * */
    private void goBalancePay(final OrderItemModel item) {
        // Builds the confirm dialog. Close only dismisses it, and confirm sends the balance
        // payment for this order id. The price is split into integer and decimal parts for
        // display.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_confirm_balance_pay, null);
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != balanceConfirmDialog && balanceConfirmDialog.isShowing()) {
                    balanceConfirmDialog.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.tv_confirm_zhifu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmBalancePay(item.id);
            }
        });

        TextView tv_confirm_totalprice = contentView.findViewById(R.id.tv_confirm_totalprice);
        TextView tv_confirm_after_dot = contentView.findViewById(R.id.tv_confirm_after_dot);

        balanceConfirmDialog = new MyDialog(context, contentView, R.style.ConfirmDialogTheme);

        // The price is split on any non-digit. For example, "128.50" gives ["128","50"], shown as
        // 128 and 50. "128" gives one part, so "128" and "00" are shown. "1,280.50" gives three
        // parts, so the full text is shown with "00". Java's split drops trailing empty strings,
        // so "128." also counts as one part.
        String[] data = item.price.split("[^\\d]");

        if (data.length == 2) {
            tv_confirm_totalprice.setText(data[0]);
            tv_confirm_after_dot.setText(data[1]);
        } else {
            tv_confirm_totalprice.setText(item.price);
            tv_confirm_after_dot.setText("00");
        }

        balanceConfirmDialog.show();
    }

    /**
     * 支付宝支付
     * */
    private void goAliPay(OrderItemModel item){
        // An errno of "0" with a non-empty data string passes that string as order info to the
        // Alipay SDK. Any other reply, a parse error or a transport failure ends silently apart
        // from logging.
        HttpRequest.getRetrofit().alipayForApp(item.id,ToolUtils.getUid(),ToolUtils.getToken(),"1").enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(final Call<ResponseBody> call, Response<ResponseBody> response) {
                if(null == response ||
                        null == response.body()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                    Log.v("zdxpay"," 阿里支付相关信息  "+jsonObject.toString());
                    if(jsonObject.optString("errno").equals("0") && !TextUtils.isEmpty(jsonObject.optString("data"))){


                        final String orderInfo = jsonObject.optString("data");
                        // PayTask.payV2 blocks until the user finishes paying, so it runs on a new
                        // thread, and its result is posted to mHandler as what 1 to be handled on
                        // the handler's looper.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                Map<String,String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = 1;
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

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Opens the return-goods request screen, passing only the order id as the "id" extra.
     */
    private void backGoods(OrderItemModel item){
        Intent intent=new Intent();
        intent.setClass(context, ApplyReGoodsActivity.class);
        intent.putExtra("id", item.id);
        context.startActivity(intent);
    }

    /**
     * Opens the refund request screen with the order id as the "id" extra; the paid-status refund
     * button uses it.
     */
    private void backMoney(OrderItemModel item){
        Intent intent=new Intent();
        intent.setClass(context, ApplyRefundActivity.class);
        intent.putExtra("id", item.id);
        context.startActivity(intent);
    }

    /**
     * Chooses the payment path from the pay type stored on the order, so the user is never asked
     * to pick one. A null item or an empty pay_type does nothing, and so does any value other than
     * "1" to "4".
     */
    private void showPayType(final OrderItemModel item) {

        if (null == item || TextUtils.isEmpty(item.pay_type)) return;

        switch (item.pay_type) {
            case "1":
                goWechatPay(item);
                break;
            case "2":
                goAliPay(item);
                break;
            case "3":
                goBalancePay(item);
                break;
            case "4":
                // Pay type "4" makes no request here; it only opens PublicPayActivity with the
                // order id.
                PublicPayActivity.start(mContext, item.id);
                break;
        }
    }
}
