package com.didi.payment.wallet.global.wallet.entity

/**
 * The wallet side bar's page: its payment-method section with one item per channel.
 */
class WalletPageInfo {
    var payMethodSection: PayMethodSection? = null

    class PayMethodSection {
        var payMethodItems: List<PayMethodItem>? = null
    }

    class PayMethodItem {
        var channelId: Int? = null
        var title: String? = null
        var desc: String? = null
    }
}
