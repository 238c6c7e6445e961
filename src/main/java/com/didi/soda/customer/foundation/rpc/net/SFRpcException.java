/*
 * Wraps an RPC failure in an IOException that carries a numeric code, the server's RpcResult when
 * there is one, and its trace id. It can be built from a result, from a code and message pair, or
 * from a cause. getMessage passes the raw message through ExceptionFormator, while getRawMessage
 * returns it unchanged.
 */
package com.didi.soda.customer.foundation.rpc.net;

import android.annotation.SuppressLint;

import java.io.IOException;


public class SFRpcException extends IOException {

    private static final long serialVersionUID = 9209934764663322766L;

    /**
     * Stays -1 when the exception is built from a Throwable, because only the code and message
     * constructors set it.
     */
    private int mCode = -1;

    // 错误码对应的RpcResult，不可序列化,no-serializable-class
    @SuppressLint("Serializable")
    private RpcResult mResult;
    private String mTraceId;

    public SFRpcException(RpcResult result) {
        this(result.getCode(), result.getMessage());
        this.mResult = result;
        this.mTraceId = result.getTraceId();
    }

    public SFRpcException(int errno, String errmsg) {
        super(errmsg);
        mCode = errno;
    }

    public SFRpcException(Throwable t) {
        super(t);
    }

    public int getCode() {
        return mCode;
    }

    public String getRawMessage() {
       return super.getMessage();
    }

    public RpcResult getResult() {
        return mResult;
    }

    public String getTraceId() {
        return mTraceId;
    }

    @Override
    public String getMessage() {
        return ExceptionFormator.format(getRawMessage());
    }
}
