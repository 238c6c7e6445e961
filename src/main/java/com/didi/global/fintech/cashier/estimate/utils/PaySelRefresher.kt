/*
 * Refreshes the pay-method items of one channel. Every item in the page whose channelId equals the
 * given id is collected, then each match is passed in order to
 * EnterpriseDataHandler.updateEnterpriseData. A null page or a null item list does nothing.
 */
package com.didi.global.fintech.cashier.estimate.utils

import com.didi.global.fintech.cashier.estimate.handler.EnterpriseDataHandler
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData
import com.didi.sdk.util.TextUtil

internal object PaySelRefresher {

    /**
     * Null and empty values count as alike: two of them match, one of them against a filled value
     * does not, and filled values compare ignoring case, so "ab" equals "AB".
     */
    private fun isCardIndexEqual(value1: String?, value2: String?): Boolean {
        if (TextUtil.isEmpty(value1)) {
            return TextUtil.isEmpty(value2)
        }
        return if (TextUtil.isEmpty(value2)) {
            false
        } else value1.equals(value2, ignoreCase = true)
    }


    fun refreshPayMethodStatus(pageInfo: PayMethodPageData?, channelId: Int, cardIndex: String?) {
        pageInfo?.itemDataLst?.let {
            val refreshedItems = ArrayList<PayMethodItemData>()
            for (item in it) {
                val itemInfo = item as PayMethodItemData
                if (itemInfo.channelId == channelId && isCardIndexEqual(itemInfo.cardIndex, cardIndex)) {
                    refreshedItems.add(itemInfo)
                }
            }
            // Matches are gathered into a separate list first, so the update calls run only after
            // the scan of itemDataLst has finished.
            for (item in refreshedItems) {
                EnterpriseDataHandler.updateEnterpriseData(item)
            }
        }
    }
}
