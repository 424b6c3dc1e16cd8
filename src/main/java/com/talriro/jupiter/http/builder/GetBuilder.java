/*
 * Builds a GET request; fill only sets the method on the url and headers that the base builder has
 * already put on the Request.Builder.
 */
package com.talriro.jupiter.http.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected Request.Builder fill(Request.Builder builder) {
        return builder.get();
    }
}
