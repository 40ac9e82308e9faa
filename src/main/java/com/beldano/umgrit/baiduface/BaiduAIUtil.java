/*
 * Calls the Baidu face cloud v3 REST API to search, add or delete users in the Config.groupId face
 * library. Each call builds a JSON body, appends a cached access token, posts synchronously on one
 * shared OkHttpClient, and returns the raw response text. Exceptions are turned into an error JSON
 * string, so callers get a string back instead of a thrown exception.
 */
package com.beldano.umgrit.baiduface;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 百度人脸云接口
 */
public class BaiduAIUtil {

    private static final String HOST = "https://aip.baidubce.com";
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * The token is fetched once and reused for the rest of the process; it stays null until a
     * fetch succeeds.
     */
    private static String accessToken;

    //后台获取 access token
    public static void getAuthToken() {
        // Warms the token cache off the main thread, because token() waits for the network.
        new Thread(BaiduAIUtil::token).start();
    }

    //人脸搜索，返回云端的 JSON
    public static String faceSearch(String image) {
        // JSONObject.quote escapes the Base64 image and wraps it in quotes, so it is embedded as a
        // valid JSON string.
        return call("search", "{\"image\":" + JSONObject.quote(image) + ",\"image_type\":\"BASE64\",\"group_id_list\":"
                + JSONObject.quote(Config.groupId) + "}");
    }

    //注册人脸到人脸库
    public static String addBaiduFaceUser(String userId, String image) {
        return call("faceset/user/add", "{\"image\":" + JSONObject.quote(image) + ",\"image_type\":\"BASE64\",\"group_id\":"
                + JSONObject.quote(Config.groupId) + ",\"user_id\":" + JSONObject.quote(userId) + "}");
    }

    //删除人脸库中的用户
    public static String deleteBaiduFaceUser(String userId) {
        return call("faceset/user/delete", "{\"group_id\":" + JSONObject.quote(Config.groupId) + ",\"user_id\":"
                + JSONObject.quote(userId) + "}");
    }

    private static String call(String path, String json) {
        try {
            return post("/rest/2.0/face/v3/" + path + "?access_token=" + token(), json);
        } catch (Exception e) {
            // Uses the same error_code and error_msg keys, with -1 for local exceptions, so
            // callers parse a single shape.
            return "{\"error_code\":-1,\"error_msg\":" + JSONObject.quote(e.toString()) + "}";
        }
    }

    /**
     * synchronized so that concurrent first calls fetch the token only once. A failed fetch is
     * printed and leaves the field null, so the next call tries again.
     */
    private static synchronized String token() {
        try {
            if (accessToken == null) {
                accessToken = new JSONObject(post("/oauth/2.0/token?grant_type=client_credentials&client_id="
                        + Config.apiKey + "&client_secret=" + Config.secretKey, "")).getString("access_token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    private static String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(HOST + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        // The call blocks the current thread; try-with-resources closes the response after the
        // body has been read in full.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
