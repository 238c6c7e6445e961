/*
 * Observes LiveData of Event and runs the callback only for content that is unhandled and
 * non-null.
 */
package com.didi.payment.base.ui.event

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
