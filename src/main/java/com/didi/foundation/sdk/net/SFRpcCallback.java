/*
 * Adapts the RPC service's callback to two abstract hooks: I/O failures and non-zero result codes
 * both go to onRpcFailure as SFRpcException, while code 0 delivers the data and service time to
 * onRpcSuccess.
 */
package com.didi.foundation.sdk.net;

import com.didi.soda.customer.foundation.rpc.net.RpcResult;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class SFRpcCallback<T> implements RpcService.Callback<RpcResult<T>> {

    public abstract void onRpcFailure( SFRpcException exception);

    public abstract void  onRpcSuccess (T data, long serviceTime);

    @Override
    public void onFailure(IOException e) {
        onRpcFailure(new SFRpcException(e));
    }

    @Override
    public  void onSuccess(RpcResult<T> result) {
        if(result.getCode() == 0) {
            try {
                onRpcSuccess(result.getData(), result.getServiceTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onRpcFailure(new SFRpcException(result));
        }
    }
}
