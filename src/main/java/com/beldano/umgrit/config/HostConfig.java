/*
 * Builds the app's server addresses from a single base URL; callers append page paths to
 * apiBase().
 */
package com.beldano.umgrit.config;

public class HostConfig {

    private static final String API_BASE = "https://api.example/";

    /** The web app's home page. */
    public static String getHost() {
        return API_BASE + "index.html";
    }

    public static String apiBase() {
        return API_BASE;
    }
}
