/*
 * Measures a RecyclerView at its full content height instead of the height its parent offers.
 */
package com.zendevo.tqmp.widget.lrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView nested in a scrolling list: it is as tall as all its rows.
 */
public class CustomRecylerView extends RecyclerView {

    public CustomRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height spec with a huge AT_MOST bound, so every row is laid out
        // and the view takes their total height. The shift keeps the size within the bits a
        // MeasureSpec can hold.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
