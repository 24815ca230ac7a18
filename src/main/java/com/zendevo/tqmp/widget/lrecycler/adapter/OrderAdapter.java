/*
 * Binds the goods rows of the order-confirmation list, where the first good of an order shows the
 * shop name and the last shows a footer with that order's price, coupons, gift card, invoice,
 * shipping and remark. Two maps set from outside drive this: maps gives each order id its ordered
 * list of good ids, and orders gives the OrderModel that fills the footer. Footer taps open the
 * coupon or gift card picker through RouterEngine, or an invoice dialog, and the chosen value is
 * posted to the server. A reply with errno "0" for a coupon or gift card makes the activity reload
 * through initData. One ProgressDialog, one Invoice and one invoice Dialog are shared by all rows.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.RouterEngine;
import com.zendevo.tqmp.acitity.ConfirmOrderActivity;
import com.zendevo.tqmp.acitity.SelectDiscountActivity;
import com.zendevo.tqmp.acitity.SelectGiftCardActivity;
import com.zendevo.tqmp.databinding.LayoutInvoiceBinding;
import com.zendevo.tqmp.model.OrderModel;
import com.zendevo.tqmp.viewmodel.Invoice;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each list item is an OrderModel.Good; only the OrderGoods and SignGood subtypes are drawn, any
 * other subtype leaves its row's views as they were.
 */
public class OrderAdapter extends ListBaseAdapter<OrderModel.Good> {

    /**
     * When true, OrderGoods rows show the qianggou_tag view; SignGood rows hide it either way.
     */
    private boolean isQiangGou = false;

    /**
     * Keyed by the orderId of a good; the list order decides which good gets the shop name (index
     * 0) and which the footer (last index). It stays empty until setMap is called.
     */
    private HashMap<String, List<String>> maps = new HashMap<>();
    /**
     * OrderModel for each orderId, used only to fill footers; a good whose orderId has no entry
     * here gets no footer content.
     */
    private HashMap<String, OrderModel> orders = new HashMap<>();
    private ConfirmOrderActivity context;

    /**
     * Shared by the coupon and gift card requests; every response and failure path of those
     * requests dismisses it.
     */
    ProgressDialog progressDialog;

    public OrderAdapter(ConfirmOrderActivity context, boolean isQiangGou) {
        super(context);
        this.isQiangGou = isQiangGou;
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Keeps the passed map itself, so changes the caller makes to it later are seen at the next
     * bind.
     */
    public void setOrders(HashMap<String, OrderModel> orders) {
        this.orders = orders;
    }

    /**
     * True only when modelId is the first entry of the list stored for this key; a missing key or
     * an id not in the list gives false. Example: list [g1, g2, g3] gives true for g1 only.
     */
    private boolean showShopName(String shopId, String modelId) {
        boolean flag = false;
        List<String> goodIds = maps.get(shopId);
        if (goodIds != null) {
            int position = goodIds.indexOf(modelId);
            if (position != -1 && position == 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * True only when modelId is the last entry of the list. With [g1, g2, g3] only g3 is true;
     * with a one-item list [g1] both this and showShopName are true, so that row carries both
     * header and footer.
     */
    private boolean showFooter(String shopId, String modelId) {
        boolean flag = false;
        List<String> goodIds = maps.get(shopId);
        if (goodIds != null) {
            int position = goodIds.indexOf(modelId);
            if (position != -1 && position == goodIds.size() - 1) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Like setOrders, keeps the passed map itself; rows already bound keep their header and footer
     * state until they are bound again.
     */
    public void setMap(HashMap<String, List<String>> maps) {
        this.maps = maps;
    }

    /**
     * One Invoice for the whole adapter, created on the first dialog opening and reused for every
     * order, so values entered for one order are still in it when the dialog opens for another.
     */
    Invoice invoice;

    /**
     * Opens the coupon picker for one order and, on RESULT_OK, hands the picked id to
     * handleCoupon. Before opening it records the order's current coupon in coupon_id so
     * handleCoupon can tell whether anything changed.
     */
    private void selectCoupon(final OrderModel orderModel) {
        // The same request code, COUPON_CODE, goes to RouterEngine and to startActivityForResult.
        // Keep the two equal.
        new RouterEngine(context, ConfirmOrderActivity.COUPON_CODE, new RouterEngine.Router() {
            @Override
            public void onRoute() {
                Intent intent = new Intent(context, SelectDiscountActivity.class);
                intent.putExtra("order_id", orderModel.id);

                // An order with no coupons is recorded, and sent to the picker, as an empty
                // string.
                if (orderModel.couponList.coupons.size() == 0) {
                    OrderAdapter.this.coupon_id = "";
                } else {
                    //记录原来的值
                    for (OrderModel.coupon coupon : orderModel.couponList.coupons) {
                        // Each pass overwrites coupon_id, so it ends as the id of the last coupon:
                        // with coupons [A, B] both the picker extra and the later comparison use
                        // B.
                        OrderAdapter.this.coupon_id = coupon.id;
                    }

                }
                // The picker receives the recorded id as the current selection.
                intent.putExtra("coupon_id", OrderAdapter.this.coupon_id);
                context.startActivityForResult(intent, ConfirmOrderActivity.COUPON_CODE);
            }
        }, new RouterEngine.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Any other result code, such as a cancelled picker, leaves the order unchanged.
                if(resultCode == Activity.RESULT_OK) {
                    handleCoupon(data, orderModel);
                }
            }
        }).route();
    }

    /**
     * Posts the picked gift card for the order unless it equals the one already on the order. On
     * errno "0" a toast shows and the activity reloads through initData; otherwise the server's
     * errdesc is shown.
     */
    private void handleGiftCard(Intent data, final OrderModel orderModel) {
        // The gift card picker returns its choice under the coupon_id key, the same key this class
        // uses to send the current gift card.
        String id = data.getStringExtra("coupon_id");
        if (id.equals(orderModel.giftcard_id)) {
            return;
        }

        HttpRequest.getRetrofit().setGift(ToolUtils.getToken(),ToolUtils.getUid(),orderModel.id,id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response != null && response.body() != null) {
                    try {

                        // The body is read once as a string and parsed; a JSON or read error is
                        // dropped silently, and the finally block still dismisses the dialog.
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        String errorNo = jsonObject.optString("errno");
                        // errno "0" marks success in the reply; any other value shows errdesc to
                        // the user.
                        if (errorNo.equals("0")) {
                            ToolUtils.toast("添加成功");
                            context.initData();
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {


                    } catch (IOException e) {

                    } finally {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Coupon id recorded by the most recent selectCoupon call, whichever order it was for;
     * handleCoupon compares the picked id against it.
     */
    String coupon_id;
    /**
     * An empty picked id removes the order's coupon with deleteCoupon; any other id is posted with
     * setCoupon. Both replies follow one pattern: errno "0" shows a toast and reloads the
     * activity, anything else shows errdesc, and the progress dialog is dismissed on every path.
     */
    private void handleCoupon(Intent data, final OrderModel orderModel) {

        //当前选择的优惠券id
        String c_id = data.getStringExtra("coupon_id");
        if (c_id.equals(coupon_id)) {
            //如果优惠券和原来的那个相等  不处理
            return;
        }

        // Shown only after the no-change check, so an unchanged pick shows no dialog and sends
        // nothing.
        progressDialog.show();
        //0张直接取消
        if (TextUtils.isEmpty(c_id)) {
            //取消删除优惠券
            Log.v("zdx6666", "COUPON_ID ===  NULL  ");
            HttpRequest.getRetrofit().deleteCoupon(ToolUtils.getToken(), ToolUtils.getUid(), orderModel.id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response != null && response.body() != null) {
                        try {
                            // Parse and read errors are swallowed here too; the finally block is
                            // what closes the dialog.
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            String errorNo = jsonObject.optString("errno");
                            if (errorNo.equals("0")) {
                                ToolUtils.toast("取消使用优惠券");
                                context.initData();
                            } else {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                        } catch (JSONException e) {


                        } catch (IOException e) {

                        } finally {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });
        } else {
            if (c_id == null) {
                c_id = "";
            }
            // Posts the single picked id for this order.
            HttpRequest.getRetrofit().setCoupon(ToolUtils.getToken(), ToolUtils.getUid(), orderModel.id, c_id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            String errorNo = jsonObject.optString("errno");
                            if (errorNo.equals("0")) {
                                ToolUtils.toast("添加成功");
                                context.initData();
                            } else {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                        } catch (JSONException e) {


                        } catch (IOException e) {

                        } finally {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    //展示发票dialog
    Dialog invoiceDialog;
    /**
     * The two listeners added at the last opening, kept so the next opening can remove them from
     * the shared Invoice before adding new ones bound to another order id and TextView.
     */
    Observable.OnPropertyChangedCallback showDialogCallback, sureCallback;
    /**
     * Opens the bottom invoice sheet for one order. The layout is inflated again at each opening
     * and bound to the shared Invoice, whose showDialog and sure fields are how the layout reports
     * closing and confirming. Nothing happens while the dialog is already showing.
     */
    private void showInvoiceDialog(final String id,final TextView tv_invoice) {
        if (invoiceDialog == null) {
            invoiceDialog = new Dialog(context, R.style.common_dialog);
        }
        //下面做显示dialog的处理
        if(!invoiceDialog.isShowing()) {

            // A new binding per opening, so the dialog's content view is replaced each time it is
            // shown.
            LayoutInvoiceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.layout_invoice,
                    null,
                    false);

            if (invoice == null) {
                invoice = new Invoice();
            }
            // The callbacks of the last opening, which act on that order, are removed first.
            invoice.showDialog.removeOnPropertyChangedCallback(showDialogCallback);
            invoice.sure.removeOnPropertyChangedCallback(sureCallback);


            // The reset runs after the old callbacks are gone and before the new ones are added,
            // so neither set triggers a dismiss or an upload.
            invoice.sure.set(false);
            invoice.showDialog.set(true);

            binding.setInvoice(invoice);

            // When the layout sets showDialog to false the dialog just closes, with nothing sent.
            invoice.showDialog.addOnPropertyChangedCallback(showDialogCallback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    if(!invoice.showDialog.get()) {
                        invoiceDialog.dismiss();
                    }
                }
            });

            // Any change of sure closes the dialog; only a change to true also updates the footer
            // text and uploads the invoice.
            invoice.sure.addOnPropertyChangedCallback(sureCallback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {

                    if(invoice.sure.get()) {
                        //提交相关信息
                        if(!invoice.hasInvoice.get()) {
                            tv_invoice.setText("暂不需要");
                        } else {
                            // titleType 0 is shown as 个人, any other value as 公司.
                            tv_invoice.setText(invoice.titleType.get() == 0 ? "个人" : "公司");
                        }
                        updateInvoice(id,invoice);
                    }

                    invoiceDialog.dismiss();
                }
            });


            invoiceDialog.setContentView(binding.getRoot());
            invoiceDialog.show();
            // Window attributes are changed after show, making the sheet full width, anchored to
            // the bottom, with no decor padding.
            Window window = invoiceDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Sends the invoice fields for one order: hasInvoice as "1" or "0", type and titleType as
     * their numbers in text, and title, code and phone as they stand. Without a network connection
     * nothing is sent and a network error toast is shown.
     */
    private void updateInvoice(String orderId,Invoice invoice) {
        if(ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().updateInvoice(ToolUtils.getToken(),ToolUtils.getUid(),orderId,
                    invoice.hasInvoice.get() ? "1" : "0",
                    String.valueOf(invoice.type.get()),
                    String.valueOf(invoice.titleType.get()),
                    invoice.title.get(),
                    invoice.code.get(),invoice.phone.get()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if(response != null && response.body() != null) {
                        String rsp;
                        try {
                            rsp = response.body().string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String errorNo = jsonObject.optString("errno");
                            if (errorNo.equals("0")) {
                                // hasInvoice is read from the shared Invoice when the reply
                                // arrives, to choose between the added and removed messages.
                                boolean isSetInvoice = invoice.hasInvoice.get();
                                //成功
                                if(isSetInvoice) {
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
     * Every row uses this one layout; its header and footer parts are shown or hidden per row in
     * onBindItemHolder.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_confirm_order_good;
    }

    /**
     * Fills the footer of an order's last row from its OrderModel and wires the taps that change
     * coupons, gift card and invoice. It runs on each bind, so the click listeners and the remark
     * watcher are set again every time the row is bound.
     */
    private void setFooterView(SuperViewHolder holder, final OrderModel orderModel) {
        TextView tv_price = holder.getView(R.id.tv_price);
        tv_price.setText("¥" + orderModel.price);
        TextView tv_count = holder.getView(R.id.tv_coupon_count);
        TextView tv_coupon = holder.getView(R.id.tv_coupon);
        TextView tv_gift = holder.getView(R.id.tv_coupon_gift);

        // A null list holder, a null list or an empty list all show no discount and the no-coupon
        // text.
        if (orderModel.couponList == null || orderModel.couponList.coupons == null || orderModel.couponList.coupons.size() <= 0) {
            tv_coupon.setText("");
            tv_count.setText("没有选择优惠券");
        } else {
            int size = orderModel.couponList.coupons.size();
            // Only counts of 1 and 2 have a text; any larger count leaves tv_count as it was.
            switch (size) {
                case  0 :
                    tv_count.setText("没有选择优惠券");
                    break;
                case  1 :
                    tv_count.setText("已选1张");
                    break;
                case 2 :
                    tv_count.setText("已选2张");
                    break;
            }



            OrderModel.coupon coupon = orderModel.couponList.coupons.get(0);
            // price1 is parsed as an integer number of cents and the second coupon, if present, is
            // added; a third is not counted. Example: 500 and 250 give 750, formatted as 7.50 and
            // shown as 优惠7.50元; 1000 alone gives 10.00, cut to 10.
            int discount = Integer.valueOf(coupon.price1);
            if(orderModel.couponList.coupons.size()>1){
                discount += Integer.valueOf(orderModel.couponList.coupons.get(1).price1);}
            String totalPriceStr = String.valueOf(discount);
            totalPriceStr = String.format("%.2f", Double.parseDouble(totalPriceStr) / 100);
            // The length check keeps at least one digit: 0 becomes 0.00 and then 0.
            if (!TextUtils.isEmpty(totalPriceStr) && totalPriceStr.length() > 3) {
                //说明最后的有.00 去掉
                if (totalPriceStr.endsWith(".00")) {
                    totalPriceStr = totalPriceStr.substring(0, totalPriceStr.length() - 3);
                }
            }
            if (coupon != null) {
                tv_coupon.setText("优惠" + totalPriceStr + "元");
            }
        }



        // giftcard_price is in cents, so 1250 shows as ¥12.50. It is parsed without a check, so it
        // has to hold a number.
        tv_gift.setText("¥" + String.format("%.2f", Double.parseDouble(orderModel.giftcard_price) / 100));


        // The gift card row is shown only when seller_id is exactly "1"; its click listener is set
        // either way.
        holder.getView(R.id.rl_gift).setVisibility(orderModel.seller_id.equals("1") ? View.VISIBLE : View.GONE);
        holder.getView(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCoupon(orderModel);
            }
        });

        // Same routing as selectCoupon but with GIFT_CODE, passing the order's current giftcard_id
        // so the picker and handleGiftCard can compare against it.
        holder.getView(R.id.rl_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择礼品卡
                new RouterEngine(context, ConfirmOrderActivity.GIFT_CODE, new RouterEngine.Router() {
                    @Override
                    public void onRoute() {
                        Intent intent = new Intent(context, SelectGiftCardActivity.class);
                        intent.putExtra("id", orderModel.id);
                        intent.putExtra("coupon_id", orderModel.giftcard_id);
                        context.startActivityForResult(intent, ConfirmOrderActivity.GIFT_CODE);
                    }
                }, new RouterEngine.ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if(resultCode == Activity.RESULT_OK) {
                            handleGiftCard(data, orderModel);
                        }
                    }
                }).route();
            }
        });

        // The TextView passed along is the one whose text changes when the user confirms the
        // invoice.
        holder.getView(R.id.rl_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下面是展示发票的dialog
                showInvoiceDialog(orderModel.id,(TextView) holder.getView(R.id.tv_title_invoice));
            }
        });

        TextView tv_yunfei = holder.getView(R.id.tv_yunfei);
        // is_free_shipping "1" shows free shipping; any other value shows deliver_price after a
        // yuan sign.
        if(orderModel.is_free_shipping.equals("1")) {
            tv_yunfei.setText("免运费");
        } else {
            tv_yunfei.setText("¥" + orderModel.deliver_price);
        }

        EditText et_remark = holder.getView(R.id.et_remark);
        // The watcher of the order this row showed before goes first. The saved remark is filled
        // in before this row's watcher is attached, so loading it does not write back through it.
        et_remark.removeTextChangedListener((TextWatcher) et_remark.getTag());
        et_remark.setText(orderModel.remark);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is written straight into the OrderModel, so the remark comes back
                // through setText when the row is bound again.
                orderModel.remark = s.toString();
            }
        };
        // The tag is how the next bind of this recycled EditText finds this watcher to remove it.
        et_remark.setTag(watcher);
        et_remark.addTextChangedListener(watcher);
    }

    /**
     * Binds one good; footer content is filled only for the row that is last in its order and only
     * when orders holds that order.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView shopNameView = holder.getView(R.id.tv_shop_name);
        LinearLayout layout_footer = holder.getView(R.id.layout_footer);
        ImageView iv_goods = holder.getView(R.id.iv_goods);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_attrs = holder.getView(R.id.tv_attrs);
        TextView tv_limit = holder.getView(R.id.tv_limit);
        TextView tv_new_price = holder.getView(R.id.tv_new_price);
        TextView tv_old_price = holder.getView(R.id.tv_old_price);
        TextView tv_count = holder.getView(R.id.tv_count);


        // Set for every row first; a SignGood row then hides it again.
        if (isQiangGou) {
            holder.getView(R.id.qianggou_tag).setVisibility(View.VISIBLE);
        } else {

            holder.getView(R.id.qianggou_tag).setVisibility(View.GONE);
        }
        // A position beyond the data list leaves the row's views as they were.
        if (position < getDataList().size()) {
            OrderModel.Good good = getDataList().get(position);


            if (good != null) {

                if (good instanceof OrderModel.OrderGoods) {
                    OrderModel.OrderGoods orderGoods = (OrderModel.OrderGoods) good;
                    // maps is looked up by the good's orderId, so header and footer depend on
                    // where the good's id sits in that order's list.
                    if(showShopName(orderGoods.orderId, orderGoods.id)) {
                        shopNameView.setVisibility(View.VISIBLE);
                        shopNameView.setText(orderGoods.shopName);
                    } else {
                        shopNameView.setVisibility(View.GONE);
                    }
                    if(showFooter(orderGoods.orderId,orderGoods.id)) {
                        layout_footer.setVisibility(View.VISIBLE);
                    } else {
                        layout_footer.setVisibility(View.GONE);
                    }
                    // With an empty image path no load starts, so the view keeps whatever image it
                    // had.
                    if (!TextUtils.isEmpty(orderGoods.images)) {
                        Picasso.with(context).load(orderGoods.images).into(iv_goods);
                    }
                    tv_name.setText(orderGoods.name);
                    String attrs = "";
                    // Attributes are joined with a space after each, so [red, L] becomes "red L ".
                    if (orderGoods.relationInfo != null && orderGoods.relationInfo.size() > 0) {
                        for (int i = 0; i < orderGoods.relationInfo.size(); i++) {
                            attrs += orderGoods.relationInfo.get(i);
                            attrs += " ";
                        }
                    }
                    tv_count.setText("x" + orderGoods.count);
                    tv_attrs.setText(attrs);
                    // Both price views show the same value; only the old price has the yuan sign.
                    tv_new_price.setText(orderGoods.price);
                    tv_old_price.setText("¥" + orderGoods.price);

                } else if (good instanceof OrderModel.SignGood) {
                    OrderModel.SignGood signGood = (OrderModel.SignGood) good;
                    if(showShopName(signGood.orderId, signGood.id)) {
                        shopNameView.setVisibility(View.VISIBLE);
                        shopNameView.setText(signGood.shopName);
                    } else {
                        shopNameView.setVisibility(View.GONE);
                    }
                    if(showFooter(signGood.orderId,signGood.id)) {
                        layout_footer.setVisibility(View.VISIBLE);
                    } else {
                        layout_footer.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(signGood.goods_img)) {
                        Picasso.with(context).load(signGood.goods_img).into(iv_goods);
                    }
                    // Sign-in gifts never show the qianggou tag, whatever isQiangGou is.
                    holder.getView(R.id.qianggou_tag).setVisibility(View.GONE);
                    tv_name.setText(signGood.goods_name);
                    // A sign-in gift is always shown as one item at zero price.
                    tv_count.setText("x1");
                    tv_attrs.setText("签到礼品");
                    tv_new_price.setText("0.00");
                    tv_old_price.setText("¥0.00");
                }

                // Footer visibility was set just above from showFooter; orders is looked up by the
                // same orderId.
                if(layout_footer.getVisibility() == View.VISIBLE) {
                        OrderModel orderModel = orders.get(good.orderId);
                        if(orderModel != null) {
                            setFooterView(holder,orderModel);
                        }
                }

            }

        }

    }
}
