/*
 * Helpers for choosing a pay method on the estimate page. They log the selected methods and check
 * whether two items can be combined. They read promotion ids from an item's log data, detect the
 * 99 lock and sign guide states, and test whether two items share a channel, card and funding
 * source. The only stored state is isOpen99BalanceOpt.
 */
package com.didi.global.fintech.cashier.estimate.utils

import android.text.TextUtils

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.utils.CashierApolloUtils
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getFundingSource
import com.didi.global.fintech.cashier.estimate.model.ext.is99SignAction
import com.didi.global.fintech.cashier.estimate.model.ext.is99UnlockAction
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled
import com.didi.global.fintech.cashier.estimate.model.ext.isGlobalBalance
import com.didi.global.fintech.cashier.estimate.model.ext.isSigned
import com.didi.payment.ut.log.FinLogUT
import com.didi.sdk.global.DidiGlobalPayMethodListData
import com.didi.sdk.util.TextUtil

import org.json.JSONObject

object PaySelUtils {
    /**
     * Read once from CashierApolloUtils when the object is first initialized, so later config
     * changes are not reflected in this value.
     */
    val isOpen99BalanceOpt: Boolean = CashierApolloUtils.openTripPMListOpt()


    /**
     * 保存日志
     */
    @JvmStatic
    fun uploadLog(newVersion: Boolean, results: DidiGlobalPayMethodListData.PayMethodListResult?) {
        // LinkedHashMap keeps the log keys in insertion order; with a null result the map stays
        // empty but the event is still logged.
        val params: MutableMap<String, Any> = LinkedHashMap()
        if (results != null) {
            params["version"] = if (newVersion) "2.0" else "1.0"
            params["has_refreshed"] = results.hasRefreshed
            params["combined_tags"] = results.combinedTags
            var sb = "["
            for (method in results.selectedPayMethods) {
                // Each method is keyed by its channel id, so two methods on the same channel
                // overwrite each other here, while sb keeps both.
                params[method.channelId.toString()] = method.channelId.toString() + "_" + method.cardIndex + "_" + method.combineTag
                sb += "channel_id:" + method.channelId + ",card_index:" + method.cardIndex + ",combine_tag:" + method.combineTag + "  "
                if (method.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD && TextUtils.isEmpty(method.cardIndex)) {
                    params["card_index_null"] = method.channelId
                }
            }
            sb += "]"
            params["selected_channels"] = sb
        }
        FinLogUT.logInfo("cashier_pay_method", params)
    }

    /**
     * 判断主从渠道能否合并支付，只判断们个渠道是不是支持合并，不判断实际的业务是否在预估返回的合并关系中，
     * 所以在实际支付时要优先判断
     */
    fun canCombine(hostItemInfo: PayMethodItemData, guestItemInfo: PayMethodItemData): Boolean {
        // True only when the guest's combineTag is in the host's allowed list and the guest is
        // both signed and enabled; the host's own state is never checked.
        if (hostItemInfo.allowedCombineTags != null) {
            val allowedTags = hostItemInfo.allowedCombineTags
            if (allowedTags != null && allowedTags.contains(guestItemInfo.combineTag)) {
                if (guestItemInfo.isSigned() && guestItemInfo.isEnabled()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 活动id
     */
    fun getActId(data: PayMethodItemData): String {
        if (data.logData == null) {
            return ""
        }
        try {
            // Joins the non-empty promotion_id entries with commas, so ["a","","b"] gives "a,b". A
            // missing or empty array, or any parse failure, yields an empty string.
            val promotionArray = data.logData!!.getAsJsonArray("promotion_id")
            if (promotionArray != null && promotionArray.size() > 0) {
                var actIds: String? = ""
                val size: Int = promotionArray.size()
                for (i in 0 until size) {
                    val actId = promotionArray.get(i).getAsString()
                    if (!TextUtils.isEmpty(actId)) {
                        actIds += "$actId,"
                    }
                }
                // Drops the comma left after the last id; if every entry was empty, actIds stays
                // empty and is returned as is.
                if (actIds!!.endsWith(",")) {
                    actIds = actIds.substring(0, actIds.length - 1)
                }
                return actIds
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 判断99是否锁定版
     */
    fun is99LockStatus(itemData: PayMethodItemData): Boolean {
        val guideInfo = itemData.commonCfg?.guideInfo
        // The action is consulted only when the guide has a non-empty title and a select action
        // exists; otherwise the result is false.
        return if (!TextUtils.isEmpty(guideInfo?.title) && itemData.commonCfg != null && itemData.commonCfg!!.selectAction != null) {
            itemData.commonCfg!!.selectAction!!.is99UnlockAction()
        } else false
    }

    fun is99SignStatus(itemData: PayMethodItemData): Boolean {
        val guideInfo = itemData.commonCfg?.guideInfo
        // Same guard as is99LockStatus, but reports the sign action instead of the unlock action.
        return if (!TextUtils.isEmpty(guideInfo?.title) && itemData.commonCfg != null && itemData.commonCfg!!.selectAction != null) {
            itemData.commonCfg!!.selectAction!!.is99SignAction()
        } else false
    }

    fun isBalanceChannel(channelId: Int): Boolean {
        return channelId == CashierPayChannel.CHANNEL_99_WALLET || channelId == CashierPayChannel.CHANNEL_GLOBAL_BALANCE
    }

    fun isBalanceCombinedMode(itemData: PayMethodItemData): Boolean {
        // An empty allowed-tag list counts the same as no list, so such a balance item is not in
        // combined mode.
        return itemData.isGlobalBalance() && itemData.allowedCombineTags != null && !itemData.allowedCombineTags!!.isEmpty()
    }

    /**
     * Null and empty count as alike; two filled values compare ignoring case, so "ab" equals "AB".
     */
    fun isCardIndexEqual(value1: String?, value2: String?): Boolean {
        if (TextUtil.isEmpty(value1)) {
            return TextUtil.isEmpty(value2)
        }
        return if (TextUtil.isEmpty(value2)) {
            false
        } else value1.equals(value2, ignoreCase = true)
    }

    fun isSameChannel(payItem1: PayMethodItemData, payItem2: PayMethodItemData): Boolean {
        // Items match only when channelId, card index (ignoring case) and fundingSource all agree.
        if (payItem1.channelId != payItem2.channelId) return false
        if (!isCardIndexEqual(payItem1.cardIndex, payItem2.cardIndex)) return false
        return if (!isSameContent(payItem1.getFundingSource(), payItem2.getFundingSource())) return false else true
    }

    /**
     * Unlike isCardIndexEqual, filled values compare case-sensitively, while null and empty count
     * as equal.
     */
    fun isSameContent(str1: String?, str2: String?): Boolean {
        if (TextUtils.isEmpty(str1)) {
            return TextUtils.isEmpty(str2)
        }
        return str1 == str2
    }

    @JvmStatic
    fun parseJsonStr(jsonStr: String?, key: String): Int {
        // Returns 0 for null input, malformed JSON or a missing key; optInt also converts numeric
        // strings, so {"k":"3"} gives 3.
        var flag = 0
        try {
            if (jsonStr != null) {
                val jsonObject = JSONObject(jsonStr)
                flag = jsonObject.optInt(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }

}
