package com.beldano.umgrit.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信的回调Activity，用于授权，分享等回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
