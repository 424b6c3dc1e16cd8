package com.talriro.jupiter.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the IM log files.
 */
public class StorageUtils {

    public static String getLogFilePath(Context context) {
        // Both roots use the same jupiter/log subfolder, so callers see one layout.
        return new File(context.getFilesDir(), "jupiter/log").getAbsolutePath();
    }

    /**
     * The app's external files folder when storage is mounted, else the internal one.
     */
    public static String getSDCardLogFilePath(Context context) {
        // getExternalFilesDir can still return null, and that also falls back to the internal
        // folder.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        return dir == null ? getLogFilePath(context) : new File(dir, "jupiter/log").getAbsolutePath();
    }
}
