/*
 * Serializable data for a home entry. Every field is nullable and defaults to null, and the
 * promotion text and bubble use the CashierRichInfo and BubbleInfo types.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.didi.global.fintech.cashier.model.net.response.CashierRichInfo
import com.didi.payment.wallet_ui.bubble.BubbleInfo
import java.io.Serializable

class Entry: Serializable, IData {
    var type: String? = null
    var name: String? = null
    var iconUrl: String? = null
    var linkUrl: String? = null
    var promotionText: CashierRichInfo? = null
    var promotionActivityId: String? = null
    var bubbleInfo: BubbleInfo? = null
    var productLine: String? = null
}
