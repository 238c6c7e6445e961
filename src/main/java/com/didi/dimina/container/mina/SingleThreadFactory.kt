package com.didi.dimina.container.mina

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class SingleThreadFactory : ThreadFactory {
    @JvmField
    val threadCount = AtomicInteger(0)

    override fun newThread(r: Runnable?): Thread {
        // The name embeds the counter's current value, which this method never changes.
        val threadName = "[Thread-Saga]-$threadCount"
        return Thread(r, threadName)
    }
}
