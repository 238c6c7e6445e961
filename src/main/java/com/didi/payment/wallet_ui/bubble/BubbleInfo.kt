package com.didi.payment.wallet_ui.bubble

import java.io.Serializable

/**
 * A highlight (bubble) that the server attaches to a wallet entry: its text, whether the user is
 * hit by it, and the marketing ids reported back when it is shown.
 */
class BubbleInfo : Serializable {
    var text: String? = null
    var hitHighlight: Boolean? = null
    var extraParams: ExtraParams? = null

    class ExtraParams : Serializable {
        var resourceId: String? = null
        var planId: String? = null
        var activityId: String? = null
        var otherKey: String? = null
    }
}
