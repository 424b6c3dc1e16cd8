/*
 * Provides null-safe file checks: a null path gives false, and isFileExist is also false for
 * folders.
 */
package com.talriro.jupiter.utils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean delFile(String path) {
        return path != null && new File(path).delete();
    }
}
