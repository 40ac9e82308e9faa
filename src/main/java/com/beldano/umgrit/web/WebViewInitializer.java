/*
 * Prepares a page WebView: enables JavaScript, DOM storage, file access and media playback without
 * a tap, installs the app's WebView and Chrome clients, and exposes the bridge object under
 * JS_INTERFACE.
 */
package com.beldano.umgrit.web;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewInitializer {

    /** The page reaches the app as window.android.event(json). */
    public static final String JS_INTERFACE = "android";

    public static void initWebView(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Lets the page start sound or video without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClientImpl(webView));
        webView.setWebChromeClient(new WebChromeClientImpl(activity));
        webView.addJavascriptInterface(WebInterfaceHelper.getWebInter(activity, webView), JS_INTERFACE);
    }
}
