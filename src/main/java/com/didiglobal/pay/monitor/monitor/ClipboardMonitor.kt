/*
 * Turns clipboard changes into debounced capture notifications. init hooks the system
 * ClipboardManager once, and each change restarts a one-second timer. When the timer fires, every
 * listener gets onCaptured with the current time, on the scheduler thread.
 */
package com.didiglobal.pay.monitor.monitor

import android.content.ClipboardManager
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

internal object ClipboardMonitor: BaseMonitor() {
    val TAG = ScreenshotMonitor::class.java.simpleName

    private val initialized = AtomicBoolean(false)

        private fun notifyListeners() {
            listeners.forEach { it.onCaptured(System.currentTimeMillis()) }
        }

    val debouncedCapture = debounce(1000) {
        notifyListeners()
    }

    private fun triggerDebouncedCapture() {
        debouncedCapture.invoke()
    }

    fun init(context: Context) {
        // compareAndSet lets only the first init call register, so repeated calls add no second
        // clipboard listener.
        if (!initialized.compareAndSet(false, true)) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.addPrimaryClipChangedListener {
            triggerDebouncedCapture()
        }
    }
}
