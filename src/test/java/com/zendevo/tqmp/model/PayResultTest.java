/*
 * Checks that PayResult reads resultStatus and result from the map Alipay's payV2 returns, and
 * that its toString shows memo written as memo={...}.
 */
package com.zendevo.tqmp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsAlipayResultMap() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{}}");
        raw.put("memo", "处理成功");
        PayResult payResult = new PayResult(raw);
        assertEquals("9000", payResult.getResultStatus());
        assertEquals("{\"alipay_trade_app_pay_response\":{}}", payResult.getResult());
        assertTrue(payResult.toString().contains("memo={处理成功}"));
    }
}
