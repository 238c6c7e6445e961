/*
 * Carries a refer string, which the init block copies into a nullable var.
 */
package com.didi.payment.kycservice.common

class PageRefreshEvent(refer: String) {
    var refer: String? = null

    init {
        this.refer = refer
    }
}
