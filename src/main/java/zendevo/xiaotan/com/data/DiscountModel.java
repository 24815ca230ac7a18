/*
 * Parses one coupon from the server JSON, turning the two money fields from fen into yuan strings
 * and copying the other fields as strings.
 */
package zendevo.xiaotan.com.data;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * A coupon of the user. price and conditions come in fen and are kept in yuan: price as "10.00",
 * conditions as "100" or "99.5". start_time, end_time and unix_time are unix seconds; unix_time is
 * the server time of the answer, set by the caller.
 */
public class DiscountModel {

    public String id;
    public String type;
    public String price;
    public String conditions;
    public String coupon_name;
    public String seller_name;
    public String start_time;
    public String end_time;
    public String unix_time;

    public DiscountModel(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        type = jsonObject.optString("type");
        // Example: a price of 1000 gives 10.0, formatted as "10.00", and 5 gives "0.05". A missing
        // or non-numeric price throws NumberFormatException out of the constructor.
        price = String.format("%.2f", Double.parseDouble(jsonObject.optString("price")) / 100);
        // Example: 9950 moves to 99.50 and strips to 99.5. 10000 becomes 100.00, strips to 1E+2,
        // and toPlainString prints "100".
        conditions = new BigDecimal(jsonObject.optString("conditions")).movePointLeft(2)
                .stripTrailingZeros().toPlainString();
        coupon_name = jsonObject.optString("coupon_name");
        seller_name = jsonObject.optString("seller_name");
        start_time = jsonObject.optString("start_time");
        end_time = jsonObject.optString("end_time");
    }
}
