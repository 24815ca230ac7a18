/*
 * The theme goes to Dialog, and the content is set in the constructor, so the dialog can be shown
 * as soon as it is built.
 */
package com.zendevo.tqmp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog of the given theme whose content is contentView, set at once so that callers can size
 * contentView through its layout params.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View contentView, int themeResId) {
        super(context, themeResId);
        setContentView(contentView);
    }
}
