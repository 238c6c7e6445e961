/*
 * A link of the chain every request of an RpcClient passes: intercept may change the request
 * before it proceeds down the chain, and the response on its way back.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface RpcInterceptor<Req, Resp> {

    Resp intercept(RpcChain<Req, Resp> chain) throws IOException;

    interface RpcChain<Req, Resp> {

        Req getRequest();

        /**
         * Hands the request to the rest of the chain and returns its response.
         */
        Resp proceed(Req request) throws IOException;
    }
}
