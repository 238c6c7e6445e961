package com.didiglobal.lambo.track

import com.didiglobal.lambo.LamboSDK

/**
 * A trace of watched requests: each one a "network" span named by its path, carrying the
 * business attributes, the request's outcome and its extra attributes.
 */
class NetworkTrack(val traceName: String) {

    fun track(path: String?, businessAttrs: Map<String, Any?>?, info: NetworkInfo) {
        val attrs = LinkedHashMap<String, Any?>()
        businessAttrs?.let { attrs.putAll(it) }
        info.extraAttrs?.let { attrs.putAll(it) }
        attrs["errno"] = info.errNo
        attrs["errmsg"] = info.errMsg
        attrs["http_code"] = info.httpCode
        attrs["trace_id"] = info.traceId
        attrs["type"] = info.type
        LamboSDK.record(traceName, "network", path ?: info.path ?: "", null, attrs)
    }
}
