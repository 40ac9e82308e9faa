// Stand-in for the XG (Tencent) push SDK's XGPushRegisterResult.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
