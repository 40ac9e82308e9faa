// Stand-in for Xiaomi's push SDK MiPushClient (not rebuilt): setting an alias does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void setAlias(Context context, String alias, String category) {
    }
}
