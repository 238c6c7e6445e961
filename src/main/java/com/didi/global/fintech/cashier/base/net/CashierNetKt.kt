/*
 * Adds two ways to wait on a Deferred: one launches on the Main dispatcher of the given scope and
 * reports the result through callbacks, the other suspends and returns null on failure.
 */
@file:JvmName("CashierNetKt")

package com.didi.global.fintech.cashier.base.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun <T> Deferred<T>.await(
    scope: CoroutineScope?,
    onSuccess: (T) -> Unit,
    onFailure: (Exception) -> Unit,
    onComplete: (() -> Unit)? = null
) {
    // With a null scope nothing is launched, so no callback ever runs.
    scope?.launch(Dispatchers.Main) {
        try {
            val rlt = await()
            onSuccess(rlt)
        } catch (e: Exception) {
            onFailure(e)
        } finally {
            onComplete?.invoke()
        }
    }
}

suspend fun <T> Deferred<T>.await(onFailure: ((Exception) -> Unit)? = null, onComplete: (() -> Unit)? = null): T? {
    val rlt = try {
        await()
    } catch (e: Exception) {
        onFailure?.invoke(e)
        // The finally block still runs onComplete before this null is returned.
        return null
    } finally {
        onComplete?.invoke()
    }

    return rlt
}
