// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform), which is not served.
// No licence key ships with the app, so the licence check always refuses and the SDK stays uninitialised.
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseID, String licenseFileName) {
        // licence refused: there is no key, so nothing is initialised
    }
}
