/*
 * The security SDK's request signer: each HTTP request goes on with the header wsgsig, a SHA-256
 * of its URL and the SDK's session.
 */
package com.didi.security.wireless.adapter;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    public static final String HEADER = "wsgsig";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        // The signature is built from the request URL alone; the signed copy of the request is
        // passed on down the chain.
        return chain.proceed(request.newBuilder().addHeader(HEADER, sign(request.getUrl())).build());
    }

    static String sign(String url) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((url + "|" + SecurityWrapper.addlInit(null)).getBytes(StandardCharsets.UTF_8));
            // The result is the prefix dd03- followed by 64 lowercase hex digits, two per hash
            // byte.
            StringBuilder sb = new StringBuilder("dd03-");
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required MessageDigest algorithm on Java platforms, so this case does
            // not arise in practice.
            throw new IllegalStateException(e);
        }
    }
}
