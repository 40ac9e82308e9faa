/*
 * Connects the page in the WebView to native features. getWebInter stores the Context and WebView
 * in static fields and returns the object the page calls; its event method hands the page's JSON
 * string to a Handler, which parses it and passes the "type" field to executeJsAction. Each branch
 * there starts a native action, and many reply later through JsMethodCenter using the same static
 * WebView. getWebInter has to run before any event arrives, and many branches cast mContext to
 * Activity, so it has to be an Activity for those.
 */
package com.beldano.umgrit.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.beldano.umgrit.PayHelper;
import com.beldano.umgrit.R;
import com.beldano.umgrit.activitys.ContactActivity;
import com.beldano.umgrit.activitys.FaceDetectExpActivity;
import com.beldano.umgrit.activitys.WebMapActivity;
import com.beldano.umgrit.activitys.face.IdentityStepOneActivity;
import com.beldano.umgrit.baiduface.BaiduAIUtil;
import com.beldano.umgrit.config.HostConfig;
import com.beldano.umgrit.utils.FileMessageHelper;
import com.beldano.umgrit.utils.LocationUtils;
import com.beldano.umgrit.utils.MediaHelper;
import com.beldano.umgrit.utils.PrivateUtils;
import com.beldano.umgrit.utils.RecordHelper;
import com.beldano.umgrit.utils.StatusBarTools;
import com.beldano.umgrit.utils.UserConfig;
import com.beldano.umgrit.utils.WebPrefUtils;
import com.beldano.umgrit.vahelper.VAHelper;
import com.beldano.umgrit.zxingscan.ScanHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview与app之间交互辅助类
 */
public class WebInterfaceHelper {

	/**
	 * Replaced on each getWebInter call, so the most recent registration wins for both fields.
	 */
	public static Context mContext;
	/**
	 * Holds the colour being previewed. It starts from the saved colour when the class loads;
	 * changeColor changes only this field, saveColor persists it and backColor resets it to the
	 * saved value.
	 */
	private static int selectColor = UserConfig.getUserSelectedColor();
	public static WebView mWebView;

	public static WebInter getWebInter(Context context, WebView webv) {
		mContext = context;
		mWebView = webv;
		return new WebInter();
	}

	public static class WebInter {
		/**
		 * Called from the page's JavaScript; the raw string is wrapped in a Message so parsing and
		 * dispatch run on the Handler's thread, not the bridge thread.
		 */
		@JavascriptInterface
		public void event(String param) {
			Message msg = new Message();
			msg.obj = param;
			handler.sendMessage(msg);
		}
	}

	/**
	 * This Handler binds to the Looper of the thread that first loads this class. Any exception,
	 * from malformed JSON, a missing "type" or a failing branch, is caught and printed, so one bad
	 * message does not affect later ones: {"type":"scan"} reaches executeJsAction as "scan".
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String type = json.getString("type");
				executeJsAction(type, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 处理web发送过来的各项请求
	 */
	public static void executeJsAction(final String type, final JSONObject json) throws JSONException {
		// Branches are separate ifs, not else-ifs, but each compares the single type string, so
		// each value reaches one branch; getMap/getGroupMap and similar pairs share one. A missing
		// key makes getString throw JSONException back to the Handler.
		System.out.println("--------------------------------->type = " + type);
		if (type.equals("changeColor")) {
			// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException otherwise; the last argument is true only when the colour
			// equals UserConfig.defaultColor.
			selectColor = Color.parseColor(json.getString("color"));
			StatusBarTools.setActivityStatus((Activity) mContext, selectColor, selectColor == UserConfig.defaultColor);
		}

		if (type.equals("saveColor")) {
			UserConfig.saveUserSelectedColor(selectColor);
			StatusBarTools.setActivityStatus((Activity) mContext, selectColor, selectColor == UserConfig.defaultColor);
		}

		if (type.equals("backColor")) {
			int userLastColor = UserConfig.getUserSelectedColor();
			selectColor = userLastColor;
			StatusBarTools.setActivityStatus((Activity) mContext, userLastColor, userLastColor == UserConfig.defaultColor);
		}

		if (type.equals("getContacts")) {
			mContext.startActivity(new Intent(mContext, ContactActivity.class));
		}

		if (type.equals("umShare")) {
			umentShareUrl(json.getString("url"), json.getString("title"), json.getString("content"), json.getString("sharelogo"));
		}

		if (type.equals("cardShare")) {
			String url = json.getString("url");
			String title = json.getString("title");
			String desc = json.getString("desc");
			String logo = json.getString("sharelogo");

			umentShareUrl(url, title, desc, logo);
		}

		if (type.equals("getMap") || type.equals("getGroupMap")) {
			// isGroup is true only for getGroupMap; both map types use request code 1, so the
			// result handler cannot tell them apart by code.
			boolean isGroup = !type.equals("getMap");
			Activity activityContext = (Activity) mContext;
			Intent intent = new Intent(mContext, WebMapActivity.class);
			intent.putExtra("isGroup", isGroup);
			activityContext.startActivityForResult(intent, 1);
		}

		if (type.equals("getThisMap")) {
			String platform = json.getString("platform");
			Activity activityContext = (Activity) mContext;
			Intent intent = new Intent(mContext, WebMapActivity.class);

			// Only when platform is "ios" is the content converted by LocationUtils.gaoDeToBaidu
			// before it goes to the map screen; other platforms pass it as is.
			if (platform.equals("ios")) {
				String data = LocationUtils.gaoDeToBaidu(json.getString("content"));
				intent.putExtra("location", data);
			} else {
				intent.putExtra("location", json.getString("content"));
			}

			activityContext.startActivityForResult(intent, 1);
		}

		if (type.equals("startRecording")) {
			String token = json.getString("token");
			// Any recording in progress is cancelled first, so only one recording runs at a time.
			RecordHelper.getInstance().cancelCurrentRecording();
			RecordHelper.getInstance().startRecord(token);
		}

		if (type.equals("cancelRecording")) {
			RecordHelper.getInstance().cancelCurrentRecording();
		}

		if (type.equals("overRecording") || type.equals("overGroupRecording")) {
			// The captured type picks which page function gets the outcome; on failure the page
			// still gets a reply, an object with type 0 and empty url and duration.
			RecordHelper.getInstance().stopRecord((isS, content) -> {
				if (isS) {
					if (type.equals("overRecording")) {
						JsMethodCenter.reservePoint(content);
					}else if (type.equals("overGroupRecording")) {
						JsMethodCenter.reserveGroupPoint(content);
					}
				}else {
					if (type.equals("overRecording")) {
						JsMethodCenter.reservePoint("{type:0,url:'',duration:''}");
					}else if (type.equals("overGroupRecording")) {
						JsMethodCenter.reserveGroupPoint("{type:0,url:'',duration:''}");
					}
				}
			});
		}

		if (type.equals("startAudio") || type.equals("startGroupAudio")) {
			String url = json.getString("url");
			String uUrl = "";
			// Anything starting with "http", including https, is used as is; otherwise the path is
			// appended to apiBase, so "/a.mp3" becomes apiBase followed by "/a.mp3".
			if (url.startsWith("http")) {
				uUrl = url;
			}else {
				uUrl = String.format(HostConfig.apiBase() + "%s", url);
			}
			RecordHelper.getInstance().playAudio(uUrl, new RecordHelper.OnPlayingListener() {

				@Override
				public void onPlayingFinished(boolean isFinish) {
					if (type.equals("startAudio")) {
						JsMethodCenter.endAudio();
					}else if (type.equals("startGroupAudio")) {
						JsMethodCenter.endGroupAudio();
					}
				}

				@Override
				public void onLastAudioStopped() {
					JsMethodCenter.startAnother();
				}
			});
		}

		if (type.equals("stopAudio")) {
			RecordHelper.getInstance().stopAudio();
			// The page is told playback ended right after the stop, without waiting for any player
			// callback.
			JsMethodCenter.endAudio();
		}

		if (type.equals("wxlogin") || type.equals("bindWx")) {
			// Only onComplete replies to the page; errors and cancels send nothing, so the page
			// gets no answer in those cases.
			UMAuthListener umAuthListener = new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) {}

				@Override
				public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> stringStringMap) {
					Gson gson = new Gson();
					// Gson turns the returned map into JSON object text, which getWxData or
					// getBindWxData then passes to the page inside single quotes.
					String json = gson.toJson(stringStringMap);
					System.out.println("微信登录-------------------------------->type = " + type);
					if (type.equals("wxlogin")) {
						JsMethodCenter.getWxData(json);
					}else if (type.equals("bindWx")) {
						JsMethodCenter.getBindWxData(json);
					}
				}

				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {}
			};

			UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, umAuthListener);
		}

		if (type.equals("msg_voice")) {
			MediaHelper.play(mContext, R.raw.message, false);
		}

		if (type.equals("get_video_audio")) {
			MediaHelper.play(mContext, R.raw.ring, true);
		}

		if (type.equals("start_self_audio")) {
			MediaHelper.play(mContext, R.raw.call, true);
		}

		if (type.equals("stop_video_audio") || type.equals("stop_self_audio")) {
			MediaHelper.stop();
		}

		if (type.equals("video_call")) {
			String roomId = json.getString("roomid");
			String callType = json.getString("call_type");
			// Only the exact value "video" means a video call; any other call_type is treated as
			// voice.
			boolean isVideo = callType.equals("video");

			VAHelper.getInstance().init(mContext, VAHelper.SEND, mWebView).sendVideoCall(roomId, isVideo);
		}

		if (type.equals("get_that_video")) {
			String roomId = json.getString("roomid");
			String callType = json.getString("call_type");
			boolean isVideo = callType.equals("video");

			VAHelper.getInstance().init(mContext, VAHelper.RECEIVE, mWebView).receiveVideoCall(roomId, isVideo);
		}

		if (type.equals("rev_video")) {  //other_accepted
			VAHelper.getInstance().init(mContext, VAHelper.RECEIVE, mWebView).otherAcceptedVideoCall();
		}

		if (type.equals("refuse_video")) {
			VAHelper.getInstance().init(mContext, VAHelper.RECEIVE, mWebView).otherClosedVideoCall();  //和“other_close”作用一样
		}

		if (type.equals("other_close")) {
			VAHelper.getInstance().init(mContext, VAHelper.RECEIVE, mWebView).otherClosedVideoCall();
		}

		if (type.equals("scan")) {
			ScanHelper.getInstance().startScan(mContext);
		}

		if (type.equals("wxPay")) {
			String data = json.getString("num_data");
			String orderSn = json.getString("umid");
			PayHelper.getInstance().startWeixinPay(mContext, data, orderSn);
		}

		if (type.equals("certification")) { //身份认证
			mContext.startActivity(new Intent(mContext, IdentityStepOneActivity.class));
			WebPrefUtils.setString("avatar", json.getString("avatar"));
		}

		if (type.equals("downFile")) {
			String fileUrl = json.getString("path");
			FileMessageHelper.getInstance().openFile(mContext, fileUrl);
		}

		if (type.equals("aliPay")) {
			String data = json.getString("num_data");
			String orderSn = json.getString("umid");
			PayHelper.getInstance().startAliPay(mContext, data, orderSn);
		}

		if (type.equals("passTokenUmId")) {
			// The umid stored by setUserData becomes the push alias for both JPush (sequence 0)
			// and MiPush.
			UserConfig.setUserData(json);
			System.out.println("------------------------------------>UserConfig.getUmid() = " + UserConfig.getUmid());
			JPushInterface.setAlias(mContext, 0, UserConfig.getUmid());
			//小米别名推送设置
			MiPushClient.setAlias(mContext, UserConfig.getUmid(), null);
		}

		if (type.equals("removeTokenUmId")) {
			// Clears the stored umid and token and removes the JPush alias set under sequence 0.
			UserConfig.removeUserUmidAndToken();
			JPushInterface.deleteAlias(mContext, 0);
		}

		if (type.equals("faceLogin")) {
			Intent faceIntent = new Intent(mContext, FaceDetectExpActivity.class);
			faceIntent.putExtra("isRegistration", false);
			mContext.startActivity(faceIntent);
		}

		if (type.equals("unbindIDcard")) {
			String idCard = json.getString("idCard");
			// Runs on its own thread so the BaiduAIUtil call does not block the Handler's thread;
			// its result is not reported to the page.
			new Thread(() -> {
				BaiduAIUtil.deleteBaiduFaceUser(idCard);
			}).start();
		}

		if (type.equals("doRestartLogin")) {
			JsMethodCenter.restartAppLogin(UserConfig.getUmid());
		}

		if (type.equals("refreshApp")) {
			mWebView.reload();
		}

		if (type.equals("debug")) {
			boolean value = json.getBoolean("value");
			// setWebContentsDebuggingEnabled is static, so the flag applies to every WebView in
			// the app process, not just mWebView.
			WebView.setWebContentsDebuggingEnabled(value);
		}

		if (type.equals("privacy_agreement")) {
			PrivateUtils.shared().showPrivateDialog(mContext, false);
		}
	}

	/**
	 * 友盟分享
	 */
	private static void umentShareUrl(String shareUrl, String shareTitle, String shareDrp, String shareLogo) {
		// Builds a web card from the URL, title, logo thumbnail and description and opens the
		// share panel limited to QQ, WeChat and WeChat Moments. The listener's callbacks are all
		// empty, so the page is never told whether sharing worked.
		UMWeb web = new UMWeb(shareUrl);
		web.setTitle(shareTitle);
		web.setThumb(new UMImage(mContext, shareLogo));
		web.setDescription(shareDrp);

		new ShareAction((Activity) mContext)
				.withText("hello")
				.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.withMedia(web)
				.setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {}

					@Override
					public void onResult(SHARE_MEDIA share_media) {}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {}
				}).open();
	}
}
