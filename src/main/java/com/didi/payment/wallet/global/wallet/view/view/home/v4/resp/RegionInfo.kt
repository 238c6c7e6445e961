package com.didi.payment.wallet.global.wallet.view.view.home.v4.resp

import java.io.Serializable

/**
 * A region of the wallet home (top banners, messages, ...): its cards in the order shown.
 */
class RegionInfo(
    val type: String? = null,
    val info: List<CardInfo?>? = null
) : Serializable
