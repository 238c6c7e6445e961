package com.didi.payment.wallet.global.wallet.view.view.home.v4.content

/** Helpers shared by the wallet home's cards. */
object CardUtilsV4 {

    /** The tracking parameters of a bubble shown on a home card. */
    fun getBubbleLogData(): Map<String, Any> = mapOf("page" to "wallet_home", "version" to "v4")
}
