/*
 * Runs once per process start. AppDelegate gets the application first, and a guest login starts
 * only when the stored token is null or empty, so a saved token skips it.
 */
package com.zendevo.tqmp;

import android.app.Application;
import android.text.TextUtils;

import com.zendevo.tqmp.model.CheckLogin;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;

/**
 * Start-up: makes the application context known and, when no guest token is stored yet, fetches one.
 */
public class TqmpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDelegate.init(this);
        if (TextUtils.isEmpty(new ZendevoPreferences(this).getToken())) {
            CheckLogin.guestLogin();
        }
    }
}
