/*
 * A serializable wrapper that holds the nullable list of message labels.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import java.io.Serializable

class MessageSlipSection: Serializable {
    var labels: List<MessageLabelEntry>? = null
}
