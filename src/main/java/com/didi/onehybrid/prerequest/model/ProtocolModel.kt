package com.didi.onehybrid.prerequest.model

/**
 * The pre-request protocol an Apollo toggle carries: its version and, per page-URL regex, the
 * requests to fire early.
 */
data class ProtocolModel(
    val sdkVersion: String,
    val pages: Map<String, List<RequestModel>>
)
