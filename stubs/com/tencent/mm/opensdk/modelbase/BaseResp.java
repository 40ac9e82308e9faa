// Stand-in for the WeChat open SDK's BaseResp: errCode 0 paid, -2 cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
