/*
 * Base for monitors that hold listeners and collapse bursts of events through debounce, on one
 * background scheduler thread per instance.
 */
package com.didiglobal.pay.monitor.monitor

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

abstract class BaseMonitor {

    var future: ScheduledFuture<*>? = null

    val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    /**
     * Each call of the returned function cancels the pending run and schedules a new one, so with
     * 1000 ms, calls at 0 and 400 ms run action once, at 1400 ms.
     */
    fun debounce(delayMillis: Long, action: () -> Unit): () -> Unit {
        return {
            future?.cancel(true)
            future = scheduler.schedule({ action() }, delayMillis, TimeUnit.MILLISECONDS)
        }
    }

    internal val listeners = mutableListOf<MonitorListener>()

    internal fun register(listener: MonitorListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    internal fun unregister(listener: MonitorListener) {
        if (!listeners.contains(listener)) return
        listeners.remove(listener)
    }
}
