package com.didi.global.fintech.cashier.base.vm

import androidx.lifecycle.Observer

class EventObserver<T : Any>(
    private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event<T>> {

    override fun onChanged(event: Event<T>?) {
        // Null events, and null from getContentIfNotHandled, never reach the callback.
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
