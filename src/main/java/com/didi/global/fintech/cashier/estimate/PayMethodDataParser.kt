/*
 * Builds the estimate pay-method page model from three JSON strings: config, groups and pay items.
 * Items are flattened so that each card of a channel-150 item becomes its own entry carrying the
 * parent's channel, combine, signing and log fields. All other items are copied as they are. The
 * list is then handed to HandlerChain.process and logged before and after that call.
 */
package com.didi.global.fintech.cashier.estimate

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.utils.CashierGsonUtils
import com.didi.global.fintech.cashier.estimate.handler.HandlerChain
import com.didi.global.fintech.cashier.estimate.model.PayMethodCfgData
import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData
import com.didi.global.fintech.cashier.estimate.model.ext.isSelected
import com.didi.global.fintech.cashier.estimate.model.ext.getServerClkAction
import com.google.gson.reflect.TypeToken

object PayMethodDataParser {

    fun getPageData(userConfigInfo: String?, userGroupInfo: String?, userPayInfo: String?): PayMethodPageData {
        val pageData = PayMethodPageData()
        pageData.cfgData = CashierGsonUtils.fromJson(userConfigInfo, PayMethodCfgData::class.java, "scene_estimate")
        val groupTypeToken = object : TypeToken<List<PayMethodGroupData?>?>() {}.type
        pageData.groupDataLst = CashierGsonUtils.fromJson(userGroupInfo, groupTypeToken, "scene_estimate")
        // A null result skips flattening and leaves itemDataLst as PayMethodPageData constructed
        // it.
        var itemDataLst: MutableList<PayMethodItemData>? = CashierGsonUtils.fromJson<MutableList<PayMethodItemData>?>(userPayInfo, object : TypeToken<MutableList<PayMethodItemData>?>() {}.type)
        if (itemDataLst != null) {
            for (itemData in itemDataLst) {
                // The channel-150 parent itself is never added, only its cards; with a null card
                // list it contributes nothing.
                if (itemData.channelId != CashierPayChannel.CHANNEL_CREDIT_CARD) {
                    pageData.itemDataLst.add(itemData)
                    continue
                }
                val cardItemDataLst = itemData.cardItemDataLst
                if (cardItemDataLst != null) {
                    for (cardData in cardItemDataLst) {
                        cardData.channelId = itemData.channelId
                        cardData.allowedCombineTags = itemData.allowedCombineTags
                        cardData.combineTag = itemData.combineTag
                        cardData.signed = itemData.signed
                        cardData.logData = itemData.logData
                        // A card is disabled when either it or its parent is. Otherwise it is
                        // forced to 0, which normalises any other stored value.
                        if (itemData.disabled == 1 || cardData.cardDisabled == 1) {
                            cardData.cardDisabled = 1
                        } else {
                            cardData.cardDisabled = 0
                        }
                        // Only the card matching the parent's cardIndex is selected, and only if
                        // the parent is. For example, a selected parent with cardIndex 2 marks
                        // card 2 with 1 and card 1 with 0.
                        if (itemData.cardIndex == cardData.cardIndex && itemData.isSelected()) {
                            cardData.selected = 1
                        } else {
                            cardData.selected = 0
                        }
                        pageData.itemDataLst.add(cardData)
                    }
                }
            }
        }
        // Logs each entry's state before the handler chain so the two dumps can be compared.
        for (itemData in pageData.itemDataLst) {
            CashierLog.i("item", "channelId=" + itemData.channelId + " enabled=" + itemData.disabled + " serverClkAction=" + itemData.getServerClkAction() + " selected=" + itemData.selected + " signed=" + itemData.signed + " sufficient=" + itemData.sufficient)
        }
        HandlerChain.process(pageData)
        CashierLog.i("item", "////////after HandlerChain.process")
        for (itemData in pageData.itemDataLst) {
            CashierLog.i("item", "channelId=" + itemData.channelId + " enabled=" + itemData.disabled + " serverClkAction=" + itemData.getServerClkAction() + " selected=" + itemData.selected + " signed=" + itemData.signed + " sufficient=" + itemData.sufficient)
        }
        return pageData
    }
}
