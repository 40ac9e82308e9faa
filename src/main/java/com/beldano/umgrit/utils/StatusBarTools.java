/*
 * Sets the status bar colour of an activity's window and chooses dark or light status bar icons.
 */
package com.beldano.umgrit.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarTools {

    /** Colours the status bar; darkText gives dark icons and text for a light colour. */
    public static void setActivityStatus(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Reads the current flags and changes only the light-status-bar bit, keeping all other
        // flags.
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
