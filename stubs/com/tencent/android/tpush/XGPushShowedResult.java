// Stand-in for the XG (Tencent) push SDK's XGPushShowedResult.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
