// Stand-in for the Umeng social SDK's UMImage (a share thumbnail by URL).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
