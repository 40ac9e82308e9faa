package com.beldano.umgrit.utils;

import org.json.JSONObject;

public class UserConfig {

    /** White status bar with dark text, until the user picks a theme colour. */
    public static final int defaultColor = 0xFFFFFFFF;

    public static int getUserSelectedColor() {
        return PrefUtils.getInt("user_selected_color", defaultColor);
    }

    public static void saveUserSelectedColor(int color) {
        PrefUtils.setInt("user_selected_color", color);
    }

    public static String getUmid() {
        return PrefUtils.getString("umid", "");
    }

    public static String getToken() {
        return PrefUtils.getString("token", "");
    }

    /** Keeps the umid and token of the signed-in user from the page's or the backend's JSON. */
    public static void setUserData(JSONObject json) {
        PrefUtils.setString("umid", json.optString("umid"));
        PrefUtils.setString("token", json.optString("token"));
    }

    public static void removeUserUmidAndToken() {
        PrefUtils.remove("umid");
        PrefUtils.remove("token");
    }
}
