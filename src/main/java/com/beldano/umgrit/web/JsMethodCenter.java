/*
 * Pushes native results and events into the page in the shared WebView by loading "javascript:"
 * URLs that call named page functions. Every method reads the static WebInterfaceHelper.mWebView,
 * which WebInterfaceHelper.getWebInter sets, and does nothing while it is null, so calls made
 * before that are dropped, not queued. String arguments are spliced in as text, some inside quotes
 * and some bare, so each method decides whether the page function gets a string literal or a
 * JavaScript expression.
 */
package com.beldano.umgrit.web;

import android.webkit.WebView;

public class JsMethodCenter {

	/**
	 * The argument goes between single quotes, so the page gets a string: obj abc becomes
	 * javascript:reserveGroupPlace('abc').
	 */
	public static void reserveGroupPlace(String obj) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:reserveGroupPlace('" + obj + "')");
		}
	}

	public static void reservePlace(String obj) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:reservePlace('" + obj + "')");
		}
	}

	/**
	 * WebInterfaceHelper's overRecording handler calls this with the recording result, or with the
	 * fallback text {type:0,url:'',duration:''} when recording fails.
	 */
	public static void reservePoint(String content) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:reservePoint('" + content + "')");
		}
	}

	public static void reserveGroupPoint(String content) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:reserveGroupPoint('" + content + "')");
		}
	}

	public static void endAudio() {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:endAudio()");
		}
	}

	/**
	 * Calls the same page function as endAudio; WebInterfaceHelper calls it when a startGroupAudio
	 * playback finishes.
	 */
	public static void endGroupAudio() {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:endAudio()");
		}
	}

	/**
	 * Called from RecordHelper's onLastAudioStopped when a new playback replaces one already in
	 * progress.
	 */
	public static void startAnother() {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:startAnother()");
		}
	}

	public static void getWxData(String wxJsonData) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:getWxData('" + wxJsonData + "')");
		}
	}

	public static void getBindWxData(String wxJsonData) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:getBindWxData('" + wxJsonData + "')");
		}
	}

	/**
	 * Native WebView history is used first; only when there is no entry to go back to does the
	 * page handle back itself through goBack().
	 */
	public static void goBack() {
		if (WebInterfaceHelper.mWebView != null) {
			if (WebInterfaceHelper.mWebView.canGoBack()) {
				WebInterfaceHelper.mWebView.goBack();
			}else {
				WebInterfaceHelper.mWebView.loadUrl("javascript:goBack()");
			}
		}
	}

	/**
	 * The flag becomes a quoted word: true gives hungupType('video') and false gives
	 * hungupType('voice').
	 */
	public static void hungupType(boolean isVideo) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:hungupType('" + (isVideo ? "video" : "voice") + "')");
		}
	}

	public static void refuseVideo() {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:refuseVideo()");
		}
	}

	public static void answerType(boolean isVideo) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:answerType('" + (isVideo ? "video" : "voice") + "')");
		}
	}

	public static void androidOrIos() {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:androidOrIos()");
		}
	}

	/**
	 * The code is spliced in unquoted, so the page gets a number: errCode 0 gives getWxPayData(0).
	 */
	public static void getWxPayData(int errCode) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:getWxPayData(" + errCode + ")");
		}
	}

	public static void init() {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:init()");
		}
	}

	/**
	 * The value is not quoted, so the page evaluates it as an expression; JSON object text arrives
	 * as an object, not a string.
	 */
	public static void getAliPayData(String value) {
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:getAliPayData(" + value + ")");
		}
	}

	public static void getFaceData(String number)
	{
		System.out.println("getFaceData--------------------------->number = " + number);
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:getFaceData(" + number + ")");
		}
	}

	/**
	 * Unlike the other methods, content is wrapped in double quotes; doRestartLogin passes
	 * UserConfig.getUmid() here.
	 */
	public static void restartAppLogin(String content)
	{
		System.out.println("restartAppLogin-------------------------------------->content = " + content);
		if (WebInterfaceHelper.mWebView != null) {
			String js = "javascript:restartAppLogin(\"" + content + "\")";
			System.out.println("restartAppLogin---------------------->js = " + js);
			WebInterfaceHelper.mWebView.loadUrl(js);
		}
	}

	public static void getKeyBoardHei(int height)
	{
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:getKeyBoardHei(" + height + ")");
		}
	}

	public static void hideKeyBoard()
	{
		if (WebInterfaceHelper.mWebView != null) {
			WebInterfaceHelper.mWebView.loadUrl("javascript:hideKeyBoard()");
		}
	}
}
