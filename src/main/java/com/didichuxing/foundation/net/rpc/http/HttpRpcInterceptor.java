/*
 * An RpcInterceptor of HTTP calls that also names the OkHttp interceptor doing the same work.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcInterceptor;

import okhttp3.Interceptor;

public interface HttpRpcInterceptor extends RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    Class<? extends Interceptor> okInterceptor();
}
