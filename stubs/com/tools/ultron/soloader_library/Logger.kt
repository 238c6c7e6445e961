/*
 * Stands in for the Ultron so-loader library's logger (com.tools.ultron.soloader_library, not
 * served by a registry): one process-wide logger, set by the loader's initializer, with levels as
 * android.util.Log's; LogcatLogger writes the messages at or above its level to logcat.
 */
package com.tools.ultron.soloader_library

import android.util.Log

abstract class Logger(val loggingLevel: Int) {

    abstract fun verbose(tag: String, msg: String, vararg throwables: Throwable?)

    abstract fun debug(tag: String, msg: String, vararg throwables: Throwable?)

    abstract fun info(tag: String, msg: String, vararg throwables: Throwable?)

    abstract fun warning(tag: String, msg: String, vararg throwables: Throwable?)

    abstract fun error(tag: String, msg: String, vararg throwables: Throwable?)

    class LogcatLogger(level: Int) : Logger(level) {
        private fun log(priority: Int, tag: String, msg: String, throwables: Array<out Throwable?>) {
            if (priority >= loggingLevel) {
                val error = throwables.firstOrNull()
                Log.println(priority, tag, if (error == null) msg else msg + "\n" + Log.getStackTraceString(error))
            }
        }

        override fun verbose(tag: String, msg: String, vararg throwables: Throwable?) = log(Log.VERBOSE, tag, msg, throwables)

        override fun debug(tag: String, msg: String, vararg throwables: Throwable?) = log(Log.DEBUG, tag, msg, throwables)

        override fun info(tag: String, msg: String, vararg throwables: Throwable?) = log(Log.INFO, tag, msg, throwables)

        override fun warning(tag: String, msg: String, vararg throwables: Throwable?) = log(Log.WARN, tag, msg, throwables)

        override fun error(tag: String, msg: String, vararg throwables: Throwable?) = log(Log.ERROR, tag, msg, throwables)
    }

    companion object {
        private const val MAX_TAG_LENGTH = 23
        private const val PREFIX = "Ultron-"

        @Volatile
        private var logger: Logger = LogcatLogger(Log.DEBUG)

        /** The tag with the library's prefix, cut to logcat's tag length. */
        @JvmStatic
        fun tagWithPrefix(tag: String): String = (PREFIX + tag).take(MAX_TAG_LENGTH)

        @JvmStatic
        fun get(): Logger = logger

        @JvmStatic
        fun setLogger(logger: Logger) {
            this.logger = logger
        }
    }
}
