// Stand-in for the JPush SDK (cn.jpush.android.api), which no registry here serves; the push
// service itself is not rebuilt: the alias is only kept on this device.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
