/*
 * A CustomDialog with its negative button and divider hidden at construction, leaving a single
 * button.
 */
package zendevo.xiaotan.com.data.utils;

import android.content.Context;

/**
 * A CustomDialog with only its positive button.
 */
public class SingleBtnDialog extends CustomDialog {

    public SingleBtnDialog(Context context) {
        super(context);
        hideNegative();
    }
}
