/*
 * Pairs a result listener with an optional target class. The one-argument constructor leaves
 * mClass null, and both fields stay public and mutable.
 */
package com.elvaza.im.okhttp.listener;

/**
 * 回调和要转成的类
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
