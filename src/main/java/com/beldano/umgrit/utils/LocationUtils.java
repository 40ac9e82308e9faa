/*
 * Parses a comma-separated longitude and latitude, shifts them with a radius-and-angle formula,
 * and joins the result the same way.
 */
package com.beldano.umgrit.utils;

/**
 * 坐标转换
 */
public class LocationUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 高德（GCJ-02）"经度,纬度" 转百度（BD-09）"经度,纬度"
     */
    public static String gaoDeToBaidu(String lngLat) {
        String[] parts = lngLat.split(",");
        // Spaces around the numbers are allowed; input with fewer than two parts or non-numeric
        // text throws.
        double x = Double.parseDouble(parts[0].trim());
        double y = Double.parseDouble(parts[1].trim());
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // The output is not rounded; each value is printed in full double precision.
        return (z * Math.cos(theta) + 0.0065) + "," + (z * Math.sin(theta) + 0.006);
    }
}
