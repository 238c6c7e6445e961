/*
 * Creates plain threads named "[Thread-Saga]-N", where N comes from an atomic counter that starts
 * at 0, so concurrent calls still get distinct numbers.
 */
package com.didi.dimina.container.mina

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class SingleThreadFactory : ThreadFactory {
    @JvmField
    val threadCount = AtomicInteger(0)

    override fun newThread(r: Runnable?): Thread {
        val threadName = "[Thread-Saga]-${threadCount.getAndIncrement()}"
        return Thread(r, threadName)
    }
}
