package com.beldano.umgrit.utils;

/** Values the web page hands to the app, kept apart from the app's own settings. */
public class WebPrefUtils {

    public static void setString(String key, String value) {
        PrefUtils.prefs("web").edit().putString(key, value).apply();
    }
}
