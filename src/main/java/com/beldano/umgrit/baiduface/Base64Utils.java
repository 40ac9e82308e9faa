/*
 * Reads a whole image file and returns it as single-line Base64 (NO_WRAP), or null when reading
 * fails.
 */
package com.beldano.umgrit.baiduface;

import android.util.Base64;

import java.io.File;

import okio.BufferedSource;
import okio.Okio;

public class Base64Utils {

    /** 图片文件转 base64，失败返回 null */
    public static String ImageToBase64(String path) {
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            return Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
