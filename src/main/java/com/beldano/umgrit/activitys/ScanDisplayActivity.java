/*
 * Shows the content of a scanned code passed in the "qrContent" extra. initView sets up the title
 * bar and a JavaScript-enabled WebView that prefers the cache. initData then decides what to show:
 * text that StringUtils.isHttpUrl accepts is loaded into the WebView with a progress bar, and
 * anything else is shown as plain text. The chrome client moves the progress bar as the page
 * loads, and the page client hides it when loading finishes.
 */
package com.beldano.umgrit.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.umgrit.R;
import com.beldano.umgrit.utils.StatusBarTools;
import com.beldano.umgrit.utils.StringUtils;
import com.beldano.umgrit.utils.UserConfig;

public class ScanDisplayActivity extends BaseActivity implements View.OnClickListener {

    private WebView webViewDisplay;
    private ProgressBar progressBar;
    private TextView tvScanContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_display);
        //状态栏设置
        StatusBarTools.setActivityStatus(this, UserConfig.getUserSelectedColor(), UserConfig.getUserSelectedColor() == UserConfig.defaultColor);

        initView();
        // initView must come first, because initData uses the views it looks up.
        initData();
    }

    public void initView() {
        webViewDisplay = findViewById(R.id.webView_display);
        TextView tv_title = findViewById(R.id.tv_title_center);
        tv_title.setText("扫描结果");
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        tvScanContent = findViewById(R.id.tv_scan_content);

        WebSettings webSettings = webViewDisplay.getSettings();
        //优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //js 支持
        webSettings.setJavaScriptEnabled(true);
        //DOM storage 支持
        webSettings.setDomStorageEnabled(true);

        webViewDisplay.setWebViewClient(new MyClient());
        webViewDisplay.setWebChromeClient(new MyChromeClient());

    }

    public void initData() {
        //扫描结果
        Intent intent = getIntent();
        String qrContent = intent.getStringExtra("qrContent");
        // Only when isHttpUrl accepts the text are the progress bar and WebView shown. Otherwise
        // they stay hidden and the raw text is displayed.
        if (StringUtils.isHttpUrl(qrContent)) {
            progressBar.setVisibility(View.VISIBLE);
            webViewDisplay.setVisibility(View.VISIBLE);
            webViewDisplay.loadUrl(qrContent);
        } else {
            tvScanContent.setVisibility(View.VISIBLE);
            tvScanContent.setText(qrContent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title_back) {
            finish();
        }
    }


    /**
     * 页面加载监听
     */
    private class MyClient extends WebViewClient {

        /**
         * @param view    view
         * @param request request
         * @return 若返回true,则表示浏览器将不处理这个请求
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to the default, which returns false, so the WebView loads the clicked link
            // itself instead of handing it to another app.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //隐藏 progress
            progressBar.setVisibility(View.GONE);
        }
    }

    private class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is set directly on the bar.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }
}
