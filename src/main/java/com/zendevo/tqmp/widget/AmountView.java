/*
 * Keeps a whole-number count in an EditText. Both buttons work by writing new text, so every
 * change passes through afterTextChanged. That method parses the text, clamps it to
 * 1..goods_storage and rewrites it when needed, which runs the method again; only the pass that
 * finds the text already in range stores amount and notifies the listener.
 */
package com.zendevo.tqmp.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevo.tqmp.R;

/**
 * Quantity control "- count +", kept between 1 and the storage. A change by the buttons or by
 * typing reaches the listener (onAmountChange with the number, onTextChanged with the text);
 * a typed number out of bounds is replaced by the bound. setAmountCount shows a count without
 * telling the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);

        void onTextChanged(String amount);
    }

    private int amount = 1;
    private int goods_storage = Integer.MAX_VALUE;
    /**
     * True only while setAmountCount's setText runs, since the watcher fires inside that call.
     */
    private boolean silent = false;
    private OnAmountChangeListener mListener;
    private final EditText etAmount;
    private final TextView btnDecrease;
    private final TextView btnIncrease;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.amount_count);
        btnDecrease = (TextView) findViewById(R.id.amount_minus);
        btnIncrease = (TextView) findViewById(R.id.amount_plus);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        // Puts 1 in the field through the silent path; no listener can be set yet anyway.
        setAmountCount("1");
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public void setAmountCount(String count) {
        silent = true;
        etAmount.setText(count);
        silent = false;
    }

    public void setCannotChange() {
        btnDecrease.setEnabled(false);
        btnIncrease.setEnabled(false);
        etAmount.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == btnDecrease && amount > 1) {
            // Bounds are checked here and again in afterTextChanged. For example, at amount 1 the
            // minus button does nothing, and a press that does act is not silent, so the listener
            // hears it.
            etAmount.setText(String.valueOf(amount - 1));
        } else if (v == btnIncrease && amount < goods_storage) {
            etAmount.setText(String.valueOf(amount + 1));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field stays empty and amount keeps its last value, letting the user clear the
        // field before typing.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            // Text that is not a valid int, including a number past int range such as 99999999999,
            // becomes the storage limit.
            value = goods_storage;
        }
        int bounded = Math.max(1, Math.min(value, goods_storage));
        // Rewriting s re-enters this method with the bounded text, which then matches and carries
        // on. For example, typing 0 becomes 1, and 012 becomes 12.
        if (!String.valueOf(bounded).equals(s.toString())) {
            s.replace(0, s.length(), String.valueOf(bounded));
            return;
        }
        amount = bounded;
        // Puts the cursor after the last digit once the text has settled.
        etAmount.setSelection(s.length());
        if (!silent && mListener != null) {
            mListener.onAmountChange(this, amount);
            mListener.onTextChanged(s.toString());
        }
    }
}
