/*
 * Builds analytics events for a payment method page and sends them through
 * CashierOmegaSDK.trackEvent. It turns tab, group and item models into flat parameter maps. Two
 * fields are shared across calls: curTabId is set by callers and sent as page_type, and enterTime
 * is set by trackPageSW and read by trackPageExitTime to compute stay_time. Group exposure puts
 * every item of a group into one JSON array string. Click tracking picks a button_name from the
 * item's local click action and its binding or balance state, and sign-guide overrides are applied
 * last.
 */
package com.didi.global.fintech.cashier.soda.v2.utils

import android.text.TextUtils
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.global.fintech.cashier.model.net.response.BalanceActionType
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodGroupData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.TabPageData
import com.didi.global.fintech.cashier.soda.v2.model.ext.isBindCard
import com.didi.global.fintech.cashier.soda.v2.model.ext.isBindChannel
import com.didi.global.fintech.cashier.soda.v2.model.ext.isEnabled
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SodaPayMethodUT {

    /**
     * Starts at 0, so if trackPageExitTime runs before any trackPageSW, stay_time becomes the full
     * current epoch time in milliseconds.
     */
    private var enterTime: Long = 0
    /**
     * Holds its value across pages because the object is a singleton, until a caller reassigns it.
     * The empty default is sent as page_type as it stands.
     */
    var curTabId: String = ""

    fun trackPageCK(exitFrom: String) {
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_ck",
            mutableMapOf<String, Any>(
                "page_type" to curTabId,
                "button_name" to exitFrom
            ))
    }


    fun trackPageSW(){
        // The timestamp is taken before sending, so the exit-time event measures from this
        // exposure.
        enterTime = System.currentTimeMillis()
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_sw",
            mutableMapOf<String, Any>(
                "page_type" to curTabId
            )
        )
    }

    /**
     * A null tab or a null group list sends nothing; otherwise one exposure event is sent per
     * group.
     */
    fun trackModuleSW(tabPageData: TabPageData?){
        tabPageData?.groupDataLst?.forEach {
            trackModuleSWImpl(it)
        }
    }

    private fun trackModuleSWImpl(groupData: PayMethodGroupData){
        // Shown items come first, so pay_list lists the visible items before the folded ones.
        val joined = mutableListOf<PayMethodItemData>()
        joined.addAll(groupData.showItemLst)
        joined.addAll(groupData.hideItemLst)//展开的也要加进来

        val jsonArray = JSONArray()
        joined.forEach { itemData ->
            val pay = JSONObject()
            pay.put("channel_id", itemData.channelId)
            pay.put("funding_source", itemData.extraInfo?.fundingSource ?: "")
            pay.put("channel_name", itemData.title)
            // The value is itself a JSON array string, so it ends up as a string nested inside the
            // object.
            pay.put("marketing_desc", getPromotionNameStr(itemData.discountTags))
            pay.put("is_enabled", if (itemData.isEnabled()) "1" else "0")
            pay.put("is_selected", if (itemData.selected) "1" else "0")
            pay.put("status_desc", itemData.subTitle ?: "")
            pay.put("type", itemData.itemType)
            pay.put("action_name", itemData.selectAction?.action ?: "")

            // 190: balance channel
            if (itemData.channelId == CashierPayChannel.CHANNEL_99_WALLET){
                pay.put("balance", itemData.balanceInfo?.balance?.fee ?: "")
                // Reports 0 when the item's local click action is SELECT; otherwise it reports the
                // balance action type, or 0 when that is missing.
                pay.put("status", if(itemData.localClkAction == SodaClkAction.SELECT) 0 else itemData.balanceInfo?.balanceAction?.type ?: 0)
                pay.put("marketing_desc", getPromotionNameStr(itemData.discountTags))
            }
            // 150: card channel
            if (itemData.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD){
                pay.put("card_index", itemData.extraInfo?.cardIndex ?: "")
                // The card suffix comes from the title, so it repeats channel_name for card items.
                pay.put("card_select_suffix", itemData.title ?: "")
            }
            pay.put("is_fold", if(itemData.isFolded) "1" else "0")

            // TextUtils.isEmpty treats null as empty, so a missing guide or a missing action both
            // give "no".
            if (!TextUtils.isEmpty(itemData.guideInfo?.selectAction?.action)){
                pay.put("if_guide", "yes")
            }else{
                pay.put("if_guide", "no")
            }
            pay.put("guide_desc", itemData.guideInfo?.title ?: "")

            jsonArray.put(pay)
        }

        // The array is sent as one string parameter, not as a structured value.
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_payments_sw",
            mutableMapOf<String, Any>(
                "page_type" to curTabId,
                "list_type" to (groupData.name ?: ""),
                "pay_list" to jsonArray.toString()
            )
        )
    }

    /**
     * When srcItemData is null, every from_ field becomes an empty string.
     */
    fun trackItemCK(srcItemData: PayMethodItemData?, destItemData: PayMethodItemData, isFromSignGuide: Boolean = false){
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_payments_ck", mutableMapOf<String, Any>(
            "from_channel_id" to (srcItemData?.channelId ?:""),
            "from_card_index" to (srcItemData?.extraInfo?.cardIndex ?: ""),
            "from_funding_source" to (srcItemData?.extraInfo?.fundingSource ?: ""),
            "from_channel_name" to (srcItemData?.title ?: ""),
            "channel_id" to (destItemData.channelId ?: ""),
            "card_index" to (destItemData.extraInfo?.cardIndex ?: ""),
            "funding_source" to (destItemData.extraInfo?.fundingSource ?: ""),
            "channel_name" to (destItemData.title ?: ""),

            "if_guide" to if (!TextUtils.isEmpty(destItemData.guideInfo?.selectAction?.action)) "yes" else "no",
            "guide_desc" to (destItemData.guideInfo?.title ?: ""),

            "is_enabled" to if (destItemData.isEnabled()) "1" else "0",
            "is_selected" to if (destItemData.selected) "1" else "0",
            "status_desc" to (destItemData.subTitle ?: ""),
            "type" to (destItemData.itemType ?: ""),
            "sign_status" to if(destItemData.isSigned) "1" else "0"
        ).let {
            // These channel-specific keys are added to the map inside let, and the map is returned
            // at the end to become the event parameters.
            if (destItemData.channelId == CashierPayChannel.CHANNEL_99_WALLET){
                it["balance"] = destItemData.balanceInfo?.balance?.fee ?: ""
            }
            if (destItemData.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD){
                it["card_select_suffix"] = destItemData.title ?: ""
            }
            // When no branch matches, button_name is left out entirely, for example for TOPUP on a
            // channel that is not the wallet.
            when(destItemData.localClkAction){
                SodaClkAction.SELECT -> {//选择
                    it["button_name"] = "select"
                }
                SodaClkAction.TOPUP -> {
                    if (destItemData.channelId == CashierPayChannel.CHANNEL_99_WALLET){
                        it["button_name"] = "deposit"
                    }
                }
                SodaClkAction.ARROW -> {
                    // The checks run in order: card binding, then channel binding, then the wallet
                    // balance action. An item matching an earlier check never reaches the later
                    // ones.
                    if (destItemData.isBindCard()){//卡未绑定
                        it["button_name"] = "add_payment_method"
                    }else if(destItemData.isBindChannel()){//channel未绑定
                        it["button_name"] = "sign_up"
                    }else if (destItemData.channelId == CashierPayChannel.CHANNEL_99_WALLET){
                        when(destItemData.balanceInfo?.balanceAction?.type){
                            BalanceActionType.UNLOCK.value -> {
                                it["button_name"] = "unlock"
                            }
                            BalanceActionType.AUTHORIZE.value -> {//授权
                                it["button_name"] = "authorize"
                            }
                            BalanceActionType.NOKYC.value -> {
                                it["button_name"] = "kyc"
                            }
                            else -> {}
                        }
                    }
                }
                else -> {}
            }
            // This runs after the when block, so for credit card or wallet items it replaces any
            // button_name chosen above.
            if (isFromSignGuide){
                if (destItemData.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD){
                    it["button_name"] = "card_nubank_guide"
                }
                if (destItemData.channelId == CashierPayChannel.CHANNEL_99_WALLET){
                    it["button_name"] = "guide"
                }
            }

            it
        })
    }

    /**
     * Null gives "[]". Otherwise the tags are serialized, for example a list of a and b becomes
     * ["a","b"]. A JSONException also falls back to "[]".
     */
    private fun getPromotionNameStr(discountTags: ArrayList<String>?): String{
        discountTags ?: return "[]"
        try {
            return JSONArray(discountTags).toString()
        }catch (e: JSONException){
            e.printStackTrace()
            return "[]"
        }
    }

    fun trackEmptyTabSW() {
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_noavailable_sw",
            mutableMapOf<String, Any>(
                "page_type" to curTabId
            )
        )
    }

    /**
     * stay_time is the milliseconds since the last trackPageSW. A null selectItems is sent as the
     * text "null", because Kotlin's nullable toString returns that.
     */
    fun trackPageExitTime(isClickConfirm: Boolean, isChange: Boolean, selectItems: ArrayList<GPayMethodItemV2>?) {
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_time_sw",
            mutableMapOf<String, Any>(
                "is_click_confirm" to isClickConfirm,
                "is_change" to isChange,
                "select_items" to (selectItems.toString() ),
                "page_type" to curTabId,
                "stay_time" to (System.currentTimeMillis() - enterTime)
            )
        )
    }

    /**
     * groupName is sent as list_type, the same key the group exposure event fills from the group
     * name.
     */
    fun trackShowMoreItemCK(groupName: String){
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_fold_ck",
            mutableMapOf<String, Any>(
                "page_type" to curTabId,
                "list_type" to groupName
            )
        )
    }

    /**
     * Sends only curTabId, so the caller must update curTabId to the new tab before calling if the
     * event should name that tab.
     */
    fun trackPageTabCK(){
        CashierOmegaSDK.trackEvent("fin_delivery_payment_method_tab_ck",
            mutableMapOf<String, Any>(
                "page_type" to curTabId
            )
        )
    }
}
