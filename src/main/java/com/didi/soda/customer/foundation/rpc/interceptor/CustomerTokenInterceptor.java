/*
 * The soda API's user: every form request of CustomerRpcService carries the signed-in user's token
 * as its "token" field (empty signed out), by which the API keeps each user's answers. A form that
 * names its token already (the coupon claim) goes as it is; other bodies (JSON) pass untouched.
 */
package com.didi.soda.customer.foundation.rpc.interceptor;

import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class CustomerTokenInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        HttpBody entity = request.getEntity();
        if (entity == null || !"x-www-form-urlencoded".equals(entity.getContentType().getSubtype())) {
            return chain.proceed(request);
        }
        String form = new String(entity.getBytes(), StandardCharsets.UTF_8);
        if (("&" + form).contains("&token=")) {
            return chain.proceed(request);
        }
        form += (form.isEmpty() ? "" : "&") + "token=" + URLEncoder.encode(LoginUtil.getToken(), "UTF-8");
        return chain.proceed(request.newBuilder().setMethod(request.getMethod(), HttpBody.newInstance(entity.getContentType(), form)).build());
    }
}
