/*
 * Holds one cart line item parsed from a server JSON object. It keeps the product, activity,
 * purchase-limit and favorite flags as the raw strings the server sent, plus a nested price object
 * and a list of attribute entries. The constructor reads each field with optString, so absent keys
 * become empty strings rather than null. Shop id, shop name and the selection flag are not read
 * from the JSON and keep their defaults until other code sets them.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartModel implements Serializable {
    public String image;//图标
    public String activity_name;//活动名称
    public String count;//商品个数
    public String name;//商品名称
    public String has_activity;//是否有活动
    public String id;//商品id
    public String collection; //是否被收藏 0是没有收藏，1是收藏了
    public String can_buy;//是否可以购买。0是不可购买 1是可以购买的
    public String is_limit_buy;//是否限购
    public String limit_count;//限购数量
    public List<IsRelationAttr> is_relation_attr = new ArrayList<>();
    public PriceSystem price_system; //价格信息

    public String shopId = "";//商铺id
    public String shopName = "";//商铺名称
    public String status_str = "";//状态
    public boolean isSelect = false;//是否被选中
    /**
     * The argument must not be null, since it is dereferenced at once. PriceSystem receives
     * whatever optJSONObject returns, which is null when price_system is absent or not an object.
     */
    public CartModel(JSONObject jsonObject) {
        image = jsonObject.optString("image");
        activity_name = jsonObject.optString("activity_name");
        count = jsonObject.optString("count");
        name = jsonObject.optString("name");
        has_activity = jsonObject.optString("has_activity");
        id = jsonObject.optString("id");
        collection = jsonObject.optString("collection");
        can_buy = jsonObject.optString("can_buy");
        is_limit_buy = jsonObject.optString("is_limit_buy");
        limit_count = jsonObject.optString("limit_count");
        price_system = new PriceSystem(jsonObject.optJSONObject("price_system"));
        JSONArray jsonArray = jsonObject.optJSONArray("is_relation_attr");
        // status_str is written only when the key is present; otherwise it keeps its "" default.
        if(jsonObject.has("status_str")){
            status_str =  jsonObject.optString("status_str");
        }
        // Each array element becomes one IsRelationAttr, in order. An element that is not an
        // object gives an entry whose fields are all null. A missing array leaves the list empty.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                IsRelationAttr isRelationAttr = new IsRelationAttr(jsonArray.optJSONObject(i));
                is_relation_attr.add(isRelationAttr);
            }
        }
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to its CartModel, and that outer
     * object is serialized along with it.
     */
    public class IsRelationAttr implements Serializable {
        public String name;
        public String attr_value;
        public String value;

        public IsRelationAttr(JSONObject jsonObject) {
            if (jsonObject != null) {
                name = jsonObject.optString("name");
                attr_value = jsonObject.optString("attr_value");
                value = jsonObject.optString("value");
            }
        }
    }

}
