/*
 * A soda API answer with what the client knows of the call: the url it went to and whether it
 * came from a prefetch instead of a request made for the caller.
 */
package com.didi.soda.customer.foundation.rpc.net;

public class CRpcResult<T> extends RpcResult<T> {

    public transient String url;
    public transient boolean isPreload;

    public String getUrl() {
        return url;
    }
}
