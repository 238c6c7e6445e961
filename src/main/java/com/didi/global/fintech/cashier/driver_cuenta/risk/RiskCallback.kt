/*
 * Receives the risk check's verdict: pass with a link, blocked or failed with a message, or face
 * verification needed.
 */
package com.didi.global.fintech.cashier.driver_cuenta.risk

interface RiskCallback {
    fun onPassAndJump(link: String)
    fun onBlockedOrFailed(errmsg: String)
    fun onNeedFaceVerify()
}
