/*
 * Builds the result returned when the payment method page closes. Each chosen item becomes a
 * selected-method entry, and the items' combine tags are merged into one value.
 */
package com.didi.global.fintech.cashier.estimate.utils

import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getIconUrl
import com.didi.sdk.global.DidiGlobalPayMethodListData

object PayMethodCloseHelper {

    /**
     * Items are copied in list order; an empty list gives a result with no selected methods and
     * combinedTags left at its default value.
     */
    fun prepareSelectedPayMethodResult(selectedPayMethodList : List<PayMethodItemData>):DidiGlobalPayMethodListData.PayMethodListResult{
        val prepareSelectedPayMethodResult = DidiGlobalPayMethodListData.PayMethodListResult()
        for (info in selectedPayMethodList) {
            val selectedPayMethod = DidiGlobalPayMethodListData.SelectedPayMethod()
            selectedPayMethod.cardNo = info.cardSuffix
            selectedPayMethod.cardIndex = info.cardIndex
            selectedPayMethod.iconUrl = info.getIconUrl()
            selectedPayMethod.channelId = info.channelId
            selectedPayMethod.combineTag = info.combineTag
            // A missing extra info becomes an empty string rather than null.
            selectedPayMethod.selectedExtInfo =
                info.selectedExtInfo?.toString() ?: ""
            prepareSelectedPayMethodResult.selectedPayMethods.add(selectedPayMethod)
            // Tags are combined with bitwise OR across all items, so tags 1 and 2 give 3.
            prepareSelectedPayMethodResult.combinedTags =
                prepareSelectedPayMethodResult.combinedTags or selectedPayMethod.combineTag
        }
        return prepareSelectedPayMethodResult
    }
}
