/*
 * What RpcService.CallbackV2 gets on success: the deserialized content of a response together
 * with the request that was sent for it.
 */
package com.didichuxing.foundation.rpc;

public class RpcResponseProxy<T> {

    private final RpcRequest mRequest;
    private final T mContent;

    public RpcResponseProxy(RpcRequest request, T content) {
        mRequest = request;
        mContent = content;
    }

    public RpcRequest getRequest() {
        return mRequest;
    }

    public T getContent() {
        return mContent;
    }
}
