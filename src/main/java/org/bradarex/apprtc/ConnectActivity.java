package org.bradarex.apprtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hands the room id and call kind of its intent to the call screen. */
public class ConnectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, CallActivity.class);
        intent.putExtra(CallActivity.EXTRA_ROOMID, getIntent().getStringExtra(CallActivity.EXTRA_ROOMID));
        intent.putExtra(CallActivity.EXTRA_VIDEO_CALL, getIntent().getBooleanExtra(CallActivity.EXTRA_VIDEO_CALL, true));
        startActivity(intent);
        finish();
    }
}
