/*
 * Carries the new file's kanoFileId inside data.
 */
package com.talriro.jupiter.bean;

/**
 * Answer of the file server's upload.
 */
public class FileUploadResponseBean {
    public boolean success;
    public String message;
    public Data data;

    /**
     * A true flag without data still counts as a failed upload.
     */
    public boolean isUploadSuccess() {
        return success && data != null;
    }

    public static class Data {
        public String kanoFileId;
    }
}
