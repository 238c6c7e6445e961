/*
 * Sends the wallet home's card events through FinOmegaSDK.trackEventV2: two for the KYC banner and
 * two for the message bar. Null log data is sent as an empty map.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.general_banner.GeneralBannerData

/** Tracking of the wallet home's cards. */
object HomeV4TracerManager {

    fun trackNewKycSW(data: GeneralBannerData?) = FinOmegaSDK.trackEventV2("fin_wallet_kyc_banner_sw", kycParams(data))

    fun trackNewKycCK(data: GeneralBannerData?) = FinOmegaSDK.trackEventV2("fin_wallet_kyc_banner_ck", kycParams(data))

    fun trackHomeMsgBarSW(logData: Map<String, Any>?) = FinOmegaSDK.trackEventV2("fin_wallet_home_msgbar_sw", logData.orEmpty())

    fun trackHomeMsgBarCK(logData: Map<String, Any>?) = FinOmegaSDK.trackEventV2("fin_wallet_home_msgbar_ck", logData.orEmpty())

    /**
     * Example: logData {"id" to 1} with a null link gives {"id" to 1, "url" to ""}. The url is
     * added last, so it replaces any "url" in logData.
     */
    private fun kycParams(data: GeneralBannerData?): Map<String, Any> = data?.logData.orEmpty() + ("url" to (data?.link ?: ""))
}
