/*
 * The HTTP response to an HttpRpcRequest: status, reason phrase, headers and the body, held in
 * memory. Responses are immutable; newBuilder starts a changed copy.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HttpRpcClient.toResponse builds these from an OkHttp response and links each one to the request
 * that produced it. getContent uses that request's deserializer to turn the in-memory body into
 * the value an RPC method returns. Headers are copied into an unmodifiable list at build time, so
 * reusing a Builder does not change responses already built.
 */
public class HttpRpcResponse {

    private final int mStatus;
    private final String mReason;
    private final List<HttpHeader> mHeaders;
    private final HttpBody mEntity;
    private final HttpRpcRequest mRequest;

    private HttpRpcResponse(Builder builder) {
        mStatus = builder.mStatus;
        mReason = builder.mReason;
        mHeaders = Collections.unmodifiableList(new ArrayList<>(builder.mHeaders));
        mEntity = builder.mEntity;
        mRequest = builder.mRequest;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getReason() {
        return mReason;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        // For example, 204 counts as success, while 304 and 404 do not.
        return mStatus >= 200 && mStatus < 300;
    }

    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    /**
     * Matching ignores case and returns the first match only: with "Set-Cookie: a" and
     * "set-cookie: b", getHeader("SET-COOKIE") returns "a". getHeaders gives every value.
     */
    public String getHeader(String name) {
        for (HttpHeader header : mHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public HttpBody getEntity() {
        return mEntity;
    }

    /**
     * The body as the request's deserializer reads it, or the body itself when the request has
     * none.
     */
    public Object getContent() throws IOException {
        // Without a request, a deserializer or a body, the HttpBody itself is returned, so callers
        // can get an HttpBody, null or the deserialized value.
        Deserializer<?> deserializer = mRequest == null ? null : mRequest.getDeserializer();
        if (deserializer == null || mEntity == null) {
            return mEntity;
        }
        try {
            return deserializer.deserialize(mEntity.getContent());
        } catch (RuntimeException e) {
            // Runtime failures of the deserializer are rethrown as IOException, so callers handle
            // a single failure type.
            throw new IOException(e);
        }
    }

    public HttpRpcRequest getRequest() {
        return mRequest;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.mStatus = mStatus;
        builder.mReason = mReason;
        builder.mHeaders.addAll(mHeaders);
        builder.mEntity = mEntity;
        builder.mRequest = mRequest;
        return builder;
    }

    public static class Builder {

        /**
         * The status stays 0 when never set, and isSuccessful reports 0 as a failure.
         */
        private int mStatus;
        private String mReason;
        private final List<HttpHeader> mHeaders = new ArrayList<>();
        private HttpBody mEntity;
        private HttpRpcRequest mRequest;

        public Builder setStatus(int status) {
            mStatus = status;
            return this;
        }

        public Builder setReason(String reason) {
            mReason = reason;
            return this;
        }

        public Builder addHeader(String name, String value) {
            mHeaders.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder setEntity(HttpBody entity) {
            mEntity = entity;
            return this;
        }

        public Builder setRequest(HttpRpcRequest request) {
            mRequest = request;
            return this;
        }

        public HttpRpcResponse build() {
            return new HttpRpcResponse(this);
        }
    }
}
