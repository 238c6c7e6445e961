package com.didi.payment.wallet.global.wallet.view.view.home.v4.content

import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.general_banner.GeneralBannerBinder
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.message.MessageSlipBinder
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.CardInfo
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.RegionInfo

/**
 * The card types of the wallet home: each server card type names the binder that shows it (its
 * view type is its place here). A card of a type not listed is not shown.
 */
object HomeItemTypeConfig {

    const val TYPE_GENERAL_BANNER = "generalBanner"
    const val TYPE_MESSAGE_SLIP = "messageSlipCard"

    private val binders: List<Pair<String, () -> HomeBinderV4<*>>> = listOf(
        TYPE_GENERAL_BANNER to { GeneralBannerBinder() },
        TYPE_MESSAGE_SLIP to { MessageSlipBinder() }
    )

    fun viewType(type: String?): Int = binders.indexOfFirst { it.first == type }

    fun createBinder(viewType: Int): HomeBinderV4<*> = binders[viewType].second()

    /** The cards of the regions in order, each knowing its region; the message slip only when it has messages. */
    fun cardsOf(regions: List<RegionInfo>?): List<CardInfo> = regions.orEmpty().flatMap { region ->
        region.info.orEmpty().filterNotNull().filter {
            viewType(it.type) >= 0 && (it.type != TYPE_MESSAGE_SLIP || MessageSlipBinder.needShow(region))
        }.onEach { it.regionInfo = region }
    }
}
