/*
 * Builds OkHttp POST requests whose body is a URL-encoded form. The form holds an optional "key"
 * field plus every entry of a RequestParams map.
 */
package com.elvaza.im.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 生成Post请求，参数放在表单里
 */
public class CommonRequest {

    public static Request createPostRequest(String url, RequestParams params) {
        return createPostRequest(url, null, params);
    }

    /**
     * key 作为表单字段 "key" 与参数一起发出
     */
    public static Request createPostRequest(String url, String key, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        // A null key leaves the "key" field out entirely, and the two-argument overload always
        // passes null.
        if (key != null) {
            body.add("key", key);
        }
        // With null params the form holds only the key field, or nothing at all.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
