/*
 * Holds the remaining time as a single seconds count and redraws six digit views from it. setTime
 * stores and shows a value, start posts a tick to the main looper, and each tick decrements,
 * redraws and reposts itself while time remains.
 */
package com.zendevo.tqmp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevo.tqmp.R;

/**
 * Countdown shown as hh:mm:ss, one digit per view (hours may pass 99 in the tens view). start()
 * counts down once a second and stops at 00:00:00. Subclasses restyle the protected views.
 */
public class SnapUpCountDownTimerView extends LinearLayout {
    protected TextView tv_hour_decade, tv_hour_unit, tv_min_decade, tv_min_unit, tv_sec_decade, tv_sec_unit;
    protected TextView colon_hour, colon_minute;
    protected LinearLayout ll_hour, ll_min, ll_sec, ll_content;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSeconds;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Checking before and after the decrement means a tick arriving at zero does nothing,
            // and reposting stops the moment the count reaches zero, so 00:00:00 is drawn once.
            if (mSeconds > 0) {
                mSeconds--;
                showTime();
            }
            if (mSeconds > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public SnapUpCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_snap_up_timer, this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_hour = (LinearLayout) findViewById(R.id.ll_hour);
        ll_min = (LinearLayout) findViewById(R.id.ll_min);
        ll_sec = (LinearLayout) findViewById(R.id.ll_sec);
        tv_hour_decade = (TextView) findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) findViewById(R.id.tv_hour_unit);
        tv_min_decade = (TextView) findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) findViewById(R.id.tv_min_unit);
        tv_sec_decade = (TextView) findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) findViewById(R.id.tv_sec_unit);
        colon_hour = (TextView) findViewById(R.id.colon_hour);
        colon_minute = (TextView) findViewById(R.id.colon_minute);
    }

    /**
     * Sets the time left and shows it; a running countdown stops until start().
     */
    public void setTime(int hour, int minute, int second) {
        mHandler.removeCallbacks(mTick);
        // Folds the parts into seconds, so large minutes or seconds carry over: 0h 90m 75s gives
        // 5475 seconds, shown as 01:31:15. A negative total shows zeros.
        mSeconds = Math.max(0, hour * 3600 + minute * 60 + second);
        showTime();
    }

    public void start() {
        // Removing first keeps a single chain of ticks, so calling start twice does not double the
        // speed.
        mHandler.removeCallbacks(mTick);
        if (mSeconds > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void showTime() {
        // Hours are never reduced, so 100 hours or more puts two digits in the tens view; for
        // example, 360000 seconds shows 10 and 0.
        showDigits(tv_hour_decade, tv_hour_unit, mSeconds / 3600);
        showDigits(tv_min_decade, tv_min_unit, mSeconds / 60 % 60);
        showDigits(tv_sec_decade, tv_sec_unit, mSeconds % 60);
    }

    private static void showDigits(TextView decade, TextView unit, int value) {
        decade.setText(String.valueOf(value / 10));
        unit.setText(String.valueOf(value % 10));
    }
}
