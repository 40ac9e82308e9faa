/*
 * A WebView subclass that tells an optional listener, after each scroll change, whether the
 * vertical offset is zero.
 */
package com.beldano.umgrit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that tells whether its page is scrolled to the top. */
public class ScrollWebView extends WebView {

    private OnScrollTopListener onScrollTopListener;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollTopListener(OnScrollTopListener listener) {
        onScrollTopListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollTopListener != null) {
            // This fires on every scroll step, not only when the top state changes, so the
            // listener can receive the same value repeatedly.
            onScrollTopListener.onPageTop(t == 0);
        }
    }

    public interface OnScrollTopListener {
        void onPageTop(boolean isTop);
    }
}
