/*
 * Reports a caught exception with its kind (expected or not): the stack goes to the log under
 * the kind's name.
 */
package reporting

import com.didi.soda.customer.foundation.crash.ExceptionKind
import logging.AppLogger

object ExceptionReporter {

    private const val TAG = "ExceptionReporter"

    @JvmStatic
    @JvmOverloads
    fun report(t: Throwable?, kind: ExceptionKind = ExceptionKind.UNEXPECTED) {
        if (t == null) {
            return
        }
        AppLogger.e(TAG, kind.name + ": " + android.util.Log.getStackTraceString(t))
    }
}
