/*
 * Gathers app-wide helpers that all work through the application context from AppDelegate: session
 * lookups over ZendevoPreferences, guest login, toasts, network state, unit and text formatting,
 * input checks and search history. getToken and getUid prefer the logged-in user stored as JSON,
 * and fall back to the guest token or "". guestLogin is what fills that guest token. Everything
 * that reads the context needs AppDelegate.init to have run first.
 */
package zendevo.xiaotan.com.data.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

public class ToolUtils {

    /**
     * Creates a new wrapper on each call; all of them read and write the same preferences file.
     */
    private static ZendevoPreferences preferences() {
        return new ZendevoPreferences(AppDelegate.getAppContext());
    }

    /** The stored user, or null when nobody is logged in. */
    public static UserInfo getUserInfo(ZendevoPreferences preferences) {
        try {
            // When logged out, the stored text is "", which JSONObject rejects, so the catch turns
            // it into null.
            return new UserInfo(new JSONObject(preferences.getUserInfo()));
        } catch (JSONException e) {
            return null;
        }
    }

    private static UserInfo getLoginUser(ZendevoPreferences preferences) {
        UserInfo userInfo = getUserInfo(preferences);
        // A stored user without a token counts as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.token) ? userInfo : null;
    }

    /** The logged-in user's token, else the guest token. */
    public static String getToken() {
        ZendevoPreferences preferences = preferences();
        UserInfo userInfo = getLoginUser(preferences);
        // With nobody logged in this returns the guest token, which is "" until guestLogin has
        // stored one.
        return userInfo != null ? userInfo.token : preferences.getToken();
    }

    /** The logged-in user's uid, else "". */
    public static String getUid() {
        UserInfo userInfo = getLoginUser(preferences());
        return userInfo != null ? userInfo.uid : "";
    }

    /** Asks the server for a new guest token and stores it; the callback is told once it is stored. */
    public static void guestLogin(final OnGuestLoginCallback callback) {
        // The callback runs on the main thread through HttpRequest's executor.
        HttpRequest.getRetrofit().guestLogin().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String token = jsonObject.optString("token");
                    // A missing errno reads as -1, so a token is stored only when errno is exactly
                    // 0 and the token is not empty. A null body, a failed call, an unreadable
                    // answer or any other errno keeps the old token and never calls back.
                    if (jsonObject.optInt("errno", -1) == 0 && !TextUtils.isEmpty(token)) {
                        // getToken returns this stored guest token only while nobody is logged in.
                        preferences().setToken(token);
                        if (callback != null) {
                            callback.onLogin();
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public static void toast(String msg) {
        // Null or empty messages show nothing, so callers can pass server text without checking it
        // first.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppDelegate.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastNetError() {
        toast("网络不给力");
    }

    public static boolean isEmpty(String str) {
        // Besides null and "", the literal text "null" also counts as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork(AppDelegate.getAppContext());
        // When there is no active network, the info is null, which reads as not connected.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service, the network is treated as absent.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "wifi", "2g", "3g", "4g" or "none", for the web pages. */
    public static String getNetState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is checked first; any other connected type falls through to the mobile subtype
        // switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Anything that is neither LTE nor one of the four 2G kinds, including an unknown subtype,
        // reports "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            default:
                return "3g";
        }
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5
        // gives 28.
        return (int) (dp * AppDelegate.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return AppDelegate.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** A price in fen as yuan: "1230" gives "¥12.30". */
    public static String formatPrice(String price) {
        // Text that is not a number makes Double.parseDouble throw, and nothing here catches it.
        return "¥" + String.format("%.2f", Double.parseDouble(price) / 100);
    }

    private static String formatTime(String unixSeconds, String pattern) {
        try {
            // Seconds become milliseconds for Date, and the result is formatted in the device's
            // default time zone. Text that is not a whole number gives "".
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(unixSeconds) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Unix seconds as a date, "2019-05-01". */
    public static String convertTime(String unixSeconds) {
        return formatTime(unixSeconds, "yyyy-MM-dd");
    }

    /** Unix seconds as date and time, "2019-05-01 13:30". */
    public static String convertTime2(String unixSeconds) {
        return formatTime(unixSeconds, "yyyy-MM-dd HH:mm");
    }

    /** The text of an order's process status; an unpaid bank transfer shows its review state. */
    public static String getOrderState(String processStatus, String payType, String publicPayStatus) {
        switch (processStatus) {
            case "-2":
                return "已过期";
            case "-1":
                return "已取消";
            case "1":
                // Pay type "4" with review status "0" or "2" shows the review state. Any other
                // review status, or any other pay type, still shows "待付款".
                if ("4".equals(payType)) {
                    if ("0".equals(publicPayStatus)) {
                        return "汇款审核中";
                    } else if ("2".equals(publicPayStatus)) {
                        return "汇款审核未通过";
                    }
                }
                return "待付款";
            case "2":
                return "待发货";
            case "3":
                return "配送中";
            case "4":
                return "已收货";
            case "5":
                return "已完成退款";
            case "6":
                return "退货款完成";
            case "7":
                return "退换货完成";
            case "8":
                return "已申请退款";
            default:
                // An unknown status code gives "", so the caller shows no text.
                return "";
        }
    }

    /**
     * Maps group-buy status codes "1" to "3" to their text; any other code gives "".
     */
    public static String getGroupBuyStatusStr(String status) {
        switch (status) {
            case "1":
                return "拼团中";
            case "2":
                return "拼团成功";
            case "3":
                return "拼团失败";
            default:
                return "";
        }
    }

    /** An 11-digit mobile number starting with 1; otherwise says why and gives false. */
    public static boolean checkPhoneNumber(String phone) {
        // Each check toasts the first rule that fails and stops, so the user sees one message at a
        // time.
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return false;
        }
        // matches tests the whole string, so a leading +86, a space or a twelfth digit fails.
        if (!phone.matches("1\\d{10}")) {
            toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** 6 to 20 characters without spaces; otherwise says why and gives false. */
    public static boolean checkPassWord(String password) {
        if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
            return false;
        }
        // \S rejects spaces, tabs and line breaks anywhere in the password.
        if (!password.matches("\\S{6,20}")) {
            toast("密码为6-20位字符");
            return false;
        }
        return true;
    }

    /** 4 to 6 digits; otherwise says why and gives false. */
    public static boolean checkVerificationCode(String code) {
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return false;
        }
        // By default, Java's \d matches only 0-9, so only four to six of those digits pass.
        if (!code.matches("\\d{4,6}")) {
            toast("请输入正确的验证码");
            return false;
        }
        return true;
    }

    /**
     * Reads the stored JSON array of search words in the order stored. If nothing is stored, or
     * the text is not an array, the list comes back empty.
     */
    public static List<String> getHistory() {
        List<String> history = new ArrayList<>();
        String stored = preferences().getSearchHistory();
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    // optString turns each element into text, so a number stored there comes back
                    // as its digits.
                    history.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return history;
    }

    public static void saveHistory(ArrayList<String> history) {
        // Replaces the whole stored array with this list, so callers must pass the full history
        // rather than one new word.
        preferences().setSearchHistory(new JSONArray(history).toString());
    }

    /** The object's keys with their values as strings; empty for null. */
    public static HashMap<String, String> toHashMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject != null) {
            // Values that are not strings come back as text, and nested objects come back as their
            // JSON text.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
        }
        return map;
    }
}
