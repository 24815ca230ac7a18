/*
 * Builds a top-level category from JSON, with its id, name and icon, the second-level categories
 * under "child" and a banner list under "adv". Each child is built as a ProductTypeModel and kept
 * only if its own child list is non-empty, so categories with nothing beneath them are dropped.
 * The banner array is decoded with Gson from its JSON text.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级分类
 */
public class TopClassifyModel implements Serializable {

    public String id;
    public String name;
    public String icon; //分类图片

    public List<AdvModel> adv = new ArrayList<AdvModel>();			//banner

    public ArrayList<ProductTypeModel> child = new ArrayList<ProductTypeModel>(); //二级分类数组

    public TopClassifyModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.name = jsonObject.optString("name");
            this.icon = jsonObject.optString("icon");

            JSONArray jsonChildArray = jsonObject.optJSONArray("child");
            child.clear();
            if (jsonChildArray != null && jsonChildArray.length() > 0) {
                for (int i = 0; i < jsonChildArray.length(); i++) {
                    try {
                        // A JSONException on one element is printed and that element is skipped,
                        // and the loop goes on with the next one.
                        ProductTypeModel productTypeModel = new ProductTypeModel((JSONObject) jsonChildArray.get(i));
                        // For example, if two children are given and only the first has entries in
                        // its own "child" array, only the first is added.
                        if(productTypeModel.getChilds().size() != 0){
                            child.add(productTypeModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Without an "adv" key, or with an empty value, adv stays the empty list from its
            // initializer.
            if(jsonObject.has("adv")){
                String advStr = jsonObject.optString("adv");
                if(!TextUtils.isEmpty(advStr)){
                    Type listType = new TypeToken<List<AdvModel>>() {
                    }.getType();
                    adv = new Gson().fromJson(advStr, listType);
                }
            }


        }

    }

}
