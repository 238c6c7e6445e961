/*
 * The soda callback for an API call: a result with code 0 goes to onRpcSuccess with its data and
 * the server's time (which also sets RpcTime); any other code, and any IO failure, goes to
 * onRpcFailure as an SFRpcException.
 */
package com.didi.soda.customer.foundation.rpc.net;

import com.didi.soda.customer.foundation.rpc.RpcTime;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class CustomerRpcCallback<T> implements RpcService.Callback<RpcResult<T>> {

    public abstract void onRpcSuccess(T data, long serviceTime);

    public void onRpcFailure(SFRpcException exception) {
    }

    @Override
    public void onSuccess(RpcResult<T> result) {
        if (result == null) {
            onRpcFailure(new SFRpcException(-1, "empty response"));
        } else if (result.getCode() == 0) {
            RpcTime.update(result.getServiceTime());
            onRpcSuccess(result.getData(), result.getServiceTime());
        } else {
            onRpcFailure(new SFRpcException(result));
        }
    }

    @Override
    public void onFailure(IOException exception) {
        onRpcFailure(exception instanceof SFRpcException ? (SFRpcException) exception : new SFRpcException(exception));
    }
}
