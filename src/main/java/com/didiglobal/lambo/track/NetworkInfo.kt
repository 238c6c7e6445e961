package com.didiglobal.lambo.track

/**
 * What one watched request gave: error number and message, path, HTTP code, trace id, the kind
 * of record and its extra attributes.
 */
data class NetworkInfo(
    val errNo: String?,
    val errMsg: String?,
    val path: String?,
    val httpCode: String?,
    val traceId: String?,
    val type: String?,
    val extraAttrs: Map<String, Any?>? = null
)
