/*
 * Header view that inflates its own layout into itself and exposes one inner block whose
 * visibility callers switch on or off.
 */
package com.zendevo.tqmp.widget.lrecycler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendevo.tqmp.R;

public class CartEmptyHeader extends RelativeLayout {
    public LinearLayout ll_empty;
    public CartEmptyHeader(Context context) {
        super(context);
        init(context);
    }

    public CartEmptyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartEmptyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Shared by all three constructors; inflating with this as root attaches the layout's children
     * directly to this RelativeLayout, so the lookup below finds them.
     */
    private void init(Context context){
        inflate(context, R.layout.cart_empty_header,this);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    public void setEmptyHeaderVisibility(int visibility){
        // Only the inner block changes, so the header itself keeps its place in the list.
        ll_empty .setVisibility(visibility);
    }
}
