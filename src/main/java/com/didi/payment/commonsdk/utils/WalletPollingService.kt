/*
 * Polls a caller-supplied request inside one coroutine launched in the given scope, until the
 * response has errno 0 or the attempts run out. Starting again cancels the running poll, and
 * cancel stops it. onComplete gets the successful response; onFailure gets the last failed one, or
 * null when an exception ended polling.
 */
package com.didi.payment.commonsdk.utils

import com.didi.payment.base.net.WalletNet
import com.didi.payment.commonsdk.net.WBaseResp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WalletPollingService(private val scope: CoroutineScope) {
    private val pollIntervalMillis: Long = 2000
    private var maxAttempts = 5
    private var job: Job? = null

    fun configure(maxAttempts: Int = 5) {
        this.maxAttempts = maxAttempts
    }

    fun startPolling(
        pollBlock: suspend (Int) -> WBaseResp?,
        onComplete: (WBaseResp?) -> Unit,
        onFailure: (WBaseResp?) -> Unit
    ) {
        job?.cancel()
        job = scope.launch {
            // Any exception ends polling as a failure without data
            try {
                // Attempts are numbered from 1. With the default of 5 and a request that keeps
                // failing, five calls run with four 2-second waits between them and no wait after
                // the last.
                for (i in 1..maxAttempts) {
                    val resp = WalletNet.withContext(scope) {
                        pollBlock(i)
                    }
                    val result = if (resp != null && resp.errno == 0) {
                        PollResult.Success(resp)
                    } else {
                        PollResult.Failure(resp)
                    }
                    when (result) {
                        is PollResult.Success -> {
                            onComplete(resp)
                            return@launch
                        }
                        is PollResult.Failure -> {
                            if (i >= maxAttempts) {
                                onFailure(resp)
                                return@launch
                            }
                        }
                    }
                    delay(pollIntervalMillis)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling, including by a new startPolling, does not report a
                // failure.
                throw e
            } catch (e: Exception) {
                onFailure(null)
                return@launch
            }
            // Reached only when maxAttempts is below 1, because the loop then never runs.
            onFailure(null)
        }
    }

    fun cancel() {
        job?.cancel()
    }

    sealed class PollResult {
        data class Success(val data: WBaseResp?) : PollResult()
        data class Failure(val data: WBaseResp?) : PollResult()
    }
}
