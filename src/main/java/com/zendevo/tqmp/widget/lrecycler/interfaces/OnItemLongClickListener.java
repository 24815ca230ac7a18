/*
 * Callback receiving a long-pressed item's view and its position.
 */
package com.zendevo.tqmp.widget.lrecycler.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view,int position);
}
