/*
 * Keeps one application context in a static field for code that has no Context of its own.
 * getAppContext gives null until init has run.
 */
package zendevo.xiaotan.com.data.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own; set once at start-up.
 */
public class AppDelegate {

    private static Context sAppContext;

    public static void init(Context context) {
        // The application context outlives activities, so storing it keeps no screen alive.
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
