/*
 * First step of identity verification. It collects a name and an ID number, refuses to continue
 * while either is empty, then starts FaceDetectExpActivity with both values and isRegistration set
 * to true, and closes itself.
 */
package com.beldano.umgrit.activitys.face;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldano.umgrit.R;
import com.beldano.umgrit.activitys.BaseActivity;
import com.beldano.umgrit.activitys.FaceDetectExpActivity;
import com.beldano.umgrit.utils.StatusBarTools;
import com.beldano.umgrit.utils.UserConfig;

// 身份认证第一步：姓名和身份证号
public class IdentityStepOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_step_one);
        StatusBarTools.setActivityStatus(this, UserConfig.getUserSelectedColor(), UserConfig.getUserSelectedColor() == UserConfig.defaultColor);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.identity_title);
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());
        EditText etName = findViewById(R.id.et_identity_name);
        EditText etNumber = findViewById(R.id.et_identity_number);
        findViewById(R.id.btn_identity_next).setOnClickListener(v -> {
            String name = etName.getText().toString();
            String id = etNumber.getText().toString();
            // Only empty text is rejected; the format of the number is not checked here.
            if (name.isEmpty() || id.isEmpty()) {
                Toast.makeText(this, "请填写姓名和身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, FaceDetectExpActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            // The face screen receives name, id and isRegistration=true as extras.
            intent.putExtra("isRegistration", true);
            startActivity(intent);
            // finishing removes the form from the back stack, so pressing back on the face screen
            // does not return to it.
            finish();
        });
    }
}
