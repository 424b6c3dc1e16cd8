/*
 * Encodes bytes, or a whole file read into memory, as Base64 with no line breaks.
 */
package com.talriro.jupiter.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Base64Utils {

    public static String encode(byte[] data) {
        // Null data gives the empty string instead of throwing.
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The file's bytes in Base64, or "" when it can't be read.
     */
    public static String encodeBase64File(String path) {
        // Any read failure, such as a missing path, is printed and returned as "", which callers
        // cannot tell apart from an empty file.
        try {
            return encode(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
