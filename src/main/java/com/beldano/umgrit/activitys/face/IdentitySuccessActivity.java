/*
 * Shows a passed identity check, filling the name and number views from the "name" and "number"
 * extras. The starting code must use those exact keys.
 */
package com.beldano.umgrit.activitys.face;

import android.os.Bundle;
import android.widget.TextView;

import com.beldano.umgrit.R;
import com.beldano.umgrit.activitys.BaseActivity;
import com.beldano.umgrit.utils.StatusBarTools;
import com.beldano.umgrit.utils.UserConfig;

// 身份认证成功
public class IdentitySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_success);
        StatusBarTools.setActivityStatus(this, UserConfig.getUserSelectedColor(), UserConfig.getUserSelectedColor() == UserConfig.defaultColor);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.identity_title);
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_identity_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_identity_number)).setText(getIntent().getStringExtra("number"));
    }
}
