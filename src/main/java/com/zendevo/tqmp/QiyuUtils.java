/*
 * Opens the Unicorn customer-service screen for the current user. It reads the stored user info
 * and uid, packs nickname, avatar and hidden phone entries into a JSON array of key/value objects,
 * and hands that to Unicorn only when the uid is non-empty. The service activity is then opened
 * with a ConsultSource made from the given title and url, whether or not user info was set.
 */
package com.zendevo.tqmp;

import android.content.Context;
import android.text.TextUtils;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyuUtils {


    /**
     * Registers the logged-in user's details with Unicorn (a guest registers none), then opens the
     * service screen tagged with the given source title and url.
     */
    public static void goService(Context context, String source_title, String source_url){
        // userInfo may be null, and the field building below allows for that.
        UserInfo userInfo = ToolUtils.getUserInfo(new ZendevoPreferences(AppDelegate.getAppContext()));

        //设置用户信息
        String uid = ToolUtils.getUid();
        // userId is always the stored uid, even when it is empty and the info object ends up
        // unused.
        YSFUserInfo ysfUserInfo = new YSFUserInfo();
        ysfUserInfo.userId = uid;

        //开发者可以自己扩展字段
        JSONArray array = new JSONArray();
        // Each extra field is an object with "key", plus "value" or "hidden"; the order they are
        // put in is the order sent.
        try {
            JSONObject object = new JSONObject();
            object.put("key", "real_name");
            // A missing user or nickname falls back to an empty value rather than leaving the key
            // out.
            object.put("value", (userInfo != null && userInfo.nickname != null) ? userInfo.nickname : "");
            array.put(object);
            object = new JSONObject();
            object.put("key", "mobile_phone");
            object.put("hidden", true);
            array.put(object);
            JSONObject avatarObject = new JSONObject();
            avatarObject.put("key", "avatar");
            avatarObject.put("value", userInfo != null ? userInfo.avatar : "");
            array.put(avatarObject);
            JSONObject phoneObject = new JSONObject();
            phoneObject.put("key", "mobile_phone");
            phoneObject.put("hidden", true);
            array.put(phoneObject);


        } catch (JSONException e) {
        }
        // If a JSONException interrupts the block above, the array keeps only the objects added
        // before it.
        ysfUserInfo.data = array.toString();
        // An empty or null uid passes null instead of the built info.
        Unicorn.setUserInfo(TextUtils.isEmpty(uid) ? null : ysfUserInfo);

        // The first ConsultSource argument is left empty; the title also becomes the service
        // screen's title below.
        ConsultSource source = new ConsultSource("", source_title, source_url);
        Unicorn.openServiceActivity(context, source_title, source);

    }
}
