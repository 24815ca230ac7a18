/*
 * Splits an amount given in hundredths into a whole part and a decimal part shown in two text
 * views.
 */
package com.zendevo.tqmp;

import android.view.View;
import android.widget.TextView;

public class PriceUtils {

    /**
     * 给textview设置金额
     *
     * @param view
     * @param price
     */
    public static void formatPrice(View view, String price) {

        // Example: "12345" becomes "123.45", then "123" and ".45"; a null or non-numeric price
        // throws here.
        String value = String.format("%.2f", Double.parseDouble(price) / 100);

        String[] parts = value.split("\\.");

        if (parts.length > 0) {
            ((TextView) view.findViewById(R.id.tv_price)).setText(parts[0]);
        }
        if (parts.length > 1) {
            ((TextView) view.findViewById(R.id.tv_price_)).setText("." + parts[1]);
        }
    }

}
