/*
 * The customer app's log: one line per call to the Android log under the caller's tag, at the
 * level its name gives (info at info, debug at debug, warn at warn, e at error).
 */
package logging

import android.util.Log

object AppLogger {

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?) {
        Log.w(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable?) {
        Log.e(tag, msg ?: "", t)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
