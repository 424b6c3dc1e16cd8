package com.talriro.jupiter.http;

/**
 * Progress of an upload body, in bytes.
 */
public interface OkProgressListener {
    /**
     * current counts bytes written so far out of total, and done marks the final call.
     */
    void onProgress(long current, long total, boolean done);
}
