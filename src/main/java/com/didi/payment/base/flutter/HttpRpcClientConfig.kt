/*
 * One hook that gets an HttpRpcClient.Builder so an implementer can change its settings.
 */
package com.didi.payment.base.flutter

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient

interface HttpRpcClientConfig {
    fun config(builder: HttpRpcClient.Builder)
}
