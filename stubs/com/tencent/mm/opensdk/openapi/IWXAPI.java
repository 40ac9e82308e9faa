// Stand-in for the WeChat open SDK's IWXAPI (WeChat Pay is not rebuilt): answers unpaid (errCode -2),
// later on the main thread, unless a test's own call setPaid(true) set paid (0).
package com.tencent.mm.opensdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {
    private static int errCode = -2;

    public static void setPaid(boolean paid) {
        errCode = paid ? 0 : -2;
    }

    public boolean sendReq(PayReq req, IWXAPIEventHandler handler) {
        BaseResp resp = new BaseResp();
        resp.errCode = errCode;
        return new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
    }
}
