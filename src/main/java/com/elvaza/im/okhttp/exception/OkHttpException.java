/*
 * Checked exception that carries an integer code and an arbitrary message object. Both are fixed
 * at construction and read through getters.
 */
package com.elvaza.im.okhttp.exception;

/**
 * 请求出错时交给onFailure
 */
public class OkHttpException extends Exception {

    private int ecode;
    private Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public Object getEmsg() {
        return emsg;
    }
}
