/*
 * Grid layout manager whose vertical scrolling depends on a flag. With the flag off, the
 * RecyclerView itself does not scroll vertically, leaving that to the outer page.
 */
package com.zendevo.tqmp.widget.lrecycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid of spanCount columns whose own vertical scrolling can be switched off, for lists nested in
 * a scrolling page.
 */
public class CustomLinearLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so a horizontal grid never scrolls vertically, whatever the
        // flag says.
        return isScrollEnabled && super.canScrollVertically();
    }
}
