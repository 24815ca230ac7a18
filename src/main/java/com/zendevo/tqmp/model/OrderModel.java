/*
 * Builds an order from JSON for a shop-grouped order view. Amounts are converted from cents to
 * two-decimal strings, and the goods and sign_goods arrays become OrderGoods and SignGood items
 * that each carry the order id and shop name. The shop name is read from seller_info before the
 * item loops run, because each item copies it through the setters of the shared Good base class.
 * Coupons are parsed by CouponList into coupon objects, and the address by ShipAddressModel. All
 * inner classes are non-static, so they exist only within an OrderModel and keep a reference to
 * it.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel implements Serializable {

    public String id; //	订单ID
    public String uid; //	买家id
    public String use_coupon; //	是否使用优惠券
    public String coupon_id; //	优惠券ID
    public String coupon_price; //	优惠券金额
    public String price; //	订单总金额
    public String all_price; //	商品总金额
    public String express_id; //	快递公司ID
    public String seller_id; //	卖家的ID
    public String giftcard_price; //	礼品卡抵扣金额
    public String giftcard_id; //礼品卡ID
    public String ship_address_id; //	订单买家发货地址
    public String is_pay; //	支付状态:1-未支付，2-支付中，3-已支付
    public String is_deliver; //	发货状态:1-未发货，2-已发货，3-已收货
    public String is_cancel; //	1-正常
    public String is_free_shipping; //	是否免邮：1包邮
    public String is_evaluate; //	是否评价
    public String order_refund_id; //	退款ID
    public String deliver_price; //	物流运费（不包邮）
    public String remark; //	备注
    public String transaction_id; //	物流单号
    public String pay_type; //	支付类型：1-微信支付，2-支付宝支付
    public String status; //	状态:1-正常,2-关闭
    public String create_time; //	创建时间
    public String update_time; //	修改时间
    public List<String> deliver = new ArrayList<>();
    public List<OrderGoods> goodsArrayList = new ArrayList<>();
    public List<SignGood> signGoodsArrayList = new ArrayList<>();
    public ShipAddressModel ship_address;
    public CouponList couponList;
    /**
     * Default text that remains only when the constructor gets null JSON; otherwise it is
     * overwritten from seller_info.
     */
    public String shopName = "店铺名";


    public OrderModel(JSONObject jsonObject){
        if (jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.uid = jsonObject.optString("uid");
            this.use_coupon = jsonObject.optString("use_coupon");
            this.coupon_id = jsonObject.optString("coupon_id");
            // Converts cents to text: "1500" becomes 15.00 and then "15.00". Each converted key
            // must hold a numeric string, and String.format follows the default locale for the
            // decimal separator.
            this.coupon_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("coupon_price")) / 100);
            this.price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
            // all_price is taken from the total_price key, not from an all_price key.
            this.all_price =  String.format("%.2f", Double.parseDouble(jsonObject.optString("total_price")) / 100);
            this.express_id = jsonObject.optString("express_id");
            this.seller_id = jsonObject.optString("seller_id");
            // The gift-card amount is copied raw, without the cents conversion the other amounts
            // get, and giftcard_id comes from the user_giftcard_id key.
            this.giftcard_price =jsonObject.optString("giftcard_price");
            this.giftcard_id = jsonObject.optString("user_giftcard_id");
            this.ship_address_id = jsonObject.optString("ship_address_id");
            this.is_pay = jsonObject.optString("is_pay");
            this.is_deliver = jsonObject.optString("is_deliver");
            this.is_cancel = jsonObject.optString("is_cancel");
            this.is_free_shipping = jsonObject.optString("is_free_shipping");
            this.is_evaluate = jsonObject.optString("is_evaluate");
            this.order_refund_id = jsonObject.optString("order_refund_id");
            this.deliver_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("deliver_price")) / 100);
            this.remark = jsonObject.optString("remark");
            this.transaction_id = jsonObject.optString("transaction_id");
            this.pay_type = jsonObject.optString("pay_type");
            this.status = jsonObject.optString("status");
            this.create_time = jsonObject.optString("create_time");
            this.update_time = jsonObject.optString("update_time");
            this.ship_address = new ShipAddressModel(jsonObject.optJSONObject("ship_address"));
            // The coupon key feeds CouponList; a missing coupon gives a CouponList with all_youhui
            // 0 and no coupons.
            this.couponList = new CouponList(jsonObject.optJSONObject("coupon"));
            JSONArray deliverArray = jsonObject.optJSONArray("deliver");

            // Unlike goodsArrayList, deliver is cleared only when the array has entries; a fresh
            // instance starts empty either way.
            if (deliverArray != null && deliverArray.length() > 0){
                deliver.clear();
                for (int i=0;i<deliverArray.length();i++){
                    deliver.add(deliverArray.optString(i));
                }
            }

            JSONArray orderList = jsonObject.optJSONArray("goods");
            goodsArrayList.clear();

            // seller_info must be present, because its name is needed before the loops below stamp
            // it onto each item.
            JSONObject shopBean = jsonObject.optJSONObject("seller_info");
            shopName = shopBean.optString("name");

            if (orderList != null && orderList.length() > 0){
                for (int i=0;i<orderList.length();i++){
                    OrderGoods orderGoods = new OrderGoods(orderList.optJSONObject(i));
                    // The order id and shop name are set after construction, since the item
                    // constructors only see their own JSON element.
                    orderGoods.setOrderId(id);
                    orderGoods.setShopName(shopName);
                    goodsArrayList.add(orderGoods);
                }
            }
            // signGoodsArrayList is not cleared first, but it starts empty in each new instance,
            // so it holds exactly the sign_goods elements.
            JSONArray signGoods = jsonObject.optJSONArray("sign_goods");
            if (signGoods != null && signGoods.length() > 0){
                for (int i=0;i<signGoods.length();i++){
                    SignGood signGood = new SignGood(signGoods.optJSONObject(i));
                    signGood.setShopName(shopName);
                    signGood.setOrderId(id);
                    signGoodsArrayList.add(signGood);
                }
            }
        }
    }


    /**
     * Base for both item kinds, holding the two values copied from the enclosing order.
     */
    public class Good implements Serializable {
        public String orderId;
        public String shopName;

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }



    }
    /**
     * Reads only id, uid, aid, create_time, status, goods_img and goods_name; oid and overdue_time
     * stay null unless other code sets them.
     */
    public class SignGood extends Good {
        public String id;//	签到商品ID
        public String uid;//	用户ID
        public String aid;//	签到ID
        public String create_time;//	创建时间
        public String status;//	状态
        public String oid;//	订单ID
        public String overdue_time;//	过期时间
        public String goods_img;//	礼品图片
        public String goods_name;//	礼品名称

        public SignGood(JSONObject jsonObject){
          if (jsonObject != null) {
              this.id = jsonObject.optString("id");
              this.uid = jsonObject.optString("uid");
              this.aid = jsonObject.optString("aid");
              this.create_time = jsonObject.optString("create_time");
              this.status = jsonObject.optString("status");
              this.goods_img = jsonObject.optString("goods_img");
              this.goods_name = jsonObject.optString("goods_name");
          }
        }

    }


    /**
     * Item line whose price is converted from cents, with its own fallback for an empty price.
     */
    public class OrderGoods extends Good{

        public String id; //	订单id
        public String good_id; //	商品ID
        public String count; //	购买数量
        public String is_evaluate; //	是否评价
        public String evaluate_id; //	评价ID
        public String order_id; //	物流单号
        public String name; //	商品名称
        public String images; //	商品封面图
        public String price; //	商品单价
        public String create_time; //	创建时间
        public String update_time; //	修改时间
        public List<String> relationInfo = new ArrayList<>();

        public OrderGoods(JSONObject jsonObject){
            if (jsonObject != null) {
                this.id = jsonObject.optString("id");
                this.good_id = jsonObject.optString("good_id");
                // Here an empty or missing price becomes "0.00" instead of being parsed; "899"
                // gives 8.99 and then "8.99".
                String price = jsonObject.optString("price");
                if (!TextUtils.isEmpty(price)){
                    this.price = String.format("%.2f", Double.parseDouble(price) / 100);
                }else {
                    this.price = "0.00";
                }
                this.count = jsonObject.optString("count");
                this.is_evaluate = jsonObject.optString("is_evaluate");
                this.evaluate_id = jsonObject.optString("evaluate_id");
                this.order_id = jsonObject.optString("order_id");
                this.create_time = jsonObject.optString("create_time");
                this.update_time = jsonObject.optString("update_time");
                this.name = jsonObject.optString("name");
                this.images = jsonObject.optString("images");
                JSONArray jsonArray = jsonObject.optJSONArray("relationInfo");
                // relationInfo is replaced only when the array has entries; otherwise the initial
                // empty list stays.
                if (jsonArray != null && jsonArray.length() > 0){
                    relationInfo.clear();
                    for (int i=0;i<jsonArray.length();i++){
                        relationInfo.add(jsonArray.optString(i));
                    }
                }
            }
        }
    }

    /**
     * all_youhui is read as an int with no cents conversion, and is 0 when missing.
     */
    public class CouponList implements Serializable {
        public int all_youhui;
        public List<coupon> coupons = new ArrayList<>();

        public CouponList(JSONObject jsonObject){
            if (jsonObject != null) {
                all_youhui = jsonObject.optInt("all_youhui");
                JSONArray coupon_list = jsonObject.optJSONArray("coupon_list");
                if (coupon_list != null && coupon_list.length() > 0){
                    for (int i=0;i<coupon_list.length();i++){
                        try {
                            // Each element is cast to JSONObject. A JSONException from get is
                            // printed and only that element is skipped, so the list keeps the rest
                            // in order.
                            coupon couponModel = new coupon((JSONObject) coupon_list.get(i));
                            coupons.add(couponModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Single coupon; conditions and price are both converted from cents, while price1 keeps the
     * raw price string.
     */
    public class coupon implements Serializable {
        public String id; //	优惠劵ID
        public String uid; //	用户ID
        public String coupon_id; //	优惠券ID
        public String coupon_name; //	优惠劵名字
        public String start_time; //	优惠劵开始时间
        public String end_time; //	优惠劵结束时间
        public String is_use; //	是否使用
        public String type; //	类型
        public String conditions; //	什么条件下使用
        public String price1; //	优惠劵金额
        public String price; //	优惠劵金额
        public String status; //	状态
        public String oid; //	订单ID
        public String create_time; //	创建时间
        public String update_time; //	修改时间

        public coupon(JSONObject jsonObject){
            if (jsonObject != null) {
                this.id = jsonObject.optString("id");
                this.uid = jsonObject.optString("uid");
                this.coupon_id = jsonObject.optString("coupon_id");
                this.coupon_name = jsonObject.optString("coupon_name");
                this.start_time = jsonObject.optString("start_time");
                this.end_time = jsonObject.optString("end_time");
                this.is_use = jsonObject.optString("is_use");
                this.type = jsonObject.optString("type");
                // conditions is converted like an amount, so "10000" gives "100.00", and it must
                // be numeric whenever the coupon object exists.
                this.conditions = String.format("%.2f", Double.parseDouble(jsonObject.optString("conditions")) / 100);
                // price1 keeps the unconverted value, for example "500", while price on the next
                // line becomes "5.00".
                this.price1 = jsonObject.optString("price");
                this.price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
                this.status = jsonObject.optString("status");
                this.oid = jsonObject.optString("oid");
                this.create_time = jsonObject.optString("create_time");
                this.update_time = jsonObject.optString("update_time");
            }
        }
    }
}
