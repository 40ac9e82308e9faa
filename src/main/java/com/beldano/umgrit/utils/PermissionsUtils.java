package com.beldano.umgrit.utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionsUtils {

    /** The dangerous permissions that the manifest asks for. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final PermissionsUtils INSTANCE = new PermissionsUtils();

    public static PermissionsUtils getInstance() {
        return INSTANCE;
    }

    /** The answer comes back to the activity's onRequestPermissionsResult with this code. */
    public void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }
}
