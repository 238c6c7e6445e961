/*
 * Publishes sign results to observers through LiveData, each wrapped in a new Event.
 */
package com.didi.global.fintech.cashier.base.sign

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.didi.payment.base.ui.event.Event

class SignResultVM : ViewModel() {

    /**
     * 免密处理结果
     */
    val signResult = MutableLiveData<Event<SignResultData>>()

    fun updateResult(result: SignResultData) {
        // setValue must be called on the main thread.
        signResult.value = Event(result)
    }

}
