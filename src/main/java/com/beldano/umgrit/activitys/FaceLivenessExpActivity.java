/*
 * Extends the SDK's liveness screen but only logs the outcome, after passing it to super first. An
 * OK status with mIsCompletion set prints a success line, the three timeout statuses print an
 * error line, and any other status prints nothing.
 */
package com.beldano.umgrit.activitys;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.HashMap;

/**
 * Activity with optional face recognition
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageCropMap) {
        super.onLivenessCompletion(status, message, base64ImageCropMap);
        // mIsCompletion is an inherited field, so an OK status alone is not enough to reach the
        // success log.
        if (status == FaceStatusEnum.OK && mIsCompletion) { //识别结束回调，活体识别通过
            System.out.println("------------------------------------------>ok");
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            System.out.println("------------------------------------------>error");
        }
    }
}
