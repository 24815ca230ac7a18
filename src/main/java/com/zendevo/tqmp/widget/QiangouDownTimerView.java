/*
 * Restyles the countdown inherited from SnapUpCountDownTimerView right after the parent
 * constructor runs. It gives white digits on black digit boxes, black colons on white, and a white
 * container, with one small text size for every digit and both colons.
 */
package com.zendevo.tqmp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class QiangouDownTimerView extends SnapUpCountDownTimerView {

    public QiangouDownTimerView(Context context, AttributeSet attrs) {
        // super runs first, so the inherited views it sets up are the ones restyled below.
        super(context, attrs);



        tv_hour_decade.setTextColor(Color.WHITE);
        tv_min_decade.setTextColor(Color.WHITE);
        tv_sec_decade.setTextColor(Color.WHITE);

        tv_hour_decade.setBackgroundColor(Color.BLACK);
        tv_min_decade.setBackgroundColor(Color.BLACK);
        tv_sec_decade.setBackgroundColor(Color.BLACK);

        tv_hour_unit.setTextColor(Color.WHITE);
        tv_min_unit.setTextColor(Color.WHITE);
        tv_sec_unit.setTextColor(Color.WHITE);

        ll_hour.setBackgroundColor(Color.BLACK);
        ll_min.setBackgroundColor(Color.BLACK);
        ll_sec.setBackgroundColor(Color.BLACK);

        ll_content.setBackgroundColor(Color.WHITE);


        colon_hour.setTextColor(Color.BLACK);
        colon_hour.setBackgroundColor(Color.WHITE);
        colon_minute.setTextColor(Color.BLACK);
        colon_minute.setBackgroundColor(Color.WHITE);

        // One size, in sp as setTextSize takes it, is used for every digit and both colons.
        int textSize = 8;

        tv_hour_decade.setTextSize(textSize);
        tv_min_decade.setTextSize(textSize);
        tv_sec_decade.setTextSize(textSize);

        tv_hour_unit.setTextSize(textSize);
        tv_min_unit.setTextSize(textSize);
        tv_sec_unit.setTextSize(textSize);

        colon_hour.setTextSize(textSize);
        colon_minute.setTextSize(textSize);
    }
}
