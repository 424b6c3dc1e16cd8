/*
 * Callbacks that the native layer invokes for HTTP requests, log and file uploads, location and
 * network checks.
 */
package com.talriro.jupiter.local;

/**
 * Description: C++层的接口回调
 */
public interface SdkHelperListener {

    String sendHttpReq(int requestMethod, String url, String header, String body, int timeOut);
    void sendLog(String url, String date);
    void sendFile(String url, String filePath);
    String getLocation();
    void checkNetStatus();
}
