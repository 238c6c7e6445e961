package com.didi.global.fintech.cashier.base.vm

import androidx.lifecycle.Observer
import com.didi.payment.base.ui.event.Event

class EventObserver<T : Any>(
    private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event<T>> {

    override fun onChanged(event: Event<T>) {
        // An event already handled (getContentIfNotHandled answers null) never reaches the callback.
        event.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
