// Stand-in for the WeChat open SDK's PayReq (WeChat Pay is not rebuilt): the order fields the app fills.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String prepayId;
    public String extData;
}
