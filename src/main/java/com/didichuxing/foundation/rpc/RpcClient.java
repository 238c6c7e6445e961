/*
 * Makes the Rpc that sends a request.
 */
package com.didichuxing.foundation.rpc;

public interface RpcClient<Req, Resp> {

    Rpc<Req, Resp> newRpc(Req request);
}
