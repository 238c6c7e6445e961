package com.didi.global.fintech.cashier.core.launch

/**
 * Calling onFinish hands control to the next LaunchHandler in the chain, or ends the chain;
 * onExit ends the launch early (PayInfoLaunch's exit callback).
 */
interface HandlerFinishCallback {
    fun onFinish()

    fun onExit()
}
