/*
 * Function interface that hands an HttpRpcClient.Builder to a lambda for configuration.
 */
package com.didi.global.fintech.service.http

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient

fun interface HttpRpcClientConfig {
    fun config(builder: HttpRpcClient.Builder)
}
