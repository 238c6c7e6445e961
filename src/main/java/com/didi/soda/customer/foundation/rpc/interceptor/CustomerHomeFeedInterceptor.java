/*
 * Pass-through interceptor: intercept takes the chain's current request and proceeds with it
 * unchanged, so the response is whatever the rest of the chain returns.
 */
package com.didi.soda.customer.foundation.rpc.interceptor;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;

public class CustomerHomeFeedInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    /**
     * Returns null rather than naming any OkHttp Interceptor class.
     */
    public Class<? extends Interceptor> getInterceptorClass() {
        return null;
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        return chain.proceed(request);
    }
}
