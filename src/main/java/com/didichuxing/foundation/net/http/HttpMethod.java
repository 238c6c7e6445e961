/*
 * The HTTP request methods an RPC request can carry.
 */
package com.didichuxing.foundation.net.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
