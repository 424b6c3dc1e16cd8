/*
 * Builds a POST whose body is a single string, with the url and headers coming from the base
 * builder. content and mediaType may be called in any order before build, and each replaces the
 * earlier value.
 */
package com.talriro.jupiter.http.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is one string.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    /**
     * Without a call to content() the POST still has a body, an empty one.
     */
    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request.Builder fill(Request.Builder builder) {
        // The body is made at build time, so the last content and mediaType set are the ones used.
        return builder.post(RequestBody.create(mediaType, content));
    }
}
