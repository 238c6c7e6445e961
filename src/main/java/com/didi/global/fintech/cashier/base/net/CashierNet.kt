package com.didi.global.fintech.cashier.base.net

import androidx.annotation.RestrictTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 网络请求标准
 * 1. Loading UI 根据异步执行情况自己处理
 * 2. 使用统一的 异步状态（成功与失败）响应回调
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CashierNet {

    /**
     * Runs [block] on the IO dispatcher; an exception is passed to [onFailure] and yields null.
     */
    fun <T> async(scope: CoroutineScope?, block: suspend () -> T, onFailure: ((Exception) -> Unit)? = null): Deferred<T?>? {
        // A null scope runs nothing and returns null. Block exceptions, cancellation included,
        // reach onFailure instead of the caller.
        return scope?.async(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                onFailure?.invoke(e)
                null
            }
        }
    }

    suspend fun <T> withContext(scope: CoroutineScope?, block: suspend () -> T, onFailure: ((Exception) -> Unit)? = null): T? {

        val defer = async(scope, block, onFailure)

        // This calls the extension await, so await failures also go to onFailure.
        return defer?.await(onFailure)
    }
}
