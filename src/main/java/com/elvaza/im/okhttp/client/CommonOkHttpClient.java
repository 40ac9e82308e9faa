/*
 * Sends each request asynchronously on a shared OkHttpClient and routes its result through
 * CommonJsonCallback to the given handle; the returned Call can be used to cancel it.
 */
package com.elvaza.im.okhttp.client;

import com.elvaza.im.okhttp.listener.DisposeDataHandle;
import com.elvaza.im.okhttp.response.CommonJsonCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 发送请求的客户端，所有请求共用一个OkHttpClient
 */
public class CommonOkHttpClient {

    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static Call post(Request request, DisposeDataHandle handle) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(handle));
        return call;
    }
}
