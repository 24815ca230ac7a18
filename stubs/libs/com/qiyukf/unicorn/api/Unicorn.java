// Plain stand-in for the customer-service chat SDK (not rebuilt): keeps the user info and the last chat opened, shows no chat.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static YSFUserInfo sUserInfo;
    private static ConsultSource sOpenedSource;

    public static boolean isServiceAvailable() {
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        // Only stores the source, whereas the real SDK opens its chat screen here.
        sOpenedSource = source;
    }

    public static YSFUserInfo getUserInfo() {
        return sUserInfo;
    }

    public static ConsultSource getOpenedSource() {
        return sOpenedSource;
    }
}
