/*
 * Builds a shop from JSON in two depths. The one-argument constructor reads only the name, head
 * image and id. The two-argument one calls it first, and when isInfo is true it also reads the
 * store image, phone, goods and follower counts, the follow state, the coupons and the recommended
 * goods. Coupons and goods are decoded one element at a time with Gson into CouponInDialog and
 * SimpleGoodModel.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopModel implements Serializable {

    public String shop_id;
    public String shop_name;
    public String image;			//头像
    public String store_image;			//店铺头像

    public String telephone;			//联系电话
    public int goods_num = 0;			//商品数
    public int collection_num = 0;		//关注人数
    public boolean is_collection;

    public ArrayList<CouponInDialog> coupons = new ArrayList<CouponInDialog>(); //优惠券
    public ArrayList<SimpleGoodModel> recommondGoods = new ArrayList<SimpleGoodModel>(); //推荐商品

    public ShopModel(JSONObject jsonObject) {
        // The JSON keys differ from the field names: "name" fills shop_name, "head_img" fills
        // image and "id" fills shop_id.
        this.shop_name =  jsonObject.optString("name");
        this.image =  jsonObject.optString("head_img");
        this.shop_id =  jsonObject.optString("id");

    }

    /**
     *
     * @param isInfo 是什么类型，是列表模型，还是 详情模型
     */
    public ShopModel(JSONObject jsonObject,boolean isInfo) {
        this(jsonObject);
        if (isInfo){
            this.store_image =  jsonObject.optString("store_img");
            this.telephone =  jsonObject.optString("telephone");
            String goodsNum = jsonObject.optString("goods_num");
            // Each count keeps its default of 0 when its key is missing or empty; otherwise the
            // text goes through Integer.parseInt and must be a whole number.
            if(!TextUtils.isEmpty(goodsNum)){this.goods_num = Integer.parseInt(goodsNum);}
            String collection = jsonObject.optString("collection_num");
            if(!TextUtils.isEmpty(collection)){this.collection_num = Integer.parseInt(collection);}
            // Any value other than the exact string "0" counts as followed.
            this.is_collection =  !jsonObject.optString("is_collection").equals("0");

            JSONArray couponInfo = jsonObject.optJSONArray("coupon_info");
            if(couponInfo != null){
                for (int i=0;i<couponInfo.length();i++){
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    // A new Gson is built for each element, and a null result is skipped, so
                    // coupons keeps only the parsed entries in array order.
                    CouponInDialog couponInDialog = gson.fromJson(couponInfo.optJSONObject(i).toString(), CouponInDialog.class);
                    if(couponInDialog != null){
                        coupons.add(couponInDialog);
                    }
                }
            }
            // Follows the same pattern as the coupons and fills recommondGoods from "goods_three".
            JSONArray goodThree = jsonObject.optJSONArray("goods_three");
            if(goodThree != null){
                for (int i=0;i<goodThree.length();i++){
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    SimpleGoodModel good = gson.fromJson(goodThree.optJSONObject(i).toString(), SimpleGoodModel.class);
                    if(good != null){
                        recommondGoods.add(good);
                    }
                }
            }



        }

    }

}
