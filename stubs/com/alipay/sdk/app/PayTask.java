// Stand-in for the Alipay SDK's PayTask (Alipay is not rebuilt): payV2 answers resultStatus "6001"
// (cancelled) unless a test's own call setPaid(true) set paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public static void setPaid(boolean paid) {
        resultStatus = paid ? "9000" : "6001";
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
