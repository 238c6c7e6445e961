/*
 * What a soda API answers: errno and errmsg (code 0 is success), the payload in data, the
 * server's time and the request's trace id.
 */
package com.didi.soda.customer.foundation.rpc.net;

import com.google.gson.annotations.SerializedName;

public class RpcResult<T> {

    @SerializedName("errno")
    public int code;
    @SerializedName("errmsg")
    public String message;
    @SerializedName("data")
    public T data;
    @SerializedName("time")
    public long serviceTime;
    @SerializedName("traceId")
    public String traceId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public String getTraceId() {
        return traceId;
    }
}
