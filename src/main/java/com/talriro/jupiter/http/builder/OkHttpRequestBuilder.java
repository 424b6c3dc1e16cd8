package com.talriro.jupiter.http.builder;

import com.talriro.jupiter.http.request.RequestCall;
import com.talriro.jupiter.http.utils.Exceptions;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * The url and headers common to every request; each setter returns the concrete builder.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Headers.Builder headers = new Headers.Builder();

    /**
     * The cast holds only while each subclass passes itself as T, as GetBuilder does.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    /**
     * A null value (an unset token or sign) leaves the header out.
     */
    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        if (value != null) {
            headers.add(name, value);
        }
        return (T) this;
    }

    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        // Headers are frozen into the request here, so adding headers after build doesn't change
        // it.
        Request.Builder builder = new Request.Builder().url(url).headers(headers.build());
        return new RequestCall(fill(builder).build());
    }

    /**
     * Adds only the HTTP method and body, because the url and headers are already on the builder.
     */
    protected abstract Request.Builder fill(Request.Builder builder);
}
