/*
 * Sends every request as a POST through CommonOkHttpClient to one fixed API host, and the given
 * DisposeDataHandle handles the response. The two visitRoute overloads target the same route
 * endpoint, with or without a key. postJson appends the given path to the host and sends the JSON
 * text with an empty parameter set.
 */
package com.elvaza.im.http.request;

import com.elvaza.im.okhttp.client.CommonOkHttpClient;
import com.elvaza.im.okhttp.listener.DisposeDataHandle;
import com.elvaza.im.okhttp.request.CommonRequest;
import com.elvaza.im.okhttp.request.RequestParams;

/**
 * 请求的发送，请求数据统一在这里发出
 */
public class RequestCenter {

    /**
     * 统一请求数据的发送
     *
     * @param key        对应字段key
     * @param parameters 参数
     * @param listener   回调的监听函数
     */
    public static void visitRoute(String key, RequestParams parameters, DisposeDataHandle listener) {
        CommonOkHttpClient.post(CommonRequest.createPostRequest("https://api.example/route.lua",key, parameters), listener);
    }

    public static void visitRoute(RequestParams parameters, DisposeDataHandle listener) {
        CommonOkHttpClient.post(CommonRequest.createPostRequest("https://api.example/route.lua", parameters), listener);
    }

    public static void postJson(String path, String json, DisposeDataHandle listener) {
        RequestParams parameters = new RequestParams();
        CommonOkHttpClient.post(CommonRequest.createPostRequest("https://api.example/"+path, json, parameters), listener);
    }

}
