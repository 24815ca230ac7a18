/*
 * Holds one product review parsed from JSON, in one of two shapes. The one-argument constructor
 * reads a full review with a nested user object and an images array. The two-argument constructor
 * reads a flatter summary in which the user fields sit on the review itself, only the first image
 * is given, and image_num fills size.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateModel implements Serializable {

    public String id;//评论id号
    public String content;//内容
    public String uid;//用户id
    public String score;//评分 1 2 3 4 5
    public String create_time;//创建时间
    public User user;//用户信息
    public List<String> images = new ArrayList<>();
    public String size;//评论中图片个数

    /**
     * Not null-checked, unlike the other constructor. User is built from the review object itself,
     * so nickname, avatar and uid are read from its top level. images ends with exactly one entry,
     * which is an empty string if first_image is absent.
     */
    public EvaluateModel(JSONObject jsonObject,int flatForm){
        id =  jsonObject.optString("id");
        content =  jsonObject.optString("content");
        uid =  jsonObject.optString("uid");
        size =  jsonObject.optString("image_num");
        score =  jsonObject.optString("score");
        create_time =  jsonObject.optString("create_time");
        user = new User(jsonObject);
        images.clear();
        images.add(jsonObject.optString("first_image"));
    }

    public EvaluateModel(JSONObject jsonObject) {
        if(jsonObject!=null){
            id =  jsonObject.optString("id");
            content =  jsonObject.optString("content");
            uid =  jsonObject.optString("uid");
            score =  jsonObject.optString("score");
            create_time =  jsonObject.optString("create_time");
            user = new User(jsonObject.optJSONObject("user"));
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            images.clear();
            // optString turns each element into a string. A missing array leaves images empty, and
            // this constructor does not set size.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    images.add(jsonArray.optString(i));
                }
            }
        }
    }

    /**
     * Inner class, so it holds a reference to its EvaluateModel and is serialized together with
     * it.
     */
    public class User implements Serializable {
        public String nickname;//用户的名字
        public String avatar;//头像
        public String uid;//用户id号

        public User(JSONObject jsonObject) {
            if (jsonObject != null) {
                nickname = jsonObject.optString("nickname");
                avatar = jsonObject.optString("avatar");
                uid = jsonObject.optString("uid");
            }
        }
    }
}
