/*
 * Status bar helpers. getSystemDimen looks up a framework dimension by name and returns 0 when the
 * name is unknown. setStatusBar lets the window draw under the status bar, and initSeatLayout then
 * gives the seat view the bar's height so the content starts below it. Both act only from API 19
 * on. The light and dark variants rewrite the whole system UI visibility rather than adding a
 * single flag.
 */
package com.zendevo.tqmp.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for screens drawn under a see-through status bar: the layouts keep a seat
 * view (ll_seat) that is given the status bar's height.
 */
public class CommonUtils {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        // getIdentifier returns 0 for a name that is not found, which makes the method return 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * From API 19, where the content can reach under the status bar, shows the seat and makes it
     * as tall as the status bar.
     */
    public static void initSeatLayout(Activity activity, View seat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            seat.setVisibility(View.VISIBLE);
            // The seat must already have layout params, as it does when it is inflated from a
            // layout.
            ViewGroup.LayoutParams params = seat.getLayoutParams();
            params.height = getStatusBarHeight(activity);
            seat.setLayoutParams(params);
        }
    }

    /**
     * Lets the content draw under the status bar. useThemeStatusBarColor keeps the theme's colour,
     * otherwise the bar is see-through; unless withoutUseStatusBarColor, its icons turn dark.
     */
    public static void setStatusBar(Activity activity, boolean useThemeStatusBarColor, boolean withoutUseStatusBarColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN puts the content behind the status bar; LAYOUT_STABLE keeps the
            // insets from changing while bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (!useThemeStatusBarColor) {
                // The translucent flag would override the colour, and setStatusBarColor only takes
                // effect with DRAWS_SYSTEM_BAR_BACKGROUNDS set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 has no setStatusBarColor, so a translucent bar is the only way to draw under
            // it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (!withoutUseStatusBarColor) {
            setLightStatusBar(activity);
        }
    }

    /**
     * Dark status bar icons, for light pages (API 23+).
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces all flags, so the two layout flags are repeated here
            // to keep the content under the bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Light status bar icons, for pages with a dark top.
     */
    public static void setDarkStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the same layout flags without LIGHT_STATUS_BAR turns light mode off again;
            // API 21 and 22 have no light mode at all.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
