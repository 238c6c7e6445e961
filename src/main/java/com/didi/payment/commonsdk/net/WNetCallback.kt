package com.didi.payment.commonsdk.net

import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * Callback of a wallet request in steps: [onStart] before it is sent, then [onSuccess] with the
 * reply or [onFailure], and [onComplete] after either. The net model calls [onStart] and sends
 * the request with [rpcCallback].
 */
abstract class WNetCallback<T : WBaseResp> {

    open fun onStart() {}

    open fun onSuccess(response: T) {}

    open fun onFailure(e: IOException) {}

    open fun onComplete() {}

    /** The request's callback: hands the reply (an empty failed one when none came) or the failure on. */
    fun rpcCallback(empty: () -> T): RpcService.Callback<T> = object : RpcService.Callback<T> {
        override fun onSuccess(value: T?) {
            try {
                this@WNetCallback.onSuccess(value ?: empty().apply { onRequestFail() })
            } finally {
                onComplete()
            }
        }

        override fun onFailure(exception: IOException?) {
            try {
                this@WNetCallback.onFailure(exception ?: IOException("request failed"))
            } finally {
                onComplete()
            }
        }
    }
}
