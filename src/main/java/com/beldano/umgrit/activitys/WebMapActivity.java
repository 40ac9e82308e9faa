/*
 * Shows a map page in a WebView, either to pick a place or to display one. When a location extra
 * is given, the page URL carries it as a query parameter. The page calls android.choosePlace, and
 * the chosen location goes back to the caller as the activity result.
 */
package com.beldano.umgrit.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.umgrit.R;
import com.beldano.umgrit.config.HostConfig;

/**
 * 网页地图：选择位置（结果 location / isGroup）或显示位置（extra location）
 */
public class WebMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_map);
        ((TextView) findViewById(R.id.tv_title_center)).setText("位置");
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);

        WebView webView = findViewById(R.id.web_map);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MapInter(), "android");

        String url = HostConfig.apiBase() + "map.html";
        String location = getIntent().getStringExtra("location");
        if (location != null) {
            // Uri.encode escapes reserved characters, so "116.4,39.9" becomes "116.4%2C39.9".
            url += "?location=" + Uri.encode(location);
        }
        webView.loadUrl(url);
    }

    public class MapInter {
        @JavascriptInterface
        public void choosePlace(String location) {
            // JavascriptInterface methods run on a WebView background thread, so setting the
            // result and finishing are moved to the UI thread.
            runOnUiThread(() -> {
                Intent data = new Intent();
                data.putExtra("location", location);
                // isGroup is copied from the launching intent (default false), so the caller gets
                // back the flag it sent.
                data.putExtra("isGroup", getIntent().getBooleanExtra("isGroup", false));
                setResult(RESULT_OK, data);
                finish();
            });
        }
    }
}
