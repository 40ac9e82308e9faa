/*
 * Confirms a login from a scanned code. The scanned id arrives as an intent extra, and the confirm
 * button posts it to the scanLogin route together with the stored umid and token. A response with
 * code 0 closes the screen. Any other code shows the server's msg, and a request failure shows a
 * retry toast.
 */
package com.beldano.umgrit.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beldano.umgrit.R;
import com.beldano.umgrit.utils.StatusBarTools;
import com.beldano.umgrit.utils.UserConfig;
import com.elvaza.im.http.request.RequestCenter;
import com.elvaza.im.okhttp.listener.DisposeDataHandle;
import com.elvaza.im.okhttp.listener.DisposeDataListener;
import com.elvaza.im.okhttp.request.RequestParams;

import org.json.JSONObject;

/**
 * 扫码登录确认界面
 */
public class ScanLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the scanned login id from the launching intent, read once in onCreate and sent by
     * confirmLogin.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        // Dark status bar text is used only while the user's colour is still the default white.
        StatusBarTools.setActivityStatus(this, UserConfig.getUserSelectedColor(), UserConfig.getUserSelectedColor() == UserConfig.defaultColor);

        id = getIntent().getStringExtra("id");
        TextView tv_title = findViewById(R.id.tv_title_center);
        tv_title.setText("扫码登录");
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button sends a request; the back and cancel buttons both fall through
        // to finish.
        if (v.getId() == R.id.btn_confirm) {
            confirmLogin();
        } else {
            finish();
        }
    }

    private void confirmLogin() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("umid", UserConfig.getUmid());
        params.put("token", UserConfig.getToken());
        RequestCenter.visitRoute("scanLogin", params, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The cast assumes the handler delivers a parsed JSONObject.
                JSONObject result = (JSONObject) responseObj;
                // optInt returns -1 when code is missing or not numeric, so such a response is
                // treated as a failure and its msg is shown.
                if (result.optInt("code", -1) == 0) {
                    finish();
                } else {
                    Toast.makeText(ScanLoginActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(ScanLoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
