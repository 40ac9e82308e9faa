/*
 * Receives OkHttp results on the network thread and reads the body and Set-Cookie headers there.
 * It posts the rest to a main-looper Handler, so listener callbacks run on the UI thread. The body
 * is parsed as a JSONObject and passed on in the form chosen by the class held from the
 * DisposeDataHandle. Failures reach the listener as an OkHttpException carrying one of the
 * negative codes below.
 */
package com.elvaza.im.okhttp.response;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.elvaza.im.okhttp.exception.OkHttpException;
import com.elvaza.im.okhttp.listener.DisposeDataHandle;
import com.elvaza.im.okhttp.listener.DisposeDataListener;
import com.elvaza.im.okhttp.listener.DisposeHandleCookieListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的Json类型的CallBack
 */
public class CommonJsonCallback implements Callback {
    protected final String EMPTY_MSG = "";

    protected final String COOKIE_STORE = "Set-Cookie";

    protected final int NETWORK_ERROR = -1; // the network relative error

    protected final int JSON_ERROR = -2; // the JSON relative error

    protected final int OTHER_ERROR = -3; // the unknow error

    private Handler mDeliveryHandler;

    private DisposeDataListener mListener;

    /**
     * Null means the listener receives the JSONObject, String.class means it receives text, and
     * any other class means it receives an object built by Gson.
     */
    private Class<?> mClass;

    public CommonJsonCallback(DisposeDataHandle handle) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call call, final IOException ioexception) {
        System.out.println("onFailure---------------------------->ioexception = " + ioexception.toString());
        /**
         * 此时还在非UI线程，因此要转发
         */
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(new OkHttpException(NETWORK_ERROR, ioexception));
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, and it is read here, off the main thread, before
        // posting.
        final String result = response.body().string();
        // Keeps each Set-Cookie value, matched case-insensitively, in header order. The list is
        // empty when there are none.
        final ArrayList<String> cookieLists = handleCookie(response.headers());
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(result);
                // Cookies are passed on after the response is handled, whether that ended in
                // success or failure.
                if(mListener instanceof DisposeHandleCookieListener) {
                    ((DisposeHandleCookieListener)mListener).onCookie(cookieLists);
                }
            }
        });
    }

    private ArrayList<String> handleCookie(Headers headers) {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            if (headers.name(i).equalsIgnoreCase(COOKIE_STORE)) {
                tempList.add(headers.value(i));
            }
        }
        return tempList;
    }

    private void handleResponse(Object responseObj) {
        // A null, empty or whitespace-only body is reported as NETWORK_ERROR with an empty
        // message.
        if (responseObj == null || responseObj.toString().trim().equals("")) {
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, EMPTY_MSG));
            return;
        }
        try {
            Log.v("umtest", "response = " + responseObj.toString());
            System.out.println("responseObj------------------------------------>result = " + responseObj.toString());
            JSONObject result = new JSONObject(responseObj.toString());
            System.out.println("result------------------------------------>result = " + result.toString());
            Log.v("umtest", "result = " + result);
            if (mClass == null) {
                mListener.onSuccess(result);
            } else {
                if (mClass == String.class) {
                    // The listener gets the object as re-serialised by JSONObject, not the
                    // original text.
                    mListener.onSuccess(result.toString());
                } else {
                    Gson gson = new Gson();
                    // Gson errors are not JSONException, so they are reported as OTHER_ERROR
                    // below.
                    Object object = gson.fromJson(String.valueOf(result), mClass);
                    if (object != null) {
                        mListener.onSuccess(object);
                    } else {
                        mListener.onFailure(new OkHttpException(JSON_ERROR, EMPTY_MSG));
                    }
                }
            }
        } catch (Exception e) {
            // For example, a body of [1,2] cannot be parsed as a JSONObject: with String requested
            // the listener gets "[1,2]", and otherwise it gets JSON_ERROR.
            if (e instanceof JSONException) {
                if (mClass == String.class) {
                    // A body that is not a JSON object is still passed on unchanged when String
                    // was requested; otherwise it is reported as JSON_ERROR.
                    mListener.onSuccess(responseObj);
                } else {
                    mListener.onFailure(new OkHttpException(JSON_ERROR, EMPTY_MSG));
                }
            } else {
                mListener.onFailure(new OkHttpException(OTHER_ERROR, e.getMessage()));
                e.printStackTrace();
            }
        }
    }

}
