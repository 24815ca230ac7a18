/*
 * Subclass of the com.zhy flow layout that adds nothing, giving the tag package its own type for
 * TagAdapter and TagFlowLayout to use.
 */
package com.zendevo.tqmp.widget.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays its children out as the search screens' flow layout does: left to right, starting a new
 * line when the next one does not fit, child margins counted.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
