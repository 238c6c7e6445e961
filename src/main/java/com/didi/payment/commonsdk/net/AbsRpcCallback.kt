package com.didi.payment.commonsdk.net

import android.content.Context
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * Callback of a wallet request: a reply goes to onHandleSuccess, a failed request to
 * onHandleFailure, and onTaskFinish runs after either.
 */
abstract class AbsRpcCallback<T : WBaseResp>(protected val context: Context) : RpcService.Callback<T> {

    abstract fun onHandleSuccess(t: T)

    abstract fun onHandleFailure(e: IOException?)

    open fun onTaskFinish() {}

    override fun onSuccess(value: T) {
        try {
            onHandleSuccess(value)
        } finally {
            onTaskFinish()
        }
    }

    override fun onFailure(exception: IOException?) {
        try {
            onHandleFailure(exception)
        } finally {
            onTaskFinish()
        }
    }
}
