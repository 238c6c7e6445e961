/*
 * An HTTP request of the RPC layer: URL, method, headers, body, the client that sends it and, for
 * the request of an RpcService method, the deserializer of its response. Requests are immutable;
 * newBuilder starts a changed copy.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpRpcRequest implements RpcRequest {

    private final String mUrl;
    private final HttpMethod mMethod;
    private final List<HttpHeader> mHeaders;
    private final HttpBody mEntity;
    private final HttpRpcClient mRpcClient;
    private final Deserializer<?> mDeserializer;

    private HttpRpcRequest(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeaders = Collections.unmodifiableList(new ArrayList<>(builder.mHeaders));
        mEntity = builder.mEntity;
        mRpcClient = builder.mRpcClient;
        mDeserializer = builder.mDeserializer;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    /**
     * The value of the first header of that name, any case, or null.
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
     * The client this request was handed to, null before that.
     */
    public HttpRpcClient getRpcClient() {
        return mRpcClient;
    }

    /**
     * What reads the response body into the content its RPC method gives, null for a plain request.
     */
    public Deserializer<?> getDeserializer() {
        return mDeserializer;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.mUrl = mUrl;
        builder.mMethod = mMethod;
        builder.mHeaders.addAll(mHeaders);
        builder.mEntity = mEntity;
        builder.mRpcClient = mRpcClient;
        builder.mDeserializer = mDeserializer;
        return builder;
    }

    public static class Builder {

        private String mUrl;
        private HttpMethod mMethod = HttpMethod.GET;
        private final List<HttpHeader> mHeaders = new ArrayList<>();
        private HttpBody mEntity;
        private HttpRpcClient mRpcClient;
        private Deserializer<?> mDeserializer;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setMethod(HttpMethod method, HttpBody entity) {
            mMethod = method;
            mEntity = entity;
            return this;
        }

        public Builder get() {
            return setMethod(HttpMethod.GET, null);
        }

        public Builder post(HttpBody entity) {
            return setMethod(HttpMethod.POST, entity);
        }

        public Builder addHeader(String name, String value) {
            mHeaders.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder addHeaders(List<? extends HttpHeader> headers) {
            mHeaders.addAll(headers);
            return this;
        }

        public Builder setDeserializer(Deserializer<?> deserializer) {
            mDeserializer = deserializer;
            return this;
        }

        Builder setRpcClient(HttpRpcClient rpcClient) {
            mRpcClient = rpcClient;
            return this;
        }

        public HttpRpcRequest build() {
            return new HttpRpcRequest(this);
        }
    }
}
