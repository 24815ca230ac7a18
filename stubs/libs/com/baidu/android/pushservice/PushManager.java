// Plain stand-in for the push SDK (not rebuilt): remembers that push was started; no message arrives from it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static String sApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        sApiKey = apiKey;
    }

    public static boolean isPushEnabled(Context context) {
        return sApiKey != null;
    }

    /**
     * Does nothing here; the real SDK resumes its push service.
     */
    public static void resumeWork(Context context) {
    }

    public static String getApiKey() {
        return sApiKey;
    }
}
