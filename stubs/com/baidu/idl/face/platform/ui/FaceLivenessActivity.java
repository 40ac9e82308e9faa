// Stand-in for Baidu's face SDK liveness screen (not served): plain screen, no camera; see FaceDetectActivity.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.beldano.umgrit.R;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    protected Toolbar toolbar;
    protected TextView tvBaseTitle;
    protected ImageView imgIdentifyHeader;
    protected boolean mIsCompletion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_sdk_screen);
        toolbar = findViewById(R.id.face_toolbar);
        tvBaseTitle = findViewById(R.id.face_title);
        imgIdentifyHeader = findViewById(R.id.face_header);
        toolbar.setNavigationOnClickListener(v -> backButtonClicked());
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
    }

    public void backButtonClicked() {
        finish();
    }
}
