/*
 * Carries one call's report fields; both attribute maps are mutable, and businessAttrsMap defaults
 * to a new empty map.
 */
package com.didiglobal.teemo.model

data class WatchData(
    var httpCode: Int,
    var lamboInfo: LamboInfo?,
    var bffPath: String?,
    var traceID: String?,
    var errNo: String?,
    var errMsg: String?,
    var response: String?,
    var extraAttrsMap: MutableMap<String, Any?>,
    var businessAttrsMap: MutableMap<String, Any?> = mutableMapOf(),
)
