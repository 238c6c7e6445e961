/*
 * Sends HttpRpcRequests over OkHttp, through its RpcInterceptors. Requests to the app's
 * placeholder hosts (*.example) go to the base URL that the system property api.example.base
 * names (for instance http://127.0.0.1:8080, where stubs/ serves them), with the original host in
 * the X-Example-Host header; without the property they go out unchanged. Every client shares one
 * connection pool and the okhttp3.Interceptor service providers.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An HttpRpcRequest is turned into an OkHttp call, and the OkHttp response back into an
 * HttpRpcResponse; HttpRpc drives the interceptor chain between those steps. create builds one
 * static OkHttpClient on first use. Builder derives a new client from it with other timeouts or
 * extra interceptors, and such derived clients share the connection pool of the client they come
 * from.
 */
public class HttpRpcClient implements RpcClient<HttpRpcRequest, HttpRpcResponse> {

    public static final String EXAMPLE_BASE_PROPERTY = "api.example.base";

    /**
     * This client is built once, under the class lock, on the first create; later calls reuse it,
     * so the service-provider interceptors found at that moment stay fixed for the process.
     */
    private static OkHttpClient sOkHttpClient;

    private final OkHttpClient mOkHttpClient;
    private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors;

    private HttpRpcClient(OkHttpClient okHttpClient, List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors) {
        mOkHttpClient = okHttpClient;
        // The list is copied and wrapped, so later changes to the caller's list or to a Builder's
        // list don't affect this client.
        mInterceptors = Collections.unmodifiableList(new ArrayList<>(interceptors));
    }

    /**
     * A client with the shared OkHttp setup and the given interceptors; RpcServiceFactory makes
     * the one every service uses.
     */
    public static HttpRpcClient create(List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors) {
        synchronized (HttpRpcClient.class) {
            if (sOkHttpClient == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                for (Interceptor interceptor : ServiceLoader.load(Interceptor.class)) {
                    builder.addInterceptor(interceptor);
                }
                sOkHttpClient = builder.build();
            }
        }
        return new HttpRpcClient(sOkHttpClient, interceptors);
    }

    @Override
    public HttpRpc newRpc(HttpRpcRequest request) {
        // The request is rebuilt with this client set, so interceptors can read which client sends
        // it; the caller's request object is left unchanged.
        return new HttpRpc(this, request.newBuilder().setRpcClient(this).build());
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> getInterceptors() {
        return mInterceptors;
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, and HttpRpc turns
     * that into an IOException.
     */
    okhttp3.Call newCall(HttpRpcRequest request) {
        HttpUrl url = HttpUrl.get(request.getUrl());
        Request.Builder builder = new Request.Builder();
        String base = System.getProperty(EXAMPLE_BASE_PROPERTY);
        if (base != null && !base.isEmpty() && url.host().endsWith(".example")) {
            HttpUrl target = HttpUrl.get(base);
            // This header is set before the request's own headers are added, so a request header
            // of the same name is added as a second value rather than replacing it.
            builder.header("X-Example-Host", url.host());
            url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        for (HttpHeader header : request.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        RequestBody body = null;
        HttpBody entity = request.getEntity();
        if (entity != null) {
            MimeType type = entity.getContentType();
            // A body without a content type goes out with no media type.
            body = RequestBody.create(entity.getBytes(), type == null ? null : MediaType.parse(type.toString()));
        } else if (request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT
                || request.getMethod() == HttpMethod.PATCH) {
            // OkHttp rejects POST, PUT and PATCH requests without a body, so these methods get an
            // empty one.
            body = RequestBody.create(new byte[0], null);
        }
        return mOkHttpClient.newCall(builder.url(url).method(request.getMethod().name(), body).build());
    }

    HttpRpcResponse toResponse(HttpRpcRequest request, Response response) throws IOException {
        // try-with-resources closes the body after bytes() has read all of it into memory, which
        // releases the connection.
        try (ResponseBody body = response.body()) {
            HttpRpcResponse.Builder builder = new HttpRpcResponse.Builder()
                    .setStatus(response.code())
                    .setReason(response.message())
                    .setRequest(request);
            // Headers are copied in order with one entry per value, so repeated names stay
            // repeated.
            for (int i = 0; i < response.headers().size(); i++) {
                builder.addHeader(response.headers().name(i), response.headers().value(i));
            }
            MediaType type = body.contentType();
            return builder.setEntity(HttpBody.newInstance(type == null ? null : MimeType.parse(type.toString()),
                    body.bytes())).build();
        }
    }

    public static class Builder {

        private final OkHttpClient.Builder mOkHttpBuilder;
        private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors;

        Builder(HttpRpcClient client) {
            mOkHttpBuilder = client.mOkHttpClient.newBuilder();
            mInterceptors = new ArrayList<>(client.mInterceptors);
        }

        /**
         * Values are in milliseconds, and OkHttp takes 0 to mean no timeout.
         */
        public Builder setConnectTimeout(long millis) {
            mOkHttpBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder setReadTimeout(long millis) {
            mOkHttpBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder setWriteTimeout(long millis) {
            mOkHttpBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * Runs after the interceptors the client already has.
         */
        public Builder addInterceptor(RpcInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public HttpRpcClient build() {
            return new HttpRpcClient(mOkHttpBuilder.build(), mInterceptors);
        }
    }
}
