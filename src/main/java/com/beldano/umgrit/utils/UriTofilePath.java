/*
 * Turns a file or content Uri into a readable file path, copying the content into the cache folder
 * when no real path is available.
 */
package com.beldano.umgrit.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UriTofilePath {

    /** file: 取路径；content: 取 _data 列，没有则复制到缓存目录 */
    public static String getFilePathByUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Query errors are swallowed so that any provider falls through to the copy below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // The copy is named after the last path segment's final name part; an earlier copy with
        // the same name is overwritten.
        File file = new File(context.getCacheDir(), new File(uri.getLastPathSegment()).getName());
        try (BufferedSource in = Okio.buffer(Okio.source(context.getContentResolver().openInputStream(uri)));
             BufferedSink out = Okio.buffer(Okio.sink(file))) {
            out.writeAll(in);
            return file.getPath();
        } catch (Exception e) {
            // Returns null when the stream cannot be opened or copied.
            return null;
        }
    }
}
