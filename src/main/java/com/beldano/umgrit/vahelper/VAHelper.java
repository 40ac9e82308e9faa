/*
 * Runs one outgoing or incoming audio or video call at a time: it shows a CallPopupWindow, arms a
 * timeout and joins an UmVideo room once the call is answered. init must come first, because the
 * popups and UmVideo are built from mContext and the timeout reads mState. A caller uses
 * sendVideoCall, followed by otherAcceptedVideoCall or otherClosedVideoCall; a callee uses
 * receiveVideoCall. Every path that ends the ringing clears all pending callbacks on
 * mDelayHandler, which also cancels the timeout, and reports the outcome through JsMethodCenter.
 */
package com.beldano.umgrit.vahelper;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.beldano.umgrit.ui.popup.CallPopupWindow;
import com.beldano.umgrit.web.JsMethodCenter;

import org.bradarex.apprtc.UmVideo;
import org.bradarex.apprtc.UmVideoConfig;

public class VAHelper {

    /**
     * 30 * 2000 = 60000 ms, so an unanswered call times out after one minute.
     */
    private static final int DELAY_TIME = 30 * 2000;

    /**
     * Set by init and read only by the timeout, which sends a hang-up when this is SEND.
     */
    private int mState;// 发出者 还是接收者
    private WebView mWebView;
    /**
     * Created without a Looper, so it posts to the thread that first called getInstance.
     */
    private Handler mDelayHandler = new Handler();
    private UmVideo umVideo;
    private Context mContext;
    private String mRoomId;
    private boolean mHasVideo;

    private CallPopupWindow popupWindow;


    public static final int SEND = 1;
    public static final int RECEIVE = 2;


    private static class Holder {
        private static final VAHelper INSTANCE = new VAHelper();
    }

    public static VAHelper getInstance() {
        return Holder.INSTANCE;
    }

    public VAHelper init(Context context, int state, WebView webView) {
        this.mState = state;
        this.mWebView = webView;
        this.mContext = context;
        return this;
    }

    public void sendVideoCall(String roomId, boolean hasVideo) {
        // Kept for otherAcceptedVideoCall, which joins this room with the same video setting once
        // the other side accepts.
        mHasVideo = hasVideo;
        mRoomId = roomId;
        startDelay(hasVideo);


        popupWindow = new CallPopupWindow(mContext, 0, hasVideo, isAnswer -> {
            if (!isAnswer) {
                // The caller hung up; removing all callbacks on mDelayHandler also cancels the
                // timeout.
                mDelayHandler.removeCallbacksAndMessages(null);
                JsMethodCenter.hungupType(hasVideo);
            }
        });
        popupWindow.showCentered();
    }

    public void receiveVideoCall(String roomId, boolean hasVideo) {
        mRoomId = roomId;

        // Answering or refusing removes this timeout; when it fires it sends a hang-up only if
        // mState is SEND, and dismisses the popup if it is still showing.
        startDelay(hasVideo);

        // One UmVideo is created lazily and reused across calls; only its config is replaced each
        // time.
        if (umVideo == null) {
            umVideo = new UmVideo(mContext);
        }
        UmVideoConfig umVideoConfig = new UmVideoConfig();
        umVideoConfig.setHasVideo(hasVideo);
        umVideo.setConfig(umVideoConfig);

        popupWindow = new CallPopupWindow(mContext, 1, hasVideo, isAnswer -> {

            // Refused, or answered and joining the room.
            mDelayHandler.removeCallbacksAndMessages(null);
            if (!isAnswer) {
                JsMethodCenter.refuseVideo();
            } else {
                JsMethodCenter.answerType(hasVideo);
                //加入房间
                umVideo.joinRoom(roomId, new UmVideo.UmVideoListener() {
                    @Override
                    public void onStop(int duration) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        });
        popupWindow.showCentered();
    }

    public void otherAcceptedVideoCall() {
        // The other side accepted, so the timeout is cancelled before the popup is dismissed and
        // the stored room is joined.
        mDelayHandler.removeCallbacksAndMessages(null);
        if (umVideo == null) {
            umVideo = new UmVideo(mContext);
        }
        UmVideoConfig umVideoConfig = new UmVideoConfig();
        umVideoConfig.setHasVideo(mHasVideo);
        umVideo.setConfig(umVideoConfig);

        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();

        //加入房间
        umVideo.joinRoom(mRoomId, new UmVideo.UmVideoListener() {
            @Override
            public void onStop(int duration) {

            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Cancels the timeout and closes the popup without notifying JsMethodCenter.
     */
    public void otherClosedVideoCall() {
        mDelayHandler.removeCallbacksAndMessages(null);
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void startDelay(boolean hasVideo) {
        // Each call posts a fresh timeout capturing hasVideo at post time; earlier ones are not
        // removed here, so callers rely on removeCallbacksAndMessages(null) to clear them all.
        mDelayHandler.postDelayed(() -> {
            if (mState == SEND) {
                JsMethodCenter.hungupType(hasVideo);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }, DELAY_TIME);
    }
}
