/*
 * Routes links clicked inside a WebView. Links starting with tel: open the phone dialer. URLs
 * containing "/file/" are left to the WebView's default handling. Every other link is reloaded
 * through the stored WebView with a Referer header naming the page it came from.
 */
package com.beldano.umgrit.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.umgrit.CustomApplication;

import java.util.HashMap;
import java.util.Map;

public class WebViewClientImpl extends WebViewClient {

    private WebView mWebView;

    public WebViewClientImpl(WebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.v("LOAD_URL", "url = " + url + " old:" + view.getUrl());
        // The Referer is the page being left, read before any branch, and it is only sent on the
        // loadUrl path.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", view.getUrl());
        if (url.startsWith("tel:")) {
            callPhone(CustomApplication.getContext(), url);
            return true;
        } else {
            // Returning false lets the WebView load this URL itself, so no Referer header is
            // added.
            if (url.contains("/file/")){
                return false;
            } else {
                // Loads into the WebView given to the constructor, which need not be the view that
                // raised the event.
                mWebView.loadUrl(url, extraHeaders);
                return true;//自己处理网页加载
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {//WebViewClient帮助WebView去处理一些页面控制和请求通知
        Log.v("LOAD_URL", "finished_url = " + url);
        super.onPageFinished(view, url);
    }

    private void callPhone(Context context, String telUrl) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse(telUrl);
        intent.setData(data);
        // ACTION_DIAL only opens the dialer with the number filled in, and NEW_TASK lets the
        // activity start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(context, intent, null);
    }
}
