/*
 * Serializable data for one message label, with its ids, rich text, icons, link and display rule.
 * Every field is nullable, and identifierMap and logData are untyped maps.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.didi.global.fintech.cashier.model.net.response.CashierRichInfo
import java.io.Serializable

class MessageLabelEntry: Serializable, IData {
    var bizOwner: String? = null
    var bizId: String? = null
    var messageId: String? = null
    var text: CashierRichInfo? = null
    var prefixIconUrl: String? = null
    var suffixIconUrl: String? = null
    var linkUrl: String? = null
    var displayRuleContent: String? = null
    var identifierMap: Map<String, Any>? = null

    var logData: Map<String,Any>? = null
}
