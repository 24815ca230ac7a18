/*
 * Restyles the base countdown after its layout is inflated. The base constructor has to finish
 * first, because that is where the digit blocks and colons are looked up.
 */
package com.zendevo.tqmp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The home page's and the time-limit list's countdown: white digits on red blocks, red colons.
 */
public class MainSnapUpCountDownTimerView extends SnapUpCountDownTimerView {

    public MainSnapUpCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One colour for the three digit blocks and both colons; the digits' own text colour comes
        // from the layout.
        int red = Color.parseColor("#f23030");
        ll_hour.setBackgroundColor(red);
        ll_min.setBackgroundColor(red);
        ll_sec.setBackgroundColor(red);
        colon_hour.setTextColor(red);
        colon_minute.setTextColor(red);
    }
}
