// Plain stand-in for the Alipay billing SDK (not rebuilt): every payment answers unpaid (6001, cancelled) unless a test sets it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaid;
    private static volatile String sLastOrderInfo;

    /**
     * The activity is ignored here; the Alipay SDK uses it to show its payment pages.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        sLastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaid ? "9000" : "6001");
        result.put("result", sPaid ? orderInfo : "");
        result.put("memo", sPaid ? "" : "用户取消");
        return result;
    }

    /** For tests only: what the next payments answer. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public static String getLastOrderInfo() {
        return sLastOrderInfo;
    }
}
