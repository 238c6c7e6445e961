package com.didi.payment.base.net

import com.didi.payment.ut.log.FinLogUT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Runs a blocking wallet request of a coroutine started in [scope] on the IO threads, and hands
 * back its reply, or null when the request threw.
 */
object WalletNet {

    suspend fun <T> withContext(scope: CoroutineScope, block: suspend () -> T?): T? {
        return kotlinx.coroutines.withContext(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                FinLogUT.logError("WalletNet", "request failed: $e")
                null
            }
        }
    }
}
