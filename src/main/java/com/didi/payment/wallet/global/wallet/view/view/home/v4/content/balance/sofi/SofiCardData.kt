/*
 * Home card data holding a text block and optional MarketingInfo. It extends BaseCardData typed by
 * BaseCardInfo of itself, so the wrapping card info stays typed.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.card.TextInfo
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.BaseCardData
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.BaseCardInfo
import java.io.Serializable

class SofiCardData(
        val content: TextInfo? = null,
        val marketingInfo: MarketingInfo? = null) : BaseCardData<BaseCardInfo<SofiCardData>>(), Serializable
