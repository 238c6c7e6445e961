/*
 * Registered as an RpcInterceptor service provider, it rebuilds every outgoing request with extra
 * headers before passing it on. intercept derives a builder from the request, adds the key and
 * value given by a BusinessBinderLogic built from the request and its client, then calls
 * addExtraHeaders for a trip-country header and any debug headers. Only the built copy proceeds
 * down the chain.
 */
package com.didi.soda.customer.foundation.rpc.interceptor;

import android.text.TextUtils;

import com.didi.soda.customer.debug.DebugHeaderProvider;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.util.Map;

import rpcheader.BusinessBinderLogic;
import rpcheader.HeaderProvider;

import okhttp3.Interceptor;

/**
 * @description 添加header
 */
@ServiceProvider(RpcInterceptor.class)
public class HeaderContentInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    /**
     * Returns null rather than naming any OkHttp Interceptor class.
     */
    public Class<? extends Interceptor> getInterceptorClass() {
        return null;
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        HttpRpcClient rpcClient = request.getRpcClient();
        HttpRpcRequest.Builder requestBuilder = request.newBuilder();
        // The header's key and value both come from this provider, so what is sent depends on the
        // request and its client.
        HeaderProvider headerProvider = new BusinessBinderLogic(request, rpcClient);
        requestBuilder.addHeader(headerProvider.getHeaderKey(), headerProvider.getHeaderValue());
        addExtraHeaders(requestBuilder);
        return chain.proceed(requestBuilder.build());
    }

    /**
     * Adds tripcountry only when LocationUtil gives a non-empty country. Debug entries are added
     * only when the key is non-empty and the value is non-null with a non-empty string form: {"a":
     * 1, "": "x", "b": null, "c": ""} adds only a: "1".
     */
    public final void addExtraHeaders(HttpRpcRequest.Builder builder) {
        //添加城市国家信息
        String country = LocationUtil.getTripCountry();
        if (!TextUtils.isEmpty(country)) {
            builder.addHeader("tripcountry", country);
        }
        // 收集其他数据
        Map<String, Object> currentHeaders = DebugHeaderProvider.getDebugHeaders();
        // Returning here still keeps the tripcountry header already added above.
        if (currentHeaders == null || currentHeaders.isEmpty()) {
            return;
        }
        for (String key : currentHeaders.keySet()) {
            Object value = currentHeaders.get(key);
            if (!TextUtils.isEmpty(key) && value != null && !TextUtils.isEmpty(value.toString())) {
                builder.addHeader(key, String.valueOf(value));
            }
        }
    }
}
