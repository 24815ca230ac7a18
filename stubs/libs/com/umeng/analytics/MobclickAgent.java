// Plain stand-in for the analytics SDK (not rebuilt; the served jar fails to load): counts the screens resumed, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int sResumed;

    public static void onResume(Context context) {
        sResumed++;
    }

    /**
     * Empty, whereas the real agent ends the session here.
     */
    public static void onPause(Context context) {
    }

    public static int getResumedCount() {
        return sResumed;
    }
}
