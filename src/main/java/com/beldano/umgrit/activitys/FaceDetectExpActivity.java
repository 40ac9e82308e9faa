/*
 * Runs the face detection screen from the Baidu face SDK in one of two modes, chosen by the
 * "isRegistration" intent extra read in onCreate. That flag sets the title and header, decides how
 * a search result is handled, and decides where the back button goes. When detection completes,
 * the best cropped image is sent to a face search on a worker thread, and the JSON reply is
 * handled on the UI thread. In registration mode a match opens the success screen, and a miss
 * restarts this activity with the same extras. In login mode the outcome is passed to the web
 * layer through JsMethodCenter and the screen closes.
 */
package com.beldano.umgrit.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.beldano.umgrit.R;
import com.beldano.umgrit.activitys.face.IdentityStepOneActivity;
import com.beldano.umgrit.activitys.face.IdentitySuccessActivity;
import com.beldano.umgrit.baiduface.BaiduAIUtil;
import com.beldano.umgrit.utils.StatusBarTools;
import com.beldano.umgrit.utils.UserConfig;
import com.beldano.umgrit.web.JsMethodCenter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with optional face recognition
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    /**
     * Both come from the launching intent. In registration mode id must equal the matched user_id,
     * and it is forwarded to the success screen as "number".
     */
    private String name;
    private String id;
    private boolean isRegistration;
    /**
     * Minimum match score, compared with the parsed "score" using >=. For example, 69.5 fails and
     * 70 passes.
     */
    private float successScore = 70;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, but its body is empty, so it has no effect yet.
        hideNavigationBar();
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        // Defaults to false when the extra is absent, so a launch without it, such as
        // FaceTestActivity.startCompare, runs in login mode.
        isRegistration = getIntent().getBooleanExtra("isRegistration", false);
        //设置颜色
        toolbar.setBackgroundColor(UserConfig.getUserSelectedColor());
        // The default color gets the dark back icon and black title text. Any other user color
        // gets the white icon and white text, so both stay readable on the toolbar.
        toolbar.setNavigationIcon(UserConfig.getUserSelectedColor() == UserConfig.defaultColor ? R.drawable.back : R.drawable.back_white);
        tvBaseTitle.setTextColor(
                UserConfig.getUserSelectedColor() == UserConfig.defaultColor ? Color.BLACK : Color.WHITE);
        StatusBarTools.setActivityStatus(this, UserConfig.getUserSelectedColor(), UserConfig.getUserSelectedColor() == UserConfig.defaultColor);

        if (isRegistration) {
            tvBaseTitle.setText(getString(R.string.identity_title));
            imgIdentifyHeader.setVisibility(View.VISIBLE);
        } else {//判断是登录，还是打开
            tvBaseTitle.setText(getString(R.string.title_face_login));
            imgIdentifyHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap);
        // mIsCompletion is inherited from the SDK activity and is checked after super has handled
        // the status. The timeout statuses fall into an empty branch, so on timeout nothing is
        // searched and the screen stays open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            faceSearch(base64ImageCropMap.get("bestImage0"));

        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
        }
    }


    public void faceSearch(String image) {
        // The network search runs off the main thread. Everything that touches views or starts
        // activities is posted back with runOnUiThread.
        new Thread(() -> {
            String result = BaiduAIUtil.faceSearch(image);
            try {
                JSONObject resultObj = new JSONObject(result);
                JSONObject userObj = resultObj.optJSONObject("result");
                // When "result" is missing, an empty object stands in, so score falls back to "0"
                // and user_id to "". A score of 0 is below 70, so both modes then take their
                // failure path. Only the first entry of user_list is read.
                JSONObject jsonObject = userObj == null ? new JSONObject() : userObj.getJSONArray("user_list").getJSONObject(0);
                String score = jsonObject.optString("score", "0");
                float num = Float.parseFloat(score);
                String resultId = jsonObject.optString("user_id");

                // getInt throws JSONException when "error_code" is absent. The catch below only
                // logs it, so no UI callback runs and the activity stays open.
                int errorCode = resultObj.getInt("error_code");
                System.out.println("人脸注册------------------------------------>errorCode = " + errorCode);
                runOnUiThread(() -> {
                    if (isRegistration) {//注册人脸
                        // All three checks must pass. For example, a matching user_id with score
                        // 85 and error_code 0 opens the success screen, while the same reply with
                        // score 60 shows the toast and retries.
                        if (errorCode == 0 && resultId.equals(id) && num >= successScore) {
                            //跳转下一页
                            Intent intent = new Intent(this, IdentitySuccessActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("number", id);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(this, getString(R.string.face_compare_info), Toast.LENGTH_SHORT).show();
                            // The current instance finishes and a new one starts with the same
                            // name, id and registration flag, so the user retries in a fresh
                            // detection session.
                            finish();
                            Intent intent = new Intent(this, FaceDetectExpActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("id", id);
                            intent.putExtra("isRegistration", true);
                            startActivity(intent);
                        }
                    } else {//登录 打开
                        JSONObject faceResult = new JSONObject();
                        try {
                            // Login mode does not compare against id. Any matched user that
                            // reaches the score counts, and its user_id is sent as "idCard".
                            if(errorCode == 0 && num >= successScore) {
                                faceResult.put("type", "success");
                                faceResult.put("idCard", resultId);
                            }else {//其他都认为是失败
                                faceResult.put("type", "fail");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Because this is in finally, the web layer always receives the object
                            // and the screen always closes, even if a put failed and left "type"
                            // unset.
                            JsMethodCenter.getFaceData(faceResult.toString());
                            finish();
                        }
                    }
                });
            } catch (JSONException e) {
                System.out.println("人脸注册------------------------------------>e = " + e.toString());
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void backButtonClicked() {
        // During registration, back returns to IdentityStepOneActivity before closing. In login
        // mode it only closes.
        if (isRegistration) {
            startActivity(new Intent(this, IdentityStepOneActivity.class));
            finish();
        } else {
            finish();
        }
    }

    public void hideNavigationBar() {
    }
}
