package com.didi.global.fintech.cashier.core.vm

import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.ui.event.Event

/**
 * Process-wide holder of Pix action outcomes: a Pix step posts its action type and result status
 * (a CashierResult status) here, and the default sync presenter forwards each one to its callback.
 */
object PixActionManager {

    class PixActionResult(val type: String?, val result: Int)

    val payResult = MutableLiveData<Event<PixActionResult>>()
}
