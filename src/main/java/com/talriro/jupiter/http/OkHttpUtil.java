/*
 * Wraps one OkHttpClient behind a static instance. initClient installs it, getInstance builds a
 * default client on first use if none was installed, and the static get and postString hand out
 * fresh request builders. uploadFile posts a multipart form whose file part counts the bytes
 * written to the network and reports progress as it goes. The answer reaches the Callback on
 * OkHttp's own thread.
 */
package com.talriro.jupiter.http;

import com.talriro.jupiter.http.builder.GetBuilder;
import com.talriro.jupiter.http.builder.PostStringBuilder;

import java.io.File;
import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The SDK's HTTP client: one OkHttpClient, set by the service when it starts.
 */
public class OkHttpUtil {
    private static volatile OkHttpUtil mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtil(OkHttpClient client) {
        // A null client falls back to a default OkHttpClient, so mOkHttpClient is never null.
        mOkHttpClient = client == null ? new OkHttpClient() : client;
    }

    public static OkHttpUtil initClient(OkHttpClient client) {
        synchronized (OkHttpUtil.class) {
            // Each call replaces the previous instance; code still holding an older instance keeps
            // using its client.
            mInstance = new OkHttpUtil(client);
        }
        return mInstance;
    }

    public static OkHttpUtil getInstance() {
        if (mInstance == null) {
            initClient(null);
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Multipart upload of one file with the file server's signed fields.
     */
    public void uploadFile(String url, final OkProgressListener progressListener, Callback callback,
                           String fileName, String bizCode, String sign, String appKey, File file) {
        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("orginFileName", fileName)
                .addFormDataPart("bizCode", bizCode)
                .addFormDataPart("appkey", appKey)
                .addFormDataPart("sign", sign)
                .addFormDataPart("file", fileName, new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return fileBody.contentType();
                    }

                    @Override
                    public long contentLength() throws IOException {
                        return fileBody.contentLength();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        final long total = contentLength();
                        // Wrapping the sink lets every chunk be counted as OkHttp writes the body;
                        // total is the file's length.
                        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                            long written;

                            @Override
                            public void write(Buffer source, long byteCount) throws IOException {
                                super.write(source, byteCount);
                                written += byteCount;
                                // written is cumulative. For a 10,000-byte file written as 8,192
                                // then 1,808 bytes, this reports (8192, 10000, false) and then
                                // (10000, 10000, true).
                                progressListener.onProgress(written, total, written == total);
                            }
                        });
                        fileBody.writeTo(counting);
                        // Flushing pushes the last buffered bytes through the counting sink, so
                        // they reach the request and the final progress call fires.
                        counting.flush();
                    }
                })
                .build();
        mOkHttpClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
