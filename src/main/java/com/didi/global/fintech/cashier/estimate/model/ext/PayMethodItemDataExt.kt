/*
 * Extension helpers that read display text, icons and state flags off a PayMethodItemData, often
 * choosing fields by channel id. Credit-card items take their title, subtitle, icon and enabled
 * flag from card-specific fields, and other channels use the generic ones. getClkAction always
 * returns the server's item style and only logs and tracks it when it differs from the local
 * action. Extra info is parsed from JSON on the first lookup and cached in extraInfoMap.
 */
package com.didi.global.fintech.cashier.estimate.model.ext

import android.text.TextUtils

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.consts.PAY_METHOD_SELECTED
import com.didi.global.fintech.cashier.estimate.consts.PAY_METHOD_SIGNED
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

const val EXTRA_INFO_KEY_H5_URL = "guide_page_h5"

fun PayMethodItemData.getClkAction(): ClickAction {
    val serverClkAction: ClickAction = getServerClkAction()
    // A mismatch does not change the result; the server value still wins, and the mismatch is only
    // reported.
    if (serverClkAction != localClkAction) {
        // 客户端接口交互ClickAction枚举值与服务端不一致，可能导致错误
        val err = "channelId = " + this.channelId + " title = " + getTitle() + ": serverClkAction = " + serverClkAction +
                "  localClkAction = " + localClkAction
        CashierLog.e("[Error] $err")
        CashierOmegaSDK.trackExceptionEvent("scene_estimate", err)
    }
    return serverClkAction
}

/**
 * Any parse error is swallowed and gives null, so malformed extra info turns into null lookups
 * instead of an exception.
 */
private fun getExtInfoMap(ext: String?): HashMap<String, Any>? {
    try {
        return Gson().fromJson<HashMap<String, Any>>(ext, object : TypeToken<HashMap<String, Any>>() {}.type)
    } catch (ignore: Exception) {
    }
    return null
}

fun <T> PayMethodItemData.getExtraInfoItemByKey(key: String): T? {
    // Parsing happens only when there is text and nothing is cached yet; after a failed parse the
    // map stays null, so the next call parses again.
    if (!TextUtils.isEmpty(extraInfo) && extraInfoMap == null) {
        extraInfoMap = getExtInfoMap(extraInfo)
    }
    // The cast is unchecked, so the caller's T must match what Gson produced; into a map of Any, a
    // JSON number such as 1 arrives as the Double 1.0.
    return extraInfoMap?.get(key) as T?
}

fun PayMethodItemData.getFundingSource(): String? {
    val selectedExtInfo = this.selectedExtInfo
    return if (selectedExtInfo != null) {
        // A missing key gives null rather than an exception.
        val jsonElement = selectedExtInfo["funding_source"]
        jsonElement?.asString
    } else null
}

fun PayMethodItemData.getIconUrl(): String? {
    return if (channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) this.cardIcon else this.iconUrl
}

fun PayMethodItemData.getServerClkAction(): ClickAction {
    return ClickAction.get(commonCfg?.itemStyle)
}

fun PayMethodItemData.getSubTitle(): String? {
    return when (channelId) {
        CashierPayChannel.CHANNEL_GLOBAL_BALANCE -> balanceMsg
        CashierPayChannel.CHANNEL_CREDIT_CARD -> cardStatusDesc
        else -> showMsg
    }
}

fun PayMethodItemData.getTitle(): String {
    if (channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
        // isEmpty treats null and "" alike, so a blank select suffix falls back to the plain
        // suffix; the trailing elvis means the title is never null.
        return if (!TextUtils.isEmpty(cardSelectSuffix)) {
            cardSelectSuffix
        } else {
            cardSuffix
        } ?: ""
    }
    return if (!TextUtils.isEmpty(paymentSelectName)) {
        paymentSelectName
    } else {
        msg
    } ?: ""
}

fun PayMethodItemData.is99Balance(): Boolean {
    return channelId == CashierPayChannel.CHANNEL_99_WALLET
}

fun PayMethodItemData.isAddCreditCard(): Boolean {
    // && binds tighter than ||, so this is true for a credit card with no cardIndex, or for the
    // add-card channel.
    return isCreditCard() && TextUtils.isEmpty(cardIndex) ||
            channelId == CashierPayChannel.CHANNEL_ADD_CARD
}

fun PayMethodItemData.isCreditCard(): Boolean {
    return channelId == CashierPayChannel.CHANNEL_CREDIT_CARD
}

fun PayMethodItemData.isEnabled(): Boolean {
    return if (channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
        // Only 0 means enabled; any other flag value disables the item.
        cardDisabled == 0
    } else {
        disabled == 0
    }
}

fun PayMethodItemData.isGlobalBalance(): Boolean {
    return channelId == CashierPayChannel.CHANNEL_GLOBAL_BALANCE
}

fun PayMethodItemData.isNuBank(): Boolean {
    return channelId == CashierPayChannel.CHANNEL_NU_BANK
}

fun PayMethodItemData.isSelected(): Boolean {
    return selected == PAY_METHOD_SELECTED
}

fun PayMethodItemData.isSigned(): Boolean {
    return signed == PAY_METHOD_SIGNED
}

fun PayMethodItemData.isSufficient(): Boolean {
    // Any nonzero value counts as sufficient, including negative ones.
    return sufficient != 0
}
