/*
 * Holds the display data for one wallet home banner as an immutable, Serializable value. Every
 * field is nullable and defaults to null, so any subset may be supplied. The title, subtitle and
 * button reuse TitleInfo, and the highlight reuses BubbleInfo.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.general_banner

import com.didi.payment.wallet_ui.bubble.BubbleInfo
import java.io.Serializable

data class GeneralBannerData(
    val newBanner: Boolean? = null,
    val bgColor: String? = null,
    val color: String? = null,
    val freezeStatus: String? = null,
    val hitNewDisplay: Boolean? = null,
    val iconUrl: String? = null,
    val backgroundUrl: String? = null,
    val style: String? = null,
    val logoUrl: String? = null,
    val logData: Map<String, Any>? = null,
    val link: String? = null,
    val icon: String? = null,
    val bgIcon: String? = null,
    val title: TitleInfo? = null,
    val subtitle: TitleInfo? = null,
    val button: TitleInfo? = null,
    val highlightInfo: BubbleInfo? = null,


    val bannerType: String? = null, // 60一拖二封面 70大图Banner
    val isNeedUpLoad: Boolean? = null
) : Serializable {
    companion object {
        /**
         * These codes are the bannerType values, so compare them as strings, because bannerType is
         * a String.
         */
        const val BANNER_TYPE_MIDDLE_PIC = "60"
        const val BANNER_TYPE_BIG_PIC = "70"

        const val TYPE_NEW_BANNER = "new_banner"
        const val TYPE_NEW_KYC = "new_kyc"
        const val TYPE_NEW_FREEZE = "new_freeze"
    }
}
