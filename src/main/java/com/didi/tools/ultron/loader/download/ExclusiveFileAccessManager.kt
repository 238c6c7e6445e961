/*
 * Runs a block while holding an exclusive lock on a file's lock file (<file>.lock), so that one
 * process at a time downloads it; a lock held elsewhere is tried again every retryIntervalMillis
 * until timeoutMillis have passed, then the access fails.
 */
package com.didi.tools.ultron.loader.download

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

internal class ExclusiveFileAccessManager(private val timeoutMillis: Int, private val retryIntervalMillis: Int) {

    fun <T> access(file: File, block: () -> T): T {
        file.parentFile?.mkdirs()
        RandomAccessFile(File(file.path + ".lock"), "rw").use { lockFile ->
            val deadline = System.currentTimeMillis() + timeoutMillis
            var lock: FileLock? = null
            while (lock == null) {
                lock = try {
                    lockFile.channel.tryLock()
                } catch (held: OverlappingFileLockException) {
                    null
                }
                if (lock == null) {
                    if (System.currentTimeMillis() >= deadline) {
                        throw IOException("Timed out waiting for the lock of $file")
                    }
                    Thread.sleep(retryIntervalMillis.toLong())
                }
            }
            try {
                return block()
            } finally {
                lock.release()
            }
        }
    }
}
