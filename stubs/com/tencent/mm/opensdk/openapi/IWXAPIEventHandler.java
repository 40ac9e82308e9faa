// Stand-in for the WeChat open SDK's IWXAPIEventHandler (WeChat Pay is not rebuilt): receives the answer.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
