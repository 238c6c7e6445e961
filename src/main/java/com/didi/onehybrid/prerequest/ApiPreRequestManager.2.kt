package com.didi.onehybrid.prerequest

import com.didiglobal.lambo.Lambo

const val TAG = "PreRequestManager"
const val REQUEST_CONFIG = "request_config"
const val VERSION = "1.0.0"

/**
 * 上报异常信息和trace
 */
fun logException(methodName: String, e: Exception) {
    Lambo.get("").trackError(
        "", mapOf(
            "" to "ApiPreRequestManager",
            "" to methodName,
            "exception" to e.toString(),
            "exceptionMsg" to (e.message ?: ""),
            "trace" to e.stackTrace
        )
    )
}

fun logExceptionWithDesc(methodName: String, desc: String, e: Exception) {
    Lambo.get("").trackError(
        "", desc, mapOf(
            "" to "ApiPreRequestManager",
            "" to methodName,
            "exception" to e.toString(),
            "exceptionMsg" to (e.message ?: ""),
            "trace" to e.stackTrace
        )
    )
}

fun trackNormal2(traceName: String) {
    Lambo.get("").trackNormal(traceName)
}

fun trackNormalWithParams(traceName: String, params: Map<String, Any?>, printLog: Boolean = true) {
    Lambo.get("").trackNormal(traceName, params)
}

fun trackWarning2(traceName: String) {
    Lambo.get("").trackWarning(traceName)
}

fun trackWarningWithParams(traceName: String, params: Map<String, Any?>) {
    Lambo.get("").trackWarning(traceName, params)
}
