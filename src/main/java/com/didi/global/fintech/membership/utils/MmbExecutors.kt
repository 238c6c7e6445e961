/*
 * Holds one main-thread Handler and one single-thread scheduled executor. Each is built lazily on
 * first access and reused afterwards. Helpers post work to the main thread, run it there, or
 * schedule a one-shot background task.
 */
package com.didi.global.fintech.membership.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object MmbExecutors {

    private val mainHandlerLazy = lazy { createMainHandler() }
    private val schedulerLazy = lazy { createScheduledExecutor() }

    private fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

    private fun createScheduledExecutor(): ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    @JvmStatic
    fun postToMain(delayMillis: Long = 0L, runnable: Runnable) {
        getMainHandler().postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun runOnMain(runnable: Runnable) {
        // On the main thread the runnable runs at once and synchronously. From any other thread it
        // is queued instead.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            getMainHandler().post(runnable)
        }
    }

    @JvmStatic
    fun scheduleOnce(delay: Long, unit: TimeUnit = TimeUnit.MILLISECONDS, command: Runnable?) {
        // A null command is dropped without error.
        if (command == null) return
        // The executor has a single thread, so scheduled commands never run concurrently.
        getScheduledExecutor().schedule(command, delay, unit)
    }

    fun getMainHandler(): Handler = mainHandlerLazy.value

    fun getScheduledExecutor(): ScheduledExecutorService = schedulerLazy.value
}
