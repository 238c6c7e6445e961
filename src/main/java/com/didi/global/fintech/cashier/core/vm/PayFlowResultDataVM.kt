/*
 * Exposes the cashier payment result to observers of this ViewModel as LiveData wrapped in Event.
 */
package com.didi.global.fintech.cashier.core.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.payment.base.ui.event.Event

class PayFlowResultDataVM : ViewModel() {
    val resultLD = MutableLiveData<Event<CPayResult>>()
}
