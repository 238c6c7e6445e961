/*
 * Gives one shared dispatcher that sends work either to the Android main thread or to a single
 * background thread. The main thread is reached through a Handler bound to the main Looper. The
 * instance is created lazily, under a lock, on the first getInstance call. Main-thread posts can
 * be delayed, and they can be cancelled by passing the same Runnable. Background tasks run one at
 * a time, in the order they were submitted.
 */
package com.didichuxing.comp.telecom.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * thread dispatcher for run on BG(background Thread) or MT(main Thread)
 */
class CallThreadDispatcher {
    companion object {
        private val lazyInstance: Lazy<CallThreadDispatcher> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                CallThreadDispatcher()
            }

        private val sInstance: CallThreadDispatcher
            get() = lazyInstance.value

        @JvmStatic
        fun getInstance(): CallThreadDispatcher = sInstance

    }

    internal val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A single worker thread runs the background tasks, so a slow task holds back every task
     * queued after it.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor {
        Thread(it)
    }

    fun postDelayedRunnable(runnable: Runnable?, delayMillis: Long = 0L) {
        runnable?.apply { mainHandler.postDelayed(this, delayMillis) }
    }

    fun removeCallbacks(task: Runnable?) {
        // Removal matches the exact Runnable instance that was posted, so callers must keep that
        // reference in order to cancel it.
        task?.apply { mainHandler.removeCallbacks(task) }
    }

    /**
     * submit a single task to the background executor
     */
    fun runAsync(task: Runnable) {
        executor.submit(task)
    }

    fun runOnUiThread(action: Runnable) {
        // When the caller is already on the main thread, the action runs inline and finishes
        // before this method returns. Otherwise it is queued and runs later.
        if (Looper.getMainLooper() != Looper.myLooper())
            mainHandler.post(action)
        else
            action.run()
    }
}
