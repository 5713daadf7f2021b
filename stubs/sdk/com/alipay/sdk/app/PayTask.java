/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service that no registry serves.
 * No payment is made: payV2 answers "6001" (the user cancelled) unless a test's own call to
 * setResultStatusForTest has set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status every later payV2 answers, "9000" for paid. */
    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus;
    }

    /** The real call blocks until the user leaves the pay screen, so callers run it on a worker thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(sResultStatus) ? "" : "用户取消");
        return result;
    }
}
