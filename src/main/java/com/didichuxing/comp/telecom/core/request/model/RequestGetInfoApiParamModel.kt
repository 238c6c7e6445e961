/*
 * Bundles the inputs for the get-info request; every field is nullable, and host, platform and env
 * take fixed defaults when omitted.
 */
package com.didichuxing.comp.telecom.core.request.model

import android.content.Context

class RequestGetInfoApiParamModel(
    val context: Context?,
    val appType: Int?,
    val voipSessionId: String?,
    val appVersion: String?,
    val token: String?,
    val isoCountry: String?,
    val terminalId: String?,
    val host: String? = "https://voip-gateway.example",
    val platform: String? = "2",
    val env: String? = "product"
)
