/*
 * Receives Soda cashier payment outcomes as a SodaPayResult through one callback.
 */
package com.didi.global.fintech.cashier.user.listener

import com.didi.global.fintech.cashier.user.facade.SodaPayResult

/**Soda收银台事件回调*/
/**soda收银台支付结果通知*/
interface SodaCashierListener {
    fun onPayResult(result: SodaPayResult)
}
