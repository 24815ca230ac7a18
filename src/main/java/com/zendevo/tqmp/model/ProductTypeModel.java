/*
 * Holds one product category read from JSON, with its "child" entries decoded by Gson into a list
 * of Level3ProductType.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductTypeModel implements Serializable {

    public String id;
    public String name;
    public String icon;
    public String level;

    private List<Level3ProductType> childs = new ArrayList<Level3ProductType>();


    public ProductTypeModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.name = jsonObject.optString("name");
            this.icon = jsonObject.optString("icon");
            this.level = jsonObject.optString("level");

            // optString returns the nested value as JSON text, which Gson parses against the
            // generic list type captured by the TypeToken; an absent or empty "child" leaves the
            // empty list from the initializer in place.
            String child = jsonObject.optString("child");
            if(!TextUtils.isEmpty(child)){
                Type listType = new TypeToken<List<Level3ProductType>>() {
                }.getType();
                childs = new Gson().fromJson(child, listType);
            }

        }
    }


    /**
     * TopClassifyModel checks the size of this list to decide whether to keep the category.
     */
    public List<Level3ProductType> getChilds() {
        return childs;
    }

    public void setChilds(List<Level3ProductType> childs) {
        this.childs = childs;
    }
}
