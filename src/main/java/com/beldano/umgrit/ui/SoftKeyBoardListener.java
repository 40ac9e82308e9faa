/*
 * Watches global layout passes of an activity's decor view and compares the visible window height
 * with the last height it saw. A drop larger than the threshold is reported as the keyboard
 * showing and a rise as it hiding, each with the size of the change. The instance stays alive only
 * through the layout listener it registers.
 */
package com.beldano.umgrit.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells when the soft keyboard shows or hides, from the change of the window's visible height. */
public class SoftKeyBoardListener {

    /** A smaller change of the visible height is not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    private void onLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        // The first pass only records the baseline. For example, with a baseline of 1800, opening
        // the keyboard to 1000 is a drop of 800 > 200, so keyBoardShow(800) is called and the
        // baseline becomes 1000. Returning to 1800 gives keyBoardHide(800). A change of 150 is
        // ignored and the baseline is kept.
        if (visibleHeight == 0) {
            visibleHeight = height;
        } else if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
            listener.keyBoardShow(visibleHeight - height);
            visibleHeight = height;
        } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
            listener.keyBoardHide(height - visibleHeight);
            visibleHeight = height;
        }
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
