/*
 * Holds one slider verification's outcome in a CompletableDeferred that completes at most once.
 * Callers suspend in awaitResult or take the deferred directly, and destroy tears down the running
 * slider.
 */
package com.didi.security.slidercaptcha

import kotlinx.coroutines.CompletableDeferred

/**
 * 一次滑块验证会话的句柄。
 */
class SliderCaptchaSession internal constructor() {
    internal var implRef: SliderCaptchaService.InternalSlider? = null
    private val resultDeferred = CompletableDeferred<VerificationResult>()

    /** 挂起等待终态结果。 */
    suspend fun awaitResult(): VerificationResult = resultDeferred.await()

    fun complete(result: VerificationResult) {
        // Later results are ignored, so the first terminal result wins.
        if (!resultDeferred.isCompleted) resultDeferred.complete(result)
    }

    fun destroy() {
        implRef?.destroy()
        implRef = null
        // If no result was set yet, waiters receive a failure with the message "destroyed".
        complete(VerificationResult(false, "destroyed", null, null, null))
    }

    fun resultFuture(): CompletableDeferred<VerificationResult> = resultDeferred
}
