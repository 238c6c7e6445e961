/*
 * Carries a session id and an integer error code, with named codes where SUCCESS is 0.
 */
package com.didiglobal.pay.monitor

import java.io.Serializable

data class PSMonitorResult(var sessionId: String? = null, var errorCode: Int? = null) : Serializable {
  companion object {
    const val SUCCESS = 0
    const val DOUBLE_CLICK = 10001
    const val EMPTY_SESSION = 10002
    const val NOT_FIND = 10003
  }
}
