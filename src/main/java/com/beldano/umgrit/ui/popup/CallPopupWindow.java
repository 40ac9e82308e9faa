/*
 * Inflates a full-screen call layout, sets its label from hasVideo and type, and uses setButton to
 * show or hide the three buttons. setButton also wires each button to report to the listener and
 * then dismiss the popup. Hang up and refuse both report false; only answer reports true.
 */
package com.beldano.umgrit.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldano.umgrit.R;

/** Call popup: type 0 calling (hang up), type 1 incoming (refuse / answer); each button dismisses it. */
public class CallPopupWindow extends PopupWindow {

    public interface OnCallListener {
        void onCall(boolean isAnswer);
    }

    private final Context mContext;

    public CallPopupWindow(Context context, int type, boolean hasVideo, OnCallListener listener) {
        // The layout is inflated with a null parent, so the root's own layout params are dropped
        // and the MATCH_PARENT size given here applies.
        super(LayoutInflater.from(context).inflate(R.layout.popup_call, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_call_type)).setText((hasVideo ? "视频通话" : "语音通话") + (type == 0 ? " 呼叫中…" : " 来电"));
        setButton(view.findViewById(R.id.btn_call_hang), type == 0, false, listener);
        setButton(view.findViewById(R.id.btn_call_refuse), type == 1, false, listener);
        setButton(view.findViewById(R.id.btn_call_answer), type == 1, true, listener);
    }

    private void setButton(View button, boolean shown, boolean isAnswer, OnCallListener listener) {
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            // The listener runs before dismiss, so it is called while the popup is still showing.
            listener.onCall(isAnswer);
            dismiss();
        });
    }

    public void showCentered() {
        // mContext must be an Activity; the popup is centred over its decor view.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
