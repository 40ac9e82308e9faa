/*
 * Callback pair that receives either a success result object or a failure reason object.
 */
package com.elvaza.im.okhttp.listener;

/**
 * 请求结果的回调
 */
public interface DisposeDataListener {

    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
