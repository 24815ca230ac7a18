/*
 * Turns one order-detail JSON object into display-ready fields. Money values arrive as whole cents
 * and are stored as strings with two decimals, invoice data becomes an ordered label-to-text map,
 * and the nested address, coupon, goods and deliver entries are built by the inner classes. All
 * parsing happens in the outer constructor, which builds ShipAddress, Coupon and each Goods in
 * turn. Those inner classes are non-static, so each holds a reference to the order that made it
 * and is serialized along with it. The lists start empty and are cleared before filling, so a
 * missing or empty JSON array leaves them empty rather than null.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailModel implements Serializable {

    public String id; //	订单ID
    public String uid; //	买家id
    public String use_coupon; //	是否使用优惠券
    public String coupon_id; //	优惠券ID
    public String coupon_price; //	优惠券金额
    public String all_price; //	商品金额
    public String express_id; //	快递公司ID
    public String ship_address_id; //	订单买家发货地址
    public String price; //	订单总金额

    public String create_time; //	创建时间
    public String user_giftcard_id; //	礼品卡
    public String giftcard_price; //	礼品卡抵扣金额
    public String update_time; //	修改时间
    public String is_pay; //	支付状态:1-未支付，2-支付中，3-已支付
    public String is_deliver; //	发货状态:1-未发货，2-已发货，3-已收货
    public String is_cancel; //	1-正常
    public String is_free_shipping; //	是否免邮：1包邮
    public String is_evaluate; //	是否评价
    public String order_refund_id; //	退款ID
    public String process_status; //	处理状态:1-待付款，2-待发货，3-待收货，4-已完成
    public String deliver_price; //	物流运费（不包邮）
    public String remark; //	备注
    public boolean hasInvoice;
    /**
     * Insertion order is kept, so labels come out in the order they are put: type, title, then tax
     * code when present. Stays empty when hasInvoice is false.
     */
    public LinkedHashMap<String,String> invoiceInfo = new LinkedHashMap<>();

    public String transaction_id; //	物流单号
    public String pay_type; //	支付类型：1-微信支付，2-支付宝支付
    public String status; //	状态:1-正常,2-关闭
    public String public_pay_status; //	申请开票:1-未申请
    public ShipAddress ship_address;
    public Coupon coupon;
    public List<String> deliver = new ArrayList<>();
    public ArrayList<Goods> goods = new ArrayList<>();
    /**
     * A null object leaves every field at its default, with the lists empty and ship_address and
     * coupon null.
     */
    public OrderDetailModel(JSONObject jsonObject){
        if (jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.uid = jsonObject.optString("uid");
            this.use_coupon = jsonObject.optString("use_coupon");
            this.coupon_id = jsonObject.optString("coupon_id");
            // Converts cents to a two-decimal string: "1999" becomes 1999 / 100 = 19.99 and then
            // "19.99". The key must hold text that Double.parseDouble accepts, since optString
            // yields an empty string for a missing key. String.format uses the default locale, so
            // the decimal separator follows the device setting.
            this.coupon_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("coupon_price")) / 100);
            // Same cents conversion as coupon_price; "25800" becomes "258.00".
            this.all_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("all_price")) / 100);
            this.express_id = jsonObject.optString("express_id");
            this.ship_address_id = jsonObject.optString("ship_address_id");
            // Same conversion for the order total; "0" gives "0.00".
            this.price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);

            this.create_time = jsonObject.optString("create_time");
            this.user_giftcard_id = jsonObject.optString("user_giftcard_id");
            // Copied as the raw string, unlike the converted amounts around it, so it is not
            // divided by 100.
            this.giftcard_price = jsonObject.optString("giftcard_price");
            this.update_time = jsonObject.optString("update_time");
            this.is_pay = jsonObject.optString("is_pay");
            this.is_deliver = jsonObject.optString("is_deliver");
            this.is_cancel = jsonObject.optString("is_cancel");
            this.is_free_shipping = jsonObject.optString("is_free_shipping");
            this.is_evaluate = jsonObject.optString("is_evaluate");
            this.order_refund_id = jsonObject.optString("order_refund_id");
            this.process_status = jsonObject.optString("process_status");
            // Freight goes through the same cents conversion, so it also needs a numeric string.
            this.deliver_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("deliver_price")) / 100);
            this.remark = jsonObject.optString("remark");

            // The invoice_info object is expected to be present. Only is_invoice equal to 1 counts
            // as an invoice; any other value, including a missing key read as 0, leaves hasInvoice
            // false.
            JSONObject invoice_info = jsonObject.optJSONObject("invoice_info");
            hasInvoice = invoice_info.optInt("is_invoice") == 1;

            if (hasInvoice){
                // A type of "0" shows the electronic-invoice label. Any other value, including the
                // empty string for a missing key, shows the paper-invoice label.
                invoiceInfo.put("发票类型:",invoice_info.optString("type").equals("0") ? "电子发票" : "纸质发票");
                // A title_type of "0" means a personal invoice and shows a fixed label; otherwise
                // the title text itself is shown.
                invoiceInfo.put("发票抬头:",invoice_info.optString("title_type").equals("0") ? "个人发票" : invoice_info.optString("title"));
                // The tax-number row is added only when code is non-empty, so the map holds either
                // two or three entries.
                if (!TextUtils.isEmpty(invoice_info.optString("code")))
                    invoiceInfo.put("纳税人识别号:",invoice_info.optString("code"));
            }

            this.transaction_id = jsonObject.optString("transaction_id");
            this.pay_type = jsonObject.optString("pay_type");
            this.status = jsonObject.optString("status");
            this.public_pay_status = jsonObject.optString("public_pay_status");
            // optJSONObject returns null for a missing or non-object value, and ShipAddress then
            // leaves all its fields null, so ship_address itself is never null after this line.
            this.ship_address = new ShipAddress(jsonObject.optJSONObject("ship_address"));
            // The coupon is read from the couponList key. As with ship_address the object is
            // always created, but its price conversion needs a numeric price whenever that JSON
            // object is present.
            this.coupon = new Coupon(jsonObject.optJSONObject("couponList"));

            JSONArray orderList = jsonObject.optJSONArray("goods");

            // Clearing before filling keeps goods in JSON order; a missing or empty array leaves
            // the list empty.
            goods.clear();
            if (orderList != null && orderList.length() > 0){
                for (int i=0;i<orderList.length();i++){
                    // optJSONObject gives null for a non-object element, which produces a Goods
                    // with every field unset rather than skipping the element.
                    Goods good = new Goods(orderList.optJSONObject(i));
                    goods.add(good);
                }
            }
            JSONArray deliverArray = jsonObject.optJSONArray("deliver");

            deliver.clear();
            if (deliverArray != null && deliverArray.length() > 0){
                for (int i=0;i<deliverArray.length();i++){
                    // Each element is stored as its string form, in array order.
                    deliver.add(deliverArray.optString(i));
                }
            }
        }
    }

    /**
     * Non-static, so it can only be created from an OrderDetailModel instance and keeps a link to
     * it. Every field is a raw optString copy, empty for missing keys.
     */
    public class ShipAddress implements Serializable {
        public String id; //	地址ID
        public String uid; //	用户id
        public String city; //	市
        public String province; //	省
        public String district; //	区
        public String address; //	详细地址
        public String is_default; //	是否是默认地址 1是 2否
        public String telphone; //	电话号码
        public String consignee; //	收货人
        public String province_str; //	省文字
        public String status; //	状态
        public String city_str; //	市文字
        public String district_str; //	区文字
        public String create_time; //	创建时间
        public String update_time; //	修改时间

        /**
         * Null input leaves every field null.
         */
        public ShipAddress(JSONObject jsonObject){
            if (jsonObject != null) {
                this.id = jsonObject.optString("id");
                this.uid = jsonObject.optString("uid");
                this.city = jsonObject.optString("city");
                this.province = jsonObject.optString("province");
                this.district = jsonObject.optString("district");
                this.address = jsonObject.optString("address");
                this.is_default = jsonObject.optString("is_default");
                this.telphone = jsonObject.optString("telphone");
                this.consignee = jsonObject.optString("consignee");
                this.province_str = jsonObject.optString("province_str");
                this.status = jsonObject.optString("status");
                this.city_str = jsonObject.optString("city_str");
                this.district_str = jsonObject.optString("district_str");
                this.create_time = jsonObject.optString("create_time");
                this.update_time = jsonObject.optString("update_time");
            }
        }
    }
    /**
     * Coupon attached to the order; only price is converted from cents, the rest are raw strings.
     */
    public class Coupon implements Serializable {

        public String id; //	优惠劵ID
        public String uid; //	用户ID
        public String coupon_id; //	优惠券ID
        public String coupon_name; //	优惠劵名字
        public String start_time; //	优惠劵开始时间
        public String end_time; //	优惠劵结束时间
        public String is_use; //	是否使用
        public String type; //	类型
        public String conditions; //	什么条件下使用
        public String price; //	优惠劵金额
        public String status; //	状态
        public String oid; //	订单ID
        public String create_time; //	创建时间
        public String update_time; //	修改时间

        public Coupon(JSONObject jsonObject){
            if (jsonObject != null) {
                this.id = jsonObject.optString("id");
                this.uid = jsonObject.optString("uid");
                this.coupon_id = jsonObject.optString("coupon_id");
                this.coupon_name = jsonObject.optString("coupon_name");
                this.start_time = jsonObject.optString("start_time");
                this.end_time = jsonObject.optString("end_time");
                this.is_use = jsonObject.optString("is_use");
                this.type = jsonObject.optString("type");
                this.conditions = jsonObject.optString("conditions");
                // Same cents conversion: "500" gives "5.00". Runs only when the coupon object
                // exists, so a missing coupon skips it.
                this.price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
                this.status = jsonObject.optString("status");
                this.oid = jsonObject.optString("oid");
                this.create_time = jsonObject.optString("create_time");
                this.update_time = jsonObject.optString("update_time");
            }
        }
    }

    /**
     * One purchased item line; price is converted from cents while count stays a string.
     */
    public class Goods implements Serializable {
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
        /**
         * Filled from the relationInfo array in order; stays empty when the key is missing or the
         * array is empty.
         */
        public List<String> relationInfo = new ArrayList<>();

        public Goods(JSONObject jsonObject){
            if (jsonObject != null) {
                this.id = jsonObject.optString("id");
                this.good_id = jsonObject.optString("good_id");
                this.count = jsonObject.optString("count");
                this.is_evaluate = jsonObject.optString("is_evaluate");
                this.evaluate_id = jsonObject.optString("evaluate_id");
                this.order_id = jsonObject.optString("order_id");
                this.name = jsonObject.optString("name");
                this.images = jsonObject.optString("images");
                // Unit price from cents: "1250" gives "12.50". Needs a numeric price string
                // whenever the item object is present.
                this.price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
                this.create_time = jsonObject.optString("create_time");
                this.update_time = jsonObject.optString("update_time");

                JSONArray relationInfo = jsonObject.optJSONArray("relationInfo");
                if (relationInfo != null && relationInfo.length() > 0){
                    for (int i=0;i<relationInfo.length();i++){
                        // this.relationInfo is needed here because the local JSONArray has the
                        // same name and shadows the field.
                        this.relationInfo.add(relationInfo.optString(i));
                    }
                }
            }
        }
    }

}
