/*
 * Starts a WeChat Pay or Alipay payment for an amount and an umid, and passes the resulting status
 * code to the web page through JsMethodCenter. The singleton keeps no state of its own.
 */
package com.beldano.umgrit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.beldano.umgrit.web.JsMethodCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

/**
 * 微信、支付宝支付，结果交给网页
 */
public class PayHelper {

    private static final PayHelper INSTANCE = new PayHelper();

    public static PayHelper getInstance() {
        return INSTANCE;
    }

    public void startWeixinPay(Context context, String amount, String umid) {
        PayReq req = new PayReq();
        req.appId = "wx_umgrit";
        req.prepayId = umid;
        req.extData = amount;
        // The response's errCode is handed to the page unchanged.
        new IWXAPI().sendReq(req, resp -> JsMethodCenter.getWxPayData(resp.errCode));
    }

    /** payV2 会阻塞，放在子线程 */
    public void startAliPay(Context context, String amount, String umid) {
        // The umid becomes out_trade_no and the amount becomes total_amount inside the biz_content
        // JSON.
        String orderInfo = "method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + umid
                + "\",\"total_amount\":\"" + amount + "\"}";
        // The Handler is bound to the main looper, so the page receives the result on the UI
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The context must be an Activity, otherwise this cast fails on the worker thread.
            Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
            main.post(() -> JsMethodCenter.getAliPayData(result.get("resultStatus")));
        }).start();
    }
}
