/*
 * Holds helpers for closing, stream hashing, seconds-to-milliseconds conversion and reporting
 * native library download and load events. Each report function does nothing when the reporter is
 * null. Otherwise it launches a coroutine on GlobalScope so the caller never waits, and sends a
 * string map under SoLoader.eventKey holding an event name and the library name.
 */
package com.didi.tools.ultron.loader.util

import com.didi.tools.ultron.loader.Reporter
import com.didi.tools.ultron.loader.SoLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.jpountz.xxhash.StreamingXXHash64
import net.jpountz.xxhash.XXHashFactory
import java.io.Closeable
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * Any Exception from close is swallowed, and a null receiver is skipped.
 */
fun closeQuietly(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (e: Exception) {
    }
}

/**
 * Hashes the whole stream with streaming 64-bit XXHash seeded with 0 and returns the value as a
 * signed decimal string; use closes the stream afterwards.
 */
fun getFileHashByXxHash(stream: InputStream) = stream.use { inputStream ->
    val streamingHash: StreamingXXHash64 =
        XXHashFactory.safeInstance().newStreamingHash64(0)
    val buf = ByteArray(8192)
    var read: Int
    do {
        read = inputStream.read(buf)
        if (read != -1) {
            streamingHash.update(buf, 0, read)
        }
    } while (read != -1)
    inputStream.close()
    return@use streamingHash.value.toString()
}

/**
 * Treats the receiver as seconds, so 3L.s is 3000.
 */
val Long.s
    get() = TimeUnit.SECONDS.toMillis(this)

/**
 * The millisecond value is narrowed with toInt, so results above Int.MAX_VALUE wrap.
 */
val Int.s
    get() = TimeUnit.SECONDS.toMillis(this.toLong()).toInt()


fun reportDownloadSoInfo(
    reporter: Reporter?, libraryName: String, costTime: Long,
    downloadStatus: String, retryCount: Int, throwable: Throwable?
) {
    reporter?.let { rpt ->
        GlobalScope.launch {
            val reportMap = mutableMapOf(
                "event" to "download",
                "lib" to libraryName,
                "cost_time" to "${costTime}ms",
                "download_status" to downloadStatus,
                "retry_count" to retryCount.toString()
            )
            // The info entry is added only when a throwable is given, and uses its message, or its
            // toString when the message is null.
            throwable?.let {
                reportMap["info"] = it.message ?: it.toString()
            }
            rpt.report(
                SoLoader.eventKey,
                reportMap
            )
        }
    }
}

fun Reporter?.reportLoadFailure(
    libraryName: String,
    throwable: Throwable,
    processTime: Long
) {
    this?.let { rpt ->
        GlobalScope.launch {
            rpt.report(
                SoLoader.eventKey, mapOf(
                    "event" to "failure",
                    "lib" to libraryName,
                    "start" to processTime.toString(),
                    "info" to (throwable.message ?: throwable.toString())
                )
            )
        }
    }
}

fun Reporter?.reportLoadStart(libraryName: String, processTime: Long) {
    this?.let { rpt ->
        GlobalScope.launch {
            rpt.report(
                SoLoader.eventKey, mapOf(
                    "event" to "start",
                    "lib" to libraryName,
                    "start" to processTime.toString()
                )
            )
        }
    }
}

fun Reporter?.reportLoadSuccess(
    libraryName: String,
    processTime: Long,
    startTime: Long
) {
    this?.let { rpt ->
        GlobalScope.launch {
            // The elapsed time is taken when the coroutine runs, so it can include scheduling
            // delay after the call.
            rpt.report(
                SoLoader.eventKey, mapOf(
                    "event" to "success",
                    "lib" to libraryName,
                    "start" to processTime.toString(),
                    "time" to (System.currentTimeMillis() - startTime).toString()
                )
            )
        }
    }
}

/**
 * Unlike use, close runs only after block returns normally; if block throws, the receiver stays
 * open.
 */
fun <T : Closeable, R> T.runAutoClose(block: (T) -> R): R {
    return block.invoke(this).also {
        this.close()
    }
}
