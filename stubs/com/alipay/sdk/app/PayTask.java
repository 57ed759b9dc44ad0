/*
 * Stand-in for the Alipay payment SDK, which no registry serves. Billing is not rebuilt: payV2
 * answers resultStatus "6001" (cancelled by the user), so callers treat the order as unpaid.
 * Only a test calls setTestResult, e.g. with "9000" to answer paid, and getLastOrderInfo.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus that payV2 answers ("9000" paid, "6001" cancelled). */
    public static void setTestResult(String status) {
        resultStatus = status;
    }

    /** For tests: the order string payV2 was last given, or null. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "payment not available");
        return result;
    }
}
