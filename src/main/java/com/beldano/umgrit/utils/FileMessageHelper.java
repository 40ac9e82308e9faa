/*
 * Downloads a file from a full or server-relative URL on a background thread into umFiles on
 * external storage, then opens it in a viewer app. Results return to the main thread through a
 * Handler: the viewer intent on success, or a failure toast on any HTTP or I/O error.
 */
package com.beldano.umgrit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.beldano.umgrit.config.HostConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到 umFiles 文件夹并打开
 */
public class FileMessageHelper {

    private static final FileMessageHelper INSTANCE = new FileMessageHelper();
    private final OkHttpClient client = new OkHttpClient();

    public static FileMessageHelper getInstance() {
        return INSTANCE;
    }

    public void openFile(Context context, String url) {
        // A url starting with "http" (including https) is used as is; any other url is appended to
        // apiBase(), so "files/a.pdf" becomes apiBase() + "files/a.pdf".
        String fileUrl = url.startsWith("http") ? url : HostConfig.apiBase() + url;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File dir = new File(Environment.getExternalStorageDirectory(), "umFiles");
            dir.mkdirs();
            // The file is named after the URL's last path segment, so a download overwrites an
            // earlier file with the same name.
            File file = new File(dir, Uri.parse(fileUrl).getLastPathSegment());
            try (Response response = client.newCall(new Request.Builder().url(fileUrl).build()).execute()) {
                // Non-2xx statuses are turned into an IOException so they reach the same toast as
                // network errors.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    // The whole body is loaded into memory before it is written to the file.
                    out.write(response.body().bytes());
                }
                main.post(() -> view(context, file));
            } catch (IOException e) {
                main.post(() -> Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private void view(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority packageName + ".fileProvider" must match the app's FileProvider, and the
        // read grant lets the viewer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file),
                type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
