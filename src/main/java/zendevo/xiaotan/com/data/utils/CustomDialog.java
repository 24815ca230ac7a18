/*
 * Builds a two-button dialog from the dialog_custom layout. Its setters return the dialog, so
 * calls can be chained before show().
 */
package zendevo.xiaotan.com.data.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevo.tqmp.R;

/**
 * A title, a message and two buttons, set up by chained calls. A button without a listener
 * closes the dialog.
 */
public class CustomDialog extends Dialog {

    private final TextView mTitle, mMessage, mPositive, mNegative;

    public CustomDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView. The transparent window
        // background lets the layout's own background show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mTitle = findViewById(R.id.dialog_title);
        mMessage = findViewById(R.id.dialog_message);
        mPositive = findViewById(R.id.dialog_positive);
        mNegative = findViewById(R.id.dialog_negative);
        // Both buttons start out only dismissing the dialog. A listener set later replaces this,
        // so that listener must dismiss the dialog itself if it should close.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mPositive.setOnClickListener(dismiss);
        mNegative.setOnClickListener(dismiss);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public CustomDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public CustomDialog setPositiveText(String text) {
        mPositive.setText(text);
        return this;
    }

    public CustomDialog setNegativeText(String text) {
        mNegative.setText(text);
        return this;
    }

    public CustomDialog setOnPositiveListener(View.OnClickListener listener) {
        mPositive.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setOnNegativeListener(View.OnClickListener listener) {
        mNegative.setOnClickListener(listener);
        return this;
    }

    /**
     * Hides the negative button together with its divider and leaves the positive button alone.
     */
    void hideNegative() {
        mNegative.setVisibility(View.GONE);
        findViewById(R.id.dialog_divider).setVisibility(View.GONE);
    }
}
