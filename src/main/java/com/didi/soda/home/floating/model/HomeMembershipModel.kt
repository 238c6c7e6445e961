/*
 * Flattens a membership detail response and a recommended payment method into one model of display
 * strings plus the source objects. The companion convert starts from an all-default instance and
 * fills each field through null-safe chains, so any missing level leaves that field as an empty
 * string or null.
 */
package com.didi.soda.home.floating.model

import com.didi.soda.customer.foundation.rpc.entity.membership.BenefitInfo
import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipDetailEntity
import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipInfo
import com.didi.soda.customer.foundation.rpc.entity.membership.PaymentMethod
import com.didi.soda.customer.foundation.rpc.entity.membership.PurchasableOption
import com.didi.soda.customer.foundation.rpc.entity.membership.RecommendPaymentMethodEntity

/**
 * Every property has a default, which lets convert create an empty instance before filling it.
 */
data class HomeMembershipModel(
    var iconUrl: String = "",
    var title: String = "",
    var purchasableOption: PurchasableOption? = null,
    var sellPrice: String = "",
    var originPrice: String = "",
    var totalSave: String = "",
    var benefitInfo: BenefitInfo? = null,
    var renewPrice: String = "",
    var price: String = "",
    var membership: MembershipInfo? = null,
    var paymentMethod: PaymentMethod? = null,
    var sourceId: String? = ""
) {
    companion object {
        fun convert(membershipEntity: MembershipDetailEntity?, paymentMethodEntity: RecommendPaymentMethodEntity?, sourceId: String?): HomeMembershipModel {
            return HomeMembershipModel().also {
                it.iconUrl = membershipEntity?.headInfo?.iconUrl ?: ""
                it.title = membershipEntity?.headInfo?.title ?: ""
                // The first monthly option drives all price fields below.
                it.purchasableOption = membershipEntity?.membership?.purchasableOptionList?.firstOrNull { option ->
                    CycleTypeEnum.MONTHLY.value == option.cycleType
                }
                // These price fields read it.purchasableOption assigned just above, so that
                // assignment must stay first; with no monthly option all of them become empty
                // strings.
                it.sellPrice = it.purchasableOption?.priceSplit?.display ?: ""
                it.originPrice = it.purchasableOption?.displayPriceSplit?.display ?: ""
                // Read from saleInfo rather than the chosen option, so it can be filled even when
                // no monthly option exists.
                it.totalSave = membershipEntity?.saleInfo?.estimatedSavingSplit?.display ?: ""
                it.benefitInfo = membershipEntity?.benefitInfo
                it.renewPrice = it.purchasableOption?.renewPriceSplit?.display ?: ""
                // Holds the raw price value's toString, not a display string as the fields above
                // do.
                it.price = it.purchasableOption?.price?.toString() ?: ""
                it.membership = membershipEntity?.membership
                it.paymentMethod = paymentMethodEntity?.paymentMethod
                // Copied as given, so it can be null even though the property defaults to an empty
                // string.
                it.sourceId = sourceId
            }
        }
    }
}
