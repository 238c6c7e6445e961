/*
 * A request an Rpc sends: what every kind of request tells, its target URL.
 */
package com.didichuxing.foundation.rpc;

public interface RpcRequest {

    String getUrl();
}
