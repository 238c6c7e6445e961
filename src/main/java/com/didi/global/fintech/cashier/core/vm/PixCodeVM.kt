/*
 * Exposes screen events two ways: as one-shot Event wrappers in LiveData, and as SharedFlow
 * versions of the close and pay-result signals. The flows keep no replay, so only collectors
 * active at the moment of emission receive a value. Late observers get nothing.
 */
package com.didi.global.fintech.cashier.core.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.payment.base.ui.event.Event

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class PixCodeVM: ViewModel() {

    val curPixStatus = MutableLiveData<Event<Int>>()

    val payResult = MutableLiveData<Event<CPayResult>>()

    val closeEvent = MutableLiveData<Event<Unit>>()

    val innerCloseEvent = MutableLiveData<Event<CPayResult>>()

    private val _closeEventV2 = MutableSharedFlow<Unit>(replay = 0)
    val closeEventV2: SharedFlow<Unit> = _closeEventV2.asSharedFlow()

    private val _payResultV2 = MutableSharedFlow<CPayResult>()
    val payResultV2: SharedFlow<CPayResult> = _payResultV2.asSharedFlow()

    fun emitCloseEvent() {
        // Launching in viewModelScope lets non-suspending callers emit; the launched job is
        // cancelled once the ViewModel is cleared.
        viewModelScope.launch {
            // With no buffer, emit waits for each current subscriber and drops the value if none
            // exist.
            _closeEventV2.emit(Unit)
        }
    }

    fun emitPayResult(payResult: CPayResult) {
        viewModelScope.launch {
            _payResultV2.emit(payResult)
        }
    }
}
