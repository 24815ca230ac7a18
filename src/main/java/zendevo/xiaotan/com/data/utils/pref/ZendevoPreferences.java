/*
 * Wraps one private SharedPreferences file that holds only string values: the guest token, the
 * logged-in user's JSON, web-page storage, the web payment hand-off, the cached home banner and
 * the search history. Every wrapper made over the same file sees the same values, so ToolUtils can
 * create a new one per call.
 */
package zendevo.xiaotan.com.data.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and settings. Every getter gives "" when nothing is stored.
 */
public class ZendevoPreferences {

    /**
     * These names are the keys already stored on devices; renaming one makes its saved value
     * unreachable.
     */
    private static final String NAME = "zendevo_preferences";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_APP_H5 = "app_h5_key";
    private static final String KEY_WEB_ORDER = "web_order";
    private static final String KEY_WEB_PAY_ERRNO = "web_pay_errno";
    private static final String KEY_MAIN_TOP_BANNER = "main_top_banner";
    private static final String KEY_SEARCH_HISTORY = "search_history";

    private final SharedPreferences mPreferences;

    public ZendevoPreferences(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // "" is the default for a missing key, so callers never get null from here.
        return mPreferences.getString(key, "");
    }

    private void put(String key, String value) {
        // apply writes to disk in the background, but the next get sees the new value at once.
        mPreferences.edit().putString(key, value).apply();
    }

    /** The guest token from User/guest_login. */
    public String getToken() {
        return get(KEY_TOKEN);
    }

    /**
     * Holds guest tokens only; a logged-in user's token lives inside the user info JSON.
     */
    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    /** The raw "data" JSON of the last login; "" when logged out. */
    public String getUserInfo() {
        return get(KEY_USER_INFO);
    }

    public void setUserInfo(String userInfo) {
        put(KEY_USER_INFO, userInfo);
    }

    /** The web pages' key/value storage, one JSON object. */
    public String getAppH5Key() {
        return get(KEY_APP_H5);
    }

    public void setAppH5Key(String value) {
        put(KEY_APP_H5, value);
    }

    /** The order a web page sent to payment. */
    public void setWebOrder(String orderId) {
        put(KEY_WEB_ORDER, orderId);
    }

    /** The payment result to hand back to the web page that asked for it. */
    public String getWebPayErrno() {
        return get(KEY_WEB_PAY_ERRNO);
    }

    public void setWebPayErrno(String errno) {
        put(KEY_WEB_PAY_ERRNO, errno);
    }

    /** The home banner answer last had from the server, shown before a new one arrives. */
    public String getMainTopBanner() {
        return get(KEY_MAIN_TOP_BANNER);
    }

    public void setMainTopBanner(String banner) {
        put(KEY_MAIN_TOP_BANNER, banner);
    }

    /** Search history as a JSON array of words. */
    public String getSearchHistory() {
        return get(KEY_SEARCH_HISTORY);
    }

    public void setSearchHistory(String history) {
        put(KEY_SEARCH_HISTORY, history);
    }
}
