package com.beldano.umgrit.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.beldano.umgrit.R;

import java.io.File;

/** The folder that the camera writes the page's upload picture into (R.string.pic_temp_path). */
public class FileUtils {

    private static File picDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.pic_temp_path));
    }

    /** The picture the camera took, or null when there is none. */
    public static Uri getCurrentCapturePicture(Context context) {
        File[] files = picDir(context).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", files[0]);
    }

    /** Empties the folder before a new picture, and makes it if it is missing. */
    public static void deleteAllPic(Context context) {
        File dir = picDir(context);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.mkdirs();
    }
}
