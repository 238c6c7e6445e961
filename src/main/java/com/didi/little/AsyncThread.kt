/*
 * A process-wide singleton that runs tasks one at a time on a single worker thread. Delayed tasks
 * are timed on the main looper and then queued to that same worker.
 */
package com.didi.little

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AsyncThread {
    private val threadFactory: ThreadFactory = object : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r)
        }
    }

    @Suppress("JoinDeclarationAndAssignment")
    private val executor: ThreadPoolExecutor

    /**
     * Bound to the main looper, so any delay runs on the main thread's message queue.
     */
    internal class InternalHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only used for postDelayed; messages are ignored
        }

    }

    private var handler = InternalHandler()

    companion object {
        private const val keepAliveSeconds = 3

        /**
         * 获取 Instance 的值。
         *
         * @return Instance 值。
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AsyncThread() }
    }


    init {
        // There is one thread and a queue of 10000 tasks. When the queue is full,
        // DiscardOldestPolicy silently drops the oldest queued task to admit the new one.
        executor = ThreadPoolExecutor(1, 1, keepAliveSeconds.toLong(), TimeUnit.SECONDS, ArrayBlockingQueue<Runnable>(10000), threadFactory, ThreadPoolExecutor.DiscardOldestPolicy())
    }

    fun executeTask(task: Runnable) {
        executor.execute(task)
    }

    fun execute(task: Runnable) {
        executeTask(task)
    }

    /**
     * The timeout counts until the task is queued, not until it runs. A backlog on the worker
     * delays it further.
     */
    fun executeDelay(task: Runnable, timeout: Long) {
        handler.postDelayed({ executeTask(task) }, timeout)
    }
}
