/*
 * Builds the product-detail model from one server JSON object and a server time. The constructor
 * copies text fields as strings and turns money fields from integer cents into two-decimal
 * strings. It derives the activity status from the time and fills lists of inner-class objects. It
 * then resolves sku_version by finding this product in group_status and looking its params up in
 * attr_info. Coupons are appended to the store model built just before them, so that order must be
 * kept. A JSONException from a strict get call skips every later step in the try block but keeps
 * what was filled so far.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;
import android.util.Log;

import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商品详情
public class GoodsDetailModel implements Serializable {

    /**
     * One entry per element of relation_info, in array order; stays empty when the key is missing
     * or the array is empty.
     */
    public List<relation_info> relation_infos;
    public List<attr> attrs;
    public List<ImagesModel> images;

    /**
     * Delivery amounts already converted from cents, for example ["500","1200"] becomes
     * ["5.00","12.00"].
     */
    public List<String> deliver;

    public List<product_params> product_params;
    /**
     * Variants of this product; the entry whose goods_id equals id supplies theParam.
     */
    public List<group_status> group_status;

    /**
     * Spec-selection groups, each holding its own list of child options.
     */
    public List<select_params_dialog> select_params_dialogs;


    /**
     * Gson maps each feature_info element's keys onto GoodFeatureModel's fields.
     */
    public List<GoodFeatureModel> features;


    public List<EvaluateModel> mEvaluates;

    /**
     * Built from store_info; after it is built, the constructor also appends the coupon_info
     * entries to its coupons list.
     */
    public ShopModel mShopMode;


    /**
     * serTime must use the same unit as the activity's start_time and end_time, because they are
     * compared directly. Every list is created before the null check, so a null object gives empty
     * lists and null strings rather than null lists.
     */
    public GoodsDetailModel(JSONObject object, long serTime) {

        relation_infos = new ArrayList<relation_info>();
        attrs = new ArrayList<attr>();
        images = new ArrayList<ImagesModel>();
        deliver = new ArrayList<>();
        product_params = new ArrayList<>();
        group_status = new ArrayList<>();
        select_params_dialogs =  new ArrayList<>();
        features = new ArrayList<>();
        mEvaluates =  new ArrayList<>();
        if (object != null) {
            // One Gson instance serves both the feature_info and the coupon_info parsing.
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // optString gives "" for a missing key, so absent text fields become empty strings,
            // not null.
            id = object.optString("id");
            base_id = object.optString("base_id");
            name = object.optString("name");
            sec_name = object.optString("sec_name");
            object_id = object.optString("object_id");
            category_id = object.optString("category_id");
            price = object.optString("price");
            activity_id = object.optString("activity_id");
            activity_price = object.optString("activity_price");
            has_activity = object.optString("has_activity");
            // status is only set when has_activity is exactly "1" and otherwise stays null. In
            // that case the activity object must be present and both times numeric, or the null
            // object or parseLong's NumberFormatException escapes the constructor.
            if("1".equals(has_activity)){
                JSONObject activityObject = object.optJSONObject("activity");
                String start_time = activityObject.optString("start_time");
                String end_time = activityObject.optString("end_time");
                long start = Long.parseLong(start_time);
                long end = Long.parseLong(end_time);
                // Worked case with start 100 and end 200: serTime 50 gives "0" (not started), 150
                // gives "1" (running), and 200 or more gives "2" (ended), because the end bound is
                // exclusive.
                if (serTime < start) {
                    status = "0";
                } else if (serTime < end) {
                    status = "1";
                } else {
                    status = "2";
                }
            }
            has_stock = object.optString("has_stock");
            stock_number = object.optString("stock_number");
            sales_number = object.optString("sales_number");
            JSONArray deliverArray = object.optJSONArray("deliver");
            Log.v("zdx333","  3333 "+String.valueOf(deliverArray));
            if(deliverArray !=null && deliverArray.length() >0){
                for (int j = 0; j < deliverArray.length(); j++) {
                    // Each element is in cents: "1250" parses to 1250.0, divided by 100 is 12.5,
                    // and is formatted as "12.50". The format uses the default locale, so the
                    // decimal separator follows the device setting.
                    deliver.add(String.format("%.2f", Double.parseDouble(deliverArray.optString(j))/100));
                }
            }
            // delivery, freight_conditions and freight must be present and numeric, because
            // parseDouble throws NumberFormatException on the "" a missing key gives, and the
            // catch below only handles JSONException.
            delivery = String.format("%.2f", Double.parseDouble(object.optString("delivery"))/100);
            evaluate_number = object.optString("evaluate_number");
            freight_conditions = String.format("%.2f", Double.parseDouble(object.optString("freight_conditions"))/100);
            freight = String.format("%.2f", Double.parseDouble(object.optString("freight"))/100);
            Log.v("zdx2222","  2222 "+freight_conditions +"   "+freight);
            avg_score = object.optString("avg_score");
            content = object.optString("content");
            is_sold = object.optString("is_sold");
            sold_start_time = object.optString("sold_start_time");
            create_time = object.optString("create_time");
            update_time = object.optString("update_time");
            is_hot = object.optString("is_hot");
            praise = object.optString("praise");
            select_params_img = object.optString("select_params_img");
            // Read as a default here; it may be replaced below once theParam is resolved from
            // group_status.
            sku_version = object.optString("sku_version");
            is_collection = object.optString("is_collection");
            // The get, getString and getInt calls in this block can throw JSONException. The catch
            // then skips every later step, so lists and fields after the failing step keep their
            // empty or null values.
            try {
                // Built even when the key is missing, in which case the inner constructor leaves
                // its fields null.
                price_system = new price_system(object.optJSONObject("price_system"));
                activity = new GoodsActivityModel(object.optJSONObject("activity"));
                all_attr = new all_attr(object.optJSONObject("all_attr"));
                attr_info = ToolUtils.toHashMap(object.optJSONObject("attr_info"));
                JSONArray relation_infoArray = object.optJSONArray("relation_info");
                if(relation_infoArray !=null && relation_infoArray.length() >0){
                    for (int j = 0; j < relation_infoArray.length(); j++) {
                        // The cast needs each element to be a JSON object; get throws
                        // JSONException for an index that holds no value.
                        relation_infos.add(new relation_info((JSONObject) relation_infoArray.get(j)));
                    }
                }

                JSONArray attrsArray = object.optJSONArray("attrs");
                if(attrsArray !=null && attrsArray.length() >0){
                    for (int j = 0; j < attrsArray.length(); j++) {
                        attrs.add(new attr((JSONObject) attrsArray.get(j)));
                    }
                }
                JSONArray imagesArray = object.optJSONArray("images");
                if(imagesArray !=null && imagesArray.length() >0){
                    for (int j = 0; j < imagesArray.length(); j++) {
                        images.add(new ImagesModel((JSONObject) imagesArray.get(j)));
                    }
                }
                JSONArray product_paramsArray = object.optJSONArray("product_params");
                if(product_paramsArray !=null && product_paramsArray.length() >0){
                    for (int j = 0; j < product_paramsArray.length(); j++) {
                        product_params.add(new product_params((JSONObject) product_paramsArray.get(j)));
                    }
                }

                JSONArray group_statusArray = object.optJSONArray("group_status");
                if(group_statusArray !=null && group_statusArray.length() >0){
                    for (int j = 0; j < group_statusArray.length(); j++) {
                        // A later matching entry overwrites theParam, so the last entry whose
                        // goods_id equals id decides it.
                        group_status temp = new group_status((JSONObject) group_statusArray.get(j));
                        if(temp.goods_id.equals(id)){
                            theParam = temp.params;
                        }
                        group_status.add(temp);
                    }
                }

                // Example with theParam "3-7": if attr_info has the key "3-7", its value becomes
                // sku_version. If not, and attr_info has more than two entries, sku_version
                // becomes the value for "3", a dash, then the value for "7", and a missing part
                // concatenates as "null". With two or fewer entries, sku_version keeps the value
                // read from the JSON.
                if(!TextUtils.isEmpty(theParam)){
                    if(attr_info.containsKey(theParam)){
                        sku_version = attr_info.get(theParam);
                    }else{
                        String[] split = theParam.split("-");
                        if(attr_info.size() >2){
                            sku_version = attr_info.get(split[0])+"-"+attr_info.get(split[1]);
                        }
                    }
                }

                JSONArray select_params_dialogArray = object.optJSONArray("select_params_dialog");
                if(select_params_dialogArray !=null && select_params_dialogArray.length() >0){
                    for (int j = 0; j < select_params_dialogArray.length(); j++) {
                        JSONObject jsonObject =(JSONObject) select_params_dialogArray.get(j);
                        select_params_dialog temp = new select_params_dialog(jsonObject);
                        select_params_dialogs.add(temp);
                    }
                }
                // Must run before the coupon loop, which appends to this model's coupons list.
                mShopMode = new ShopModel(object.optJSONObject("store_info"),true);

                // evaluate_info must be present. getString and getInt throw JSONException when
                // evaluate_num or good_evaluate_rate is missing, which ends the block before
                // features, comments and coupons are read.
                evaluateNum = object.optJSONObject("evaluate_info").getString("evaluate_num");
                // For example, a good_evaluate_rate of 98 is stored as "98".
                evaluateRate = String.valueOf(object.optJSONObject("evaluate_info").getInt("good_evaluate_rate"));

                //标签
                if (object.optJSONArray("feature_info") != null) {
                    JSONArray tagJSONArray = object.optJSONArray("feature_info");
                    for (int i = 0; i <tagJSONArray.length(); i++) {
                        // Each element is turned back into JSON text and handed to Gson, which
                        // builds the tag model.
                        GoodFeatureModel model = gson.fromJson(tagJSONArray.optJSONObject(i).toString(), GoodFeatureModel.class);
                        if (model != null) {
                            features.add(model);
                        }
                    }
                }
                //评论
                if (object.optJSONObject("evaluate_info").optJSONArray("evaluate_list") != null) {
                    JSONArray evaluateArray = object.optJSONObject("evaluate_info").optJSONArray("evaluate_list");
                    for (int i = 0; i < evaluateArray.length(); i++) {
                        EvaluateModel model = new EvaluateModel(evaluateArray.optJSONObject(i), 1);
                        if (model != null) {
                            mEvaluates.add(model);
                        }
                    }
                }

                //coupons
                if (object.optJSONArray("coupon_info") != null) {
                    JSONArray couponArray = object.optJSONArray("coupon_info");
                    for (int i = 0; i < couponArray.length(); i++) {
                        // Coupons are stored on the shop model, not on this one, so readers reach
                        // them through mShopMode.coupons.
                        CouponInDialog model = gson.fromJson(couponArray.optJSONObject(i).toString(), CouponInDialog.class);
                        if (model != null) {
                            mShopMode.coupons.add(model);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 评论数量
     */
    public String evaluateNum;
    /**
     * 评论好评率
     */
    public String evaluateRate;


    public String id;//      商品id
    public String base_id;//          商品基础id
    public String name;
    public String sec_name;
    public String object_id;
    public String category_id;
    public String price;//          价格
    public String activity_id;
    public String activity_price;
    public String has_activity;//   1：有 0:无
    /**
     * Null when has_activity is not "1".
     */
    public String status;//           活动状态  0:未开始 1:进行中 2:已结束

    public String has_stock;//      库存 1:有库存 0:没有库存
    public String stock_number; //   库存数量
    public String sales_number; //   销量
    public String delivery;//       配送
    public String evaluate_number;// 用户评论数量
    public String freight_conditions;// 运费条件
    public String freight;//        运费
    public String avg_score;//      平均评分
    public String content;
    public String is_sold;
    public String sold_start_time;

    public String create_time;
    public String update_time;
    public String is_hot;//           0:非热销 1：热销
    public String praise;//          好评度

    public String select_params_img;
    /**
     * Either the value from the JSON or the one resolved from attr_info through theParam.
     */
    public String sku_version;
    public String is_collection;//   1：已收藏 0：未藏

    public price_system price_system;

    public GoodsActivityModel activity;


    public all_attr all_attr;


    /**
     * Map built by ToolUtils.toHashMap from attr_info; used to resolve sku_version from theParam.
     */
    public Map<String, String> attr_info;

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * GoodsDetailModel and serialising it also serialises that outer model. The other inner
     * classes below work the same way.
     */
    public class relation_info implements Serializable {


        public relation_info(JSONObject jsonObject) {
            if (jsonObject != null) {
                params = jsonObject.optString("params");
                has_good = jsonObject.optString("has_good");
                good_id = jsonObject.optString("good_id");
            }
        }

        public String params;
        public String has_good;
        public String good_id;//     关联商品id

    }

    public class select_params_dialog implements Serializable {


        /**
         * params_childrens is created before the null check, so it is never null. Non-object
         * elements give params_children objects with null fields.
         */
        public select_params_dialog(JSONObject jsonObject) {
            params_childrens = new ArrayList<params_children>();
            if (jsonObject != null) {
                params_father_name = jsonObject.optString("params_father_name");
                 JSONArray array = jsonObject.optJSONArray("params_children");
                if(array !=null && array.length() >0){
                    for (int j = 0; j < array.length(); j++) {
                        params_children temp = new params_children(array.optJSONObject(j));
                        params_childrens.add(temp);
                    }
                }
            }
        }
        public List<params_children> params_childrens;
        public String params_father_name;

    }

    public class params_children implements Serializable {


        public params_children(JSONObject jsonObject) {
            if (jsonObject != null) {
                params_id = jsonObject.optString("params_id");
                params_name = jsonObject.optString("params_name");
            }
        }

        public String params_id;
        public String params_name;
    }


    public class product_params implements Serializable {


        public product_params(JSONObject jsonObject) {
            if (jsonObject != null) {
                param_name = jsonObject.optString("param_name");
                param_value = jsonObject.optString("param_value");
            }
        }

        public String param_name;
        public String param_value;
    }

    public class attr implements Serializable {


        public attr(JSONObject jsonObject) {
            if (jsonObject != null) {
                attr_name = jsonObject.optString("attr_name");
                e_name = jsonObject.optString("e_name");
                attr_value = jsonObject.optString("attr_value");
                is_relation = jsonObject.optString("is_relation");
            }
        }

        public String attr_name;
        public String e_name;
        public String attr_value;
        public String is_relation;
    }

    /**
     * Converts crossed_price and price from cents, for example "2990" gives "29.90". Both keys
     * must be numeric when the object is present, and a null object leaves all three fields null.
     */
    public class price_system implements Serializable {

        public price_system(JSONObject jsonObject) {
            if (jsonObject != null) {
                Log.v("zdx3333","  ooo->  "+jsonObject.toString());
                is_crossed = jsonObject.optString("is_crossed");
                crossed_price = String.format("%.2f", Double.parseDouble(jsonObject.optString("crossed_price"))/100);
                price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price"))/100);
                Log.v("zdx333","   crossed_price "+crossed_price +"   price-> "+price);
            }
        }

        public String is_crossed;//     是否需要划线
        public String crossed_price;//  原价
        public String price;
    }

    public class all_attr implements Serializable {
        public all_attr(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    JSONArray placeArray = jsonObject.optJSONArray("place_of_origin");
                    if (placeArray != null && placeArray.length() > 0) {
                        for (int j = 0; j < placeArray.length(); j++) {
                            // toString keeps both numbers and strings as text.
                            place_of_origin.add(placeArray.get(j).toString());
                        }
                    }


                    JSONArray colorArray = jsonObject.optJSONArray("color");
                    if (colorArray != null && colorArray.length() > 0) {
                        for (int j = 0; j < colorArray.length(); j++) {
                            color.add(colorArray.get(j).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * These lists are initialised at their declarations, which Java runs before the
         * constructor body even though they appear below it, so the add calls never hit null.
         */
        public List<String> place_of_origin = new ArrayList<>();
        public List<String> color = new ArrayList<>();
    }

    public class group_status implements Serializable {


        public group_status(JSONObject jsonObject) {
            if (jsonObject != null) {
                params = jsonObject.optString("params");
                is_checked = jsonObject.optString("is_checked");
                goods_id = jsonObject.optString("goods_id");
                small_image = jsonObject.optString("small_image");
                // Uses the same cents conversion as the top-level price_system, bound to the same
                // enclosing model.
                price_system =new price_system(jsonObject.optJSONObject("price_system"));
            }
        }

        public String params;
        public String is_checked;
        public String goods_id;
        public String small_image;
        public price_system price_system;
    }
    /**
     * The params value of the last group_status entry whose goods_id equals id; null when no entry
     * matches.
     */
    public String theParam;
}
