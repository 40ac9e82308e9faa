/*
 * Collects form parameters for CommonRequest in a ConcurrentHashMap. put overwrites a repeated key
 * and throws NullPointerException on a null key or value.
 */
package com.elvaza.im.okhttp.request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数
 */
public class RequestParams {

    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }
}
