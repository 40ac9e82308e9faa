/*
 * Stores the application context in a static field for code that has no context of its own, and
 * initialises xUtils at startup.
 */
package com.beldano.umgrit;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class CustomApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
