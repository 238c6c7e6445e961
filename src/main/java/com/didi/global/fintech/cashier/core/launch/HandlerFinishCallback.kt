package com.didi.global.fintech.cashier.core.launch

/**
 * Calling onFinish hands control to the next LaunchHandler in the chain, or ends the chain.
 */
interface HandlerFinishCallback {
    fun onFinish()
}
