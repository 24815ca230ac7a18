/*
 * Answers whether a user is logged in, and obtains a guest token. hasLogin parses the user info
 * saved in ZendevoPreferences and reports true only when that yields a non-empty token; any
 * failure along the way counts as logged out. guestLogin sends the guest-login request
 * asynchronously. On a response with errno 0 and a non-empty token, it stores that token in the
 * same preferences. Every other outcome leaves the preferences unchanged and reports nothing to
 * the caller.
 */
package com.zendevo.tqmp.model;

import android.text.TextUtils;
import android.util.Log;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckLogin {

    private static final String TAG = "CheckLogin";

    public static boolean hasLogin() {
        boolean hasLogin = false;
        ZendevoPreferences zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        try {
            try {
                // A stored value that is not valid JSON throws JSONException and leaves the result
                // false. The outer catch covers any other throwable, such as a failure inside
                // UserInfo.
                UserInfo userInfo = new UserInfo(new JSONObject(zendevoPreferences.getUserInfo()));
                if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                    hasLogin = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            // any other failure counts as not logged in
        }
        return hasLogin;
    }

    /**
     * Returns before the request completes; the token appears in preferences only once onResponse
     * has run.
     */
    public static void guestLogin() {
        HttpRequest
                .getRetrofit(new OkHttpClient.Builder())
                .guestLogin()

                .enqueue(new Callback<ResponseBody>() {
                             @Override
                             public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                 if (response != null && response.body() != null) {
                                     try {

                                         // OkHttp's string() reads the whole body and can be
                                         // called only once. A failure while reading lands in the
                                         // IOException catch.
                                         JSONObject jsonObject = new JSONObject(response.body().string());
                                         if (jsonObject != null) {
                                             Log.v(TAG, " guest login    errno " + jsonObject.optString("errno"));
                                             // All three checks are needed: getInt and getString
                                             // throw JSONException when a key is absent, and a
                                             // non-zero errno leaves the stored token untouched.
                                             if (jsonObject.has("errno") && jsonObject.has("token") && jsonObject.getInt("errno") == 0) {
                                                 String token = jsonObject.getString("token");
                                                 if (!TextUtils.isEmpty(token)) {
                                                     ZendevoPreferences zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
                                                     zendevoPreferences.setToken(token);

                                                 }
                                             }
                                         }
                                     } catch (IOException e) {
                                         e.printStackTrace();
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseBody> call, Throwable t) {

                             }
                         }

                );
    }
}
