/*
 * Enumerates the expose, close and click actions, each paired with its type string.
 */
package com.didi.payment.marketing.request

enum class EventAction(val type: String) {
    Expose("sw"),
    Close("close"),

    Click("");
}
