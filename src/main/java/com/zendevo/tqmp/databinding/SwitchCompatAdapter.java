/*
 * Data binding adapters that let a SwitchCompat's checked state be bound two-way. The checked
 * setter pushes model values in, getChecked reads the state back, and checkedChange fires the
 * inverse listener on each toggle. Both listener setters install the switch's single
 * OnCheckedChangeListener, so whichever runs last replaces the other.
 */
package com.zendevo.tqmp.databinding;

import android.databinding.BindingAdapter;
import android.databinding.InverseBindingAdapter;
import android.databinding.InverseBindingListener;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

public class SwitchCompatAdapter {
    @BindingAdapter(value = "onCheckedChange")
    public static void setOnCheckChangedListener(SwitchCompat switchCompat, CompoundButton.OnCheckedChangeListener checkChangedListener) {
        switchCompat.setOnCheckedChangeListener(checkChangedListener);
    }


    @BindingAdapter(value = "checked")
    public static void setChecked(SwitchCompat switchCompat, boolean checked) {
        // Writes only when the state really differs, so pushing the model's own value back does
        // not start another checkedChange round trip.
        if (switchCompat.isChecked() != checked)
            switchCompat.setChecked(checked);
    }

    @InverseBindingAdapter(attribute = "checked", event = "checkedChange")
    public static boolean getChecked(SwitchCompat switchCompat) {
        return switchCompat.isChecked();
    }


    @BindingAdapter(value = "checkedChange", requireAll = false)
    public static void setCheckedChangeListener(SwitchCompat switchCompat,
                                                final InverseBindingListener listener) {
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
    }
}
