/*
 * Reads a price pair from JSON and stores both values as text with two decimals after dividing the
 * raw numbers by 100; for example, a raw price of 1999 becomes "19.99".
 */
package com.zendevo.tqmp.model;

import android.util.Log;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class PriceSystem implements Serializable {
    public String is_crossed;
    public String crossed_price;
    public String price;

    public PriceSystem(JSONObject jsonObject) {
        if(jsonObject != null){
            try {
                Log.v("zdx3333","  ooo->  "+jsonObject.toString());
                this.is_crossed = jsonObject.optString("is_crossed");
                // Locale.US keeps a dot as the decimal separator. If a value is absent or not
                // numeric, parseDouble throws, the catch prints it, and this field and the ones
                // after it stay null.
                this.crossed_price = String.format(Locale.US, "%.2f",Double.parseDouble(jsonObject.optString("crossed_price"))/100);
                this.price = String.format(Locale.US, "%.2f",Double.parseDouble(jsonObject.optString("price"))/100);
                Log.v("zdx333","   crossed_price "+crossed_price+"   price-> "+price);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
