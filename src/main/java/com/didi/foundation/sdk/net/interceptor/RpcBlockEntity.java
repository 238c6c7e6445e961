/*
 * The body of the synthetic answer to a blocked call: the app's {"errno", "errmsg"} JSON.
 */
package com.didi.foundation.sdk.net.interceptor;

public class RpcBlockEntity {
    public int errno;
    public String errmsg;
}
