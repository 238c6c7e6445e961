/*
 * Logs a caught exception under the caller's tag, with its stack, without reporting it.
 */
package com.didi.soda.customer.foundation.log.util

import android.util.Log
import logging.AppLogger

object LogErrorHelper {

    @JvmStatic
    fun logException(tag: Any?, e: Throwable?) {
        AppLogger.e(tag?.toString(), Log.getStackTraceString(e))
    }
}
