/*
 * Holds the face SDK licence names, the face-library group id, and the API key pair that
 * BaiduAIUtil sends.
 */
package com.beldano.umgrit.baiduface;

/**
 * 百度人脸配置
 */
public class Config {
    // 人脸SDK授权（无授权文件）
    public static String licenseID = "umgrit-face-android";
    public static String licenseFileName = "idl-license.face-android";
    // 人脸库分组
    public static String groupId = "umgrit";
    public static String apiKey = "";
    public static String secretKey = "";
}
