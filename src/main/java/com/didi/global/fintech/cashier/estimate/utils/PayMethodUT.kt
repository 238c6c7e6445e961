/*
 * Sends analytics events for the checkout payment method page through FinOmegaSDK. The singleton
 * holds mutable state (pageScene, omegaMap and enterTime) that several events read, so callers set
 * pageScene and omegaMap before tracking. trackPageSW must run before trackPageExitTime, because
 * it records the entry time used for stay_time. Module and item events describe each payment
 * method by its channel, promotions, signing, enabled state and a few channel-specific fields.
 */
package com.didi.global.fintech.cashier.estimate.utils

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.sign.CashierSignRouter
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getClkAction
import com.didi.global.fintech.cashier.estimate.model.ext.getExtraInfoItemByKey
import com.didi.global.fintech.cashier.estimate.model.ext.getFundingSource
import com.didi.global.fintech.cashier.estimate.model.ext.getSubTitle
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PayMethodUT {
    const val PAGE_SCENE_ONGOING = "2"
    const val PAGE_SCENE_ESTIMATE = "1"
    /**
     * Global and mutable: every event built after a change reports the new value as page_type.
     */
    var pageScene = PAGE_SCENE_ESTIMATE

    /**
     * Stays 0 until trackPageSW runs; stay_time is measured from whatever value is stored here.
     */
    private var enterTime: Long = 0L
    /**
     * Added last to the events that use it, so any key it shares with an earlier parameter, such
     * as page_type, overwrites that parameter.
     */
    var omegaMap: HashMap<String, Any>? = null

    /**
     * Returns the promotion_id array as JSON text. A null log, a missing key or a non-array value
     * (caught as an exception) each yield "[]".
     */
    private fun getPromotionIdStr(logData: JsonObject?): String {
        if (logData == null) return "[]"
        try {
            return logData.getAsJsonArray("promotion_id")?.toString() ?: "[]"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "[]"
    }

    /**
     * Serializes the discount tags as a JSON array, for example ["a","b"]; a null list or a
     * conversion error yields "[]".
     */
    private fun getPromotionNameStr(tags: ArrayList<String>?): String {
        if (tags == null) return "[]"
        try {
            return JSONArray(tags).toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return "[]"
    }

    /**
     * Sends one exposure event per group. The position picks the event name: 0, 1 and 2 map to
     * first, second and third, and 3 or more maps to other. pay_list is a JSON array string with
     * one object per item.
     */
    private fun trackModuleSWImpl(order: Int, groupData: PayMethodGroupData) {
        val trackType = when (order) {
            0 -> "fin_checkout_first_sw"
            1 -> "fin_checkout_second_sw"
            2 -> "fin_checkout_third_sw"
            else -> "fin_checkout_other_sw"
        }
        // Visible items come first, then hidden ones, so pay_list follows this order.
        val allItems = ArrayList<PayMethodItemData>()
        groupData.showItemLst?.let { allItems.addAll(it) }
        groupData.hideItemLst?.let { allItems.addAll(it) }

        val payListJsonStr = JSONArray()
        for (item in allItems) {
            val obj = JSONObject()
            obj.put("channel_id", item.channelId)
            obj.put(
                "activity_id",
                getPromotionIdStr(item.logData)
            )
            obj.put(
                "activity_msg",
                getPromotionNameStr(item.discountTags)
            )
            obj.put(
                "funding_source",
                item.getFundingSource()
            )
            obj.put("sign_status", item.signed.toString())
            obj.put(
                "is_enabled",
                if (item.isEnabled()) "1" else "0"
            )
            obj.put("is_selected", item.selected)
            obj.put("status_desc", item.getSubTitle() ?: "invalid")
            // Wallet entries also carry the balance, the click-action value and the select action.
            // The balance is empty when the extra info holds no Double under that key.
            if (item.channelId == CashierPayChannel.CHANNEL_99_WALLET) {
                obj.put("balance", item.getExtraInfoItemByKey<Double>("balance")?.toString() ?: "")
                obj.put("balance_status", item.getClkAction().value)
                obj.put("action", item.commonCfg?.selectAction?.action ?: "")
            }
            // Card entries also carry the card index and the selected suffix.
            if (item.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
                obj.put("card_index", item.cardIndex)
                obj.put("card_select_suffix", item.cardSelectSuffix ?: "invalid")
            }
            obj.put("is_fold", if (item.isFoldFlag) "1" else "0")
            payListJsonStr.put(obj)
        }
        // Keeps insertion order; omegaMap is merged in last.
        val allParam = linkedMapOf<String, Any>()
        allParam["page_type"] = pageScene
        allParam["pay_list"] = payListJsonStr.toString()
        omegaMap?.also { allParam.putAll(it) }
        FinOmegaSDK.trackEvent(trackType, allParam)
    }

    /**
     * Records the entry time before sending the page exposure, and trackPageExitTime later reads
     * it.
     */
    fun trackPageSW() {
        enterTime = System.currentTimeMillis()
        val allParam = linkedMapOf<String, Any>()
        allParam["page_type"] = pageScene
        omegaMap?.also { allParam.putAll(it) }
        FinOmegaSDK.trackEvent("fin_checkout_sw", allParam)
    }

    /**
     * stay_time is in milliseconds since the last trackPageSW; for example, entering at 10000 and
     * exiting at 13500 gives 3500. Null card index or funding source become empty strings.
     */
    fun trackPageExitTime(channelId: Int, cardIndex: String?, fundingSource: String?, exitFrom: String) {
        val allParam = linkedMapOf<String, Any>()
        allParam["page_type"] = pageScene
        allParam["channel_id"] = channelId
        allParam["card_index"] = cardIndex ?: ""
        allParam["funding_source"] = fundingSource ?: ""
        allParam["reason"] = exitFrom
        allParam["stay_time"] = System.currentTimeMillis() - enterTime
        omegaMap?.also { allParam.putAll(it) }
        FinOmegaSDK.trackEvent("fin_checkout_time_sw", allParam)
    }

    /**
     * Banner click that reads the guide's title, red-point flag and four ids from its marketing
     * log data. Any missing piece becomes "" (or 0 for the flag). Unlike most events, it adds
     * neither page_type nor omegaMap.
     */
    fun trackNuBankGuideCk(data: PayMethodItemData) {
        val sw = data.commonCfg?.guideInfo
        val guideBizLog = sw?.marketingInfo?.logData

        val allParam = linkedMapOf<String, Any>()
        allParam["guide_copy"] = sw?.title ?: ""
        allParam["if_sw_red"] = if (sw?.showRedPoint() == true) 1 else 0
        allParam["resource_id"] = guideBizLog?.get("resource_id") ?: ""
        allParam["plan_id"] = guideBizLog?.get("plan_id") ?: ""
        allParam["material_id"] = guideBizLog?.get("material_id") ?: ""
        allParam["scene_id"] = guideBizLog?.get("scene_id") ?: ""
        FinOmegaSDK.trackEvent("fin_pmmethod_banner_ck", allParam)
    }

    /**
     * Carries only page_type and omegaMap, with no item details, under a different event name from
     * trackNuBankGuideCk.
     */
    fun trackNuBankGuideCK() {
        val allParam = linkedMapOf<String, Any>()
        allParam["page_type"] = pageScene
        omegaMap?.also { allParam.putAll(it) }
        FinOmegaSDK.trackEvent("fin_checkout_nubank_guide_ck", allParam)
    }

    /**
     * This event, like the two enterprise events below, is sent with no parameters.
     */
    fun trackEstimatedDataLocalReq() {
        FinOmegaSDK.trackEvent("fin_estimated_data_local_req_st")
    }

    fun trackEnterprisePaymentSW() {
        FinOmegaSDK.trackEvent("fin_pmmethod_enterprise_payment_sw")
    }
    fun trackEnterprisePaymentSucEx() {
        FinOmegaSDK.trackEvent("fin_pmmethod_enterprise_payment_success_ex")

    }

    /**
     * A null list sends nothing. Each group's index in the list becomes its position in the event
     * name, so groups should be passed in display order.
     */
    fun trackModuleSW(groupDataLst: ArrayList<PayMethodGroupData>?) {
        if (groupDataLst == null) return
        groupDataLst.forEachIndexed { index, payMethodGroupData ->
            trackModuleSWImpl(index, payMethodGroupData)
        }
    }


    /**
     * The event name comes from the item's groupIndex, using the same mapping as module exposures.
     * Extra keys depend on the channel and the click action.
     */
    fun trackItemCK(itemData: PayMethodItemData, isFrom99SignGuide: Boolean = false) {
        val trackType = when (itemData.groupIndex) {
            0 -> "fin_checkout_first_ck"
            1 -> "fin_checkout_second_ck"
            2 -> "fin_checkout_third_ck"
            else -> "fin_checkout_other_ck"
        }
        val allParam = linkedMapOf<String, Any>()
        allParam["page_type"] = pageScene
        allParam["channel_id"] = itemData.channelId
        allParam["funding_source"] = itemData.getFundingSource() ?: ""
        allParam["activity_id"] =
            getPromotionIdStr(itemData.logData)
        allParam["activity_msg"] =
            getPromotionNameStr(itemData.discountTags)
        allParam["sign_status"] = itemData.signed.toString()
        allParam["is_enabled"] = if (itemData.isEnabled()) "1" else "0"
        // Y marks items that belong to the other group.
        allParam["if_error"] = if (itemData.isOtherGroup) "Y" else "N"
        allParam["status_desc"] = itemData.getSubTitle() ?: "invalid"
        if (itemData.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
            allParam["card_index"] = itemData.cardIndex ?: "invalid"
            allParam["card_select_suffix"] = itemData.cardSelectSuffix ?: "invalid"
        }
        // add_type is add_paymethod when the add-payment info routes to the sign list page, and
        // add_card otherwise.
        if (itemData.channelId == CashierPayChannel.CHANNEL_ADD_CARD) {
            if (CashierSignRouter.needGotoSignListPage(itemData.commonCfg?.addPaymentInfo)) {
                allParam["add_type"] = "add_paymethod"
            } else {
                allParam["add_type"] = "add_card"
            }
        }

        if (itemData.channelId == CashierPayChannel.CHANNEL_99_WALLET) {
            allParam["balance"] = itemData.getExtraInfoItemByKey<Double>("balance")?.toString() ?: ""
        }
        // Maps the click action to button_name; any other action leaves button_name unset.
        if (itemData.getClkAction() == ClickAction.SELECT) {
            allParam["button_name"] = "select"
        } else if (itemData.getClkAction() == ClickAction.TOPUP) {
            allParam["button_name"] = "deposit"
        } else if (itemData.getClkAction() == ClickAction.ARROW) {
            allParam["button_name"] = "guide"
        }
        // Overrides any button_name set above when the click came from the wallet sign guide.
        if (isFrom99SignGuide) {
            allParam["button_name"] = "guide1"
        }
        allParam["action"] = itemData.commonCfg?.selectAction?.action ?: ""
        omegaMap?.also { allParam.putAll(it) }
        FinOmegaSDK.trackEvent(trackType, allParam)
    }

    /**
     * Reuses the given group's click event name, setting button_name to more_pmmethod so this
     * click can be told apart from item clicks.
     */
    fun trackShowMoreItemCK(groupIndex: Int) {
        val trackType = when (groupIndex) {
            0 -> "fin_checkout_first_ck"
            1 -> "fin_checkout_second_ck"
            2 -> "fin_checkout_third_ck"
            else -> "fin_checkout_other_ck"
        }
        val allParam = linkedMapOf<String, Any>()
        allParam["page_type"] = pageScene
        allParam["button_name"] = "more_pmmethod"
        omegaMap?.also { allParam.putAll(it) }
        FinOmegaSDK.trackEvent(trackType, allParam)
    }


}
