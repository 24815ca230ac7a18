/*
 * Lets guestLogin's caller act after the new guest token has been stored.
 */
package zendevo.xiaotan.com.data.utils;

/**
 * Told when a guest login has stored its new token.
 */
public interface OnGuestLoginCallback {

    void onLogin();
}
