/*
 * Copies three entries by key out of the map a payment call returns, so callers can read the
 * outcome from getResultStatus and keep getResult.
 */
package com.zendevo.tqmp.model;

import java.util.Map;

/**
 * Alipay's result map: resultStatus ("9000" = paid), result (the signed reply) and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so getResultStatus then returns null instead of
        // throwing.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // memo has no getter and is only seen through this string, with each value in braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
