// Stand-in for the XG (Tencent) push SDK's XGPushClickedResult.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
