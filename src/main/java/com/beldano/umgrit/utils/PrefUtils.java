/*
 * Reads and writes typed values in the private "config" preferences file through the context
 * stored by CustomApplication, so it works only after the application's onCreate. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.beldano.umgrit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldano.umgrit.CustomApplication;

public class PrefUtils {

    /**
     * Package-private so that other utils can use a different file name, as WebPrefUtils does with
     * "web".
     */
    static SharedPreferences prefs(String name) {
        return CustomApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs("config").getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs("config").edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs("config").getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs("config").edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs("config").getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs("config").edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs("config").edit().remove(key).apply();
    }
}
