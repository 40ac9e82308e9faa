/*
 * Result listener that also receives a list of cookie strings through onCookie.
 */
package com.elvaza.im.okhttp.listener;

import java.util.ArrayList;

/**
 * 需要拿到Set-Cookie的回调
 */
public interface DisposeHandleCookieListener extends DisposeDataListener {

    void onCookie(ArrayList<String> cookieStrLists);
}
