// Stand-in for the Umeng social SDK's UMShareAPI (WeChat sign-in is not rebuilt): "not signed in" (onCancel)
// unless a test's own call signIn(user) gave it a user, then onComplete with that user's data.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static Map<String, String> user;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public static void signIn(Map<String, String> userData) {
        user = userData;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (user == null) {
            listener.onCancel(platform, 2);
        } else {
            listener.onComplete(platform, 2, user);
        }
    }
}
