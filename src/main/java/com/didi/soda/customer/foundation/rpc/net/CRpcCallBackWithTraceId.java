/*
 * A soda API callback whose success also gets the request's trace id; sourceFrom and position say
 * which list and row the call was made for (prefetches read them back).
 */
package com.didi.soda.customer.foundation.rpc.net;

public abstract class CRpcCallBackWithTraceId<T> extends CustomerRpcCallback<T> {

    public String sourceFrom;
    public int position;
    private String mTraceId;

    public abstract void onRpcSuccess(T data, long serviceTime, String traceId);

    @Override
    public final void onRpcSuccess(T data, long serviceTime) {
        onRpcSuccess(data, serviceTime, mTraceId == null ? "" : mTraceId);
    }

    @Override
    public void onSuccess(RpcResult<T> result) {
        mTraceId = result == null ? null : result.getTraceId();
        super.onSuccess(result);
    }
}
