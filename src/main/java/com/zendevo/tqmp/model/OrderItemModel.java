/*
 * Builds one order-list entry from JSON, converting money fields from cents to two-decimal strings
 * and gathering the order's items into goodsList. Each amount is converted only when its key
 * exists and is non-empty, so absent amounts stay null. Item lines come from one of two shapes. An
 * object with an info key becomes a single item built from the order object itself and sets v2. A
 * goods array yields one Goods per element, each stamped with the order's id and status. When both
 * keys exist, the goods array wins because its branch clears the list last.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItemModel implements Serializable {

    public String id; //	订单ID
    public String order_id; //	订单编号
    public String uid; //	买家id
    public String use_coupon; //	是否使用优惠券
    public String coupon_id; //	优惠券ID
    public String coupon_price; //	优惠券金额
    public String price; //	订单金额
    public String total_price; //	总价格
    public String seller_name; //  商家名称
    public String seller_id; //  商家id
    public String express_id; //	快递公司ID
    public String ship_address_id; //	订单买家发货地址
    public String is_pay; //	支付状态:1-未支付，2-支付中，3-已支付
    public String is_deliver; //	发货状态:1-未发货，2-已发货，3-已收货
    public String is_cancel; //	1-正常
    public String is_free_shipping; //	是否免邮：1包邮
    public String is_evaluate; //	是否评价
    public String is_evaluate_btn; //	是否评价
    public String order_refund_id; //	退款ID
    public String deliver_price; //	物流运费（不包邮）
    public String remark; //	备注
    public String transaction_id; //	物流单号
    public String pay_type; //	支付类型：1-微信支付，2-支付宝支付
    public String status; //	状态⇒已修改为处理状态:1-待付款（未支付），2-待发货（支付成功，未发货），3-待收货（已发货，未收货），4-已完成（已收货），5.待评价（已收货，未评价），6.退款中（商家未提交物流信息），7.已拒绝（拒绝退款），8.退货中（商家已提交物流信息），9.已退款（同意退款），10.已完成（拒绝退款，未评价，已收货），11.已完成（拒绝退款，已评价，已收货），12.已取消
    public String not_to_pay;
    public String clear_stock; //	是否释放库存
    public String create_time; //	创建时间
    public String update_time; //	修改时间
    public String process_status; //	处理状态:1-待付款（未支付），2-待发货（支付成功，未发货），3-待收货（已发货，未收货），4-已完成（已收货），5.待评价（已收货，未评价），6.退款中（商家未提交物流信息），7.已拒绝（拒绝退款），8.退货中（商家已提交物流信息），9.已退款（同意退款），10.已完成（拒绝退款，未评价，已收货），11.已完成（拒绝退款，已评价，已收货），12.已取消
    public String expired_time;
    public String refund_status; //	状态：1-系统自动取消（超时未支付），2-申请退款中，3-退款拒绝，4-退款完成
    public String public_pay_status;
    /**
     * True only when the JSON carries an info key, which means goodsList was built from the order
     * object itself.
     */
    public boolean v2 = false;
    public List<Goods> goodsList = new ArrayList<>();

    public OrderItemModel(JSONObject jsonObject){
        if (jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.order_id = jsonObject.optString("order_id");
            this.uid = jsonObject.optString("uid");
            this.use_coupon = jsonObject.optString("use_coupon");
            this.coupon_id = jsonObject.optString("coupon_id");
            // has() plus the empty check skip the conversion, so coupon_price stays null when the
            // key is absent or blank; "300" becomes "3.00".
            if (jsonObject.has("coupon_price")){
                String price_str = jsonObject.optString("coupon_price");
                if (!TextUtils.isEmpty(price_str))
                    this.coupon_price = String.format("%.2f", Double.parseDouble(price_str) / 100);
            }

            // Same guarded conversion; a "0" price gives "0.00", not null.
            if (jsonObject.has("price")){
                String price_str = jsonObject.optString("price");
                if (!TextUtils.isEmpty(price_str))
                    this.price = String.format("%.2f", Double.parseDouble(price_str) / 100);
            }
            // Same guard for total_price, so an order can have price set and total_price null, or
            // the reverse.
            if (jsonObject.has("total_price")){
                String price_str = jsonObject.optString("total_price");
                if (!TextUtils.isEmpty(price_str))
                    this.total_price = String.format("%.2f", Double.parseDouble(price_str) / 100);
            }

            // Without a seller_info object seller_name stays null.
            JSONObject seller_info = jsonObject.optJSONObject("seller_info");
            if (seller_info != null)
                this.seller_name = seller_info.optString("name");
            this.express_id = jsonObject.optString("express_id");
            this.ship_address_id = jsonObject.optString("ship_address_id");
            this.is_pay = jsonObject.optString("is_pay");
            this.is_deliver = jsonObject.optString("is_deliver");
            this.is_cancel = jsonObject.optString("is_cancel");
            this.is_free_shipping = jsonObject.optString("is_free_shipping");
            this.is_evaluate = jsonObject.optString("is_evaluate");
            this.is_evaluate_btn = jsonObject.optString("is_evaluate_btn");
            this.order_refund_id = jsonObject.optString("order_refund_id");

            // Freight uses the same guard, so it stays null rather than "0.00" when the key is
            // missing or empty.
            if (jsonObject.has("deliver_price")){
                String priceStr = jsonObject.optString("deliver_price");
                if (!TextUtils.isEmpty(priceStr))
                    this.deliver_price = String.format("%.2f", Double.parseDouble(priceStr) / 100);
            }

            this.remark = jsonObject.optString("remark");

            this.transaction_id = jsonObject.optString("transaction_id");
            this.pay_type = jsonObject.optString("pay_type");
            this.status = jsonObject.optString("status");
            this.clear_stock = jsonObject.optString("clear_stock");
            this.create_time = jsonObject.optString("create_time");
            this.update_time = jsonObject.optString("update_time");
            this.expired_time = jsonObject.optString("expired_time");
            this.refund_status = jsonObject.optString("refund_status");
            // process_status is read from the status key, so here it always equals status.
            this.process_status = jsonObject.optString("status");
            this.not_to_pay = jsonObject.optString("not_to_pay");
            this.seller_id = jsonObject.optString("seller_id");
            this.public_pay_status = jsonObject.optString("public_pay_status");

            // In this shape the order object doubles as the single item: Goods reads id, price and
            // count from it and product details from its nested info object.
            if (jsonObject.has("info")){
                v2 = true;
                goodsList.clear();
                goodsList.add(new Goods(jsonObject));
            }

            // A goods key replaces whatever the info branch added, since the list is cleared
            // first; a goods value that is not an array leaves the list empty.
            if (jsonObject.has("goods")){
                JSONArray goods = jsonObject.optJSONArray("goods");

                goodsList.clear();
                if (goods != null && goods.length() > 0){
                    for (int i=0;i<goods.length();i++){
                        Goods good = new Goods(goods.optJSONObject(i));
                        goodsList.add(good);
                    }
                }
                // Every item gets the order's process_status, and its id is replaced by the order
                // id. The set call stores the same object back at the same index.
                for (int i = 0; i < goodsList.size(); i++) {
                    Goods good = goodsList.get(i);
                    good.process_status = process_status;
                    good.id = id;
                    goodsList.set(i,good);
                }
            }
        }
    }

    /**
     * Item line inside an order entry. price is kept exactly as sent, with no cents conversion,
     * unlike the order-level amounts. Non-static, so it holds a reference to the OrderItemModel
     * that created it.
     */
    public class Goods implements Serializable {
        public String id; //	商品ID
        public String price; //	商品单价
        public String count; //	商品数量
        public String good_id;   //商品good id
        public String status; //	订单状态
        public String process_status; //	订单状态
        public String is_evaluate; //	是否评价
        /**
         * Always created when the constructor finishes; its fields stay null if the info key is
         * missing.
         */
        public Info info;

        public Goods(JSONObject jsonObject){
            this.id = jsonObject.optString("id");
            this.price = jsonObject.optString("price");
            this.count = jsonObject.optString("count");
            this.good_id = jsonObject.optString("good_id");
            this.status = jsonObject.optString("status");
            this.is_evaluate = jsonObject.optString("is_evaluate");
            if (jsonObject != null){
                info = new Info(jsonObject.optJSONObject("info"));
            }
        }
    }

    /**
     * Product details nested under info; all four fields are raw strings and stay null for null
     * input.
     */
    public class Info implements Serializable {
        public String id; //	商品ID
        public String name; //	商品名称
        public String img_list; //	商品图片
        public String is_evaluate_btn; //	是否显示评价按钮

        public Info(JSONObject object){
             if (object != null) {
                 this.id = object.optString("id");
                 this.name = object.optString("name");
                 this.img_list = object.optString("img_list");
                 this.is_evaluate_btn = object.optString("is_evaluate_btn");
             }
        }
    }
}
