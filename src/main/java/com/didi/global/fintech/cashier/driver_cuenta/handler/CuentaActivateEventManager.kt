/*
 * Holds one process-wide LiveData of activation results, which CuentaActivateSuccessHandler posts
 * into and observers read.
 */
package com.didi.global.fintech.cashier.driver_cuenta.handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.didi.payment.base.ui.event.Event

internal object CuentaActivateEventManager {

  private val _activateEvent = MutableLiveData<Event<Boolean>>()
  val activateEvent: LiveData<Event<Boolean>> = _activateEvent

  fun notifyActivateSuccess(isActivateSuccess: Boolean) {
    // postValue accepts calls from any thread and delivers on the main thread.
    _activateEvent.postValue(Event(isActivateSuccess))
  }
}
