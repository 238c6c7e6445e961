/*
 * Serializable counter data with a nullable count type and an identifier map.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import java.io.Serializable

class MessageCounter: Serializable, IData {
    var countType: Int? = null
    var identifierMap: Map<String, Any>? = null
}
