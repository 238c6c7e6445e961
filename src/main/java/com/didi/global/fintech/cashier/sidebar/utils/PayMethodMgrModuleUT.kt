/*
 * Builds analytics events for the payment method management list page and the payment method
 * detail page, and sends each one through FinOmegaSDK.trackEventV2. Each public function starts a
 * fresh parameter map, fills it from response or item data, and fires exactly one event. Lists of
 * items are flattened into JSON array strings. The object keeps no state, so calls may come in any
 * order. The nested enums supply the fixed strings for module type and bubble disappear reason,
 * and getCardType turns card type codes into labels.
 */
package com.didi.global.fintech.cashier.sidebar.utils

import android.text.TextUtils
import com.didi.global.fintech.cashier.base.common.model.ClickAction
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData
import com.didi.global.fintech.cashier.sidebar.list.model.ext.getClkAction
import com.didi.global.fintech.cashier.sidebar.list.model.ext.isEnabled
import com.didi.global.fintech.cashier.sidebar.list.resp.CashierPayMethodListResp
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import org.json.JSONArray
import org.json.JSONObject

/**
 * 支付方式管理页埋点
 */
object PayMethodMgrModuleUT {

    /**
     * Maps a card type code to a label: "3" gives credit_card and "2" gives debit_card. Any other
     * value, including null, gives unknown_card. Callers use it only for items whose channelId is
     * 150.
     */
    private fun getCardType(cardType: String?): String {
        return when (cardType) {
            "3" -> {
                "credit_card"
            }
            "2" -> {
                "debit_card"
            }
            else -> {
                "unknown_card"
            }
        }
    }

    /**
     * 支付方式详情页按钮点击
     */
    fun trackPayMethodDetailPageCK(btnName: String, channelId: Int?) {
        // The map takes only non-null values, so a null channelId is sent as 0 and the key is
        // always present.
        val paramMap = mutableMapOf<String, Any>()
        paramMap["channel_id"] = channelId ?: 0
        paramMap["button_name"] = btnName
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_details_ck", paramMap)
    }

    /**
     * 支付方式详情页, 处理Nubank点击
     */
    fun trackPayMethodDetailPageNuBankItemCK(btnName: String, data: PayMethodDetailData.DetailItemInfo?) {
        // Uses the same event name as trackPayMethodDetailPageCK and adds biz_scope. A null
        // anywhere in the data or action chain falls back to 0 for channel_id and an empty string
        // for biz_scope.
        val paramMap = mutableMapOf<String, Any>()
        paramMap["channel_id"] = data?.channelId ?: 0
        paramMap["button_name"] = btnName
        paramMap["biz_scope"] = data?.selectAction?.actionData?.bizScope ?: ""
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_details_ck", paramMap)
    }

    /**
     * 支付方式详情页
     */
    fun trackPayMethodDetailPageSW(data: PayMethodDetailData) {
        val paramMap = mutableMapOf<String, Any>()
        // Here a null channelId falls back to an empty string, not 0 as in the click events.
        paramMap["channel_id"] = data.channelId ?: ""
        //提示卡片错误
        val cardError = JSONArray()
        // Only content items with status "1" count as errors. Their subtitles are serialized as a
        // JSON array string such as ["a","b"], and a null contentItems list gives "[]".
        val contentItemsWithErr = data.contentItems?.filter {
            it.status == "1"
        }
        contentItemsWithErr?.forEach {
            cardError.put(it.subTitle)
        }
        val cardError1 = cardError.toString()
        paramMap["card_error"] = cardError1
        // card_number is added only when channelId is 150; for any other channel the key is
        // absent.
        if (data.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
            paramMap["card_number"] = data.cardInfo?.cardNum ?: ""
        }
        // TextUtils.isEmpty treats both null and "" as empty, so the flag is 1 only for a
        // non-empty title. is_market_position_can_ck applies the same rule to redirectUrl.
        if (TextUtils.isEmpty(data.resourceInfo?.title)) {
            paramMap["is_market_position_sw"] = 0
        } else {
            paramMap["is_market_position_sw"] = 1
        }
        paramMap["is_market_position_sw"] = if (TextUtils.isEmpty(data.resourceInfo?.title)) 0 else 1
        paramMap["is_market_position_can_ck"] = if (TextUtils.isEmpty(data.resourceInfo?.redirectUrl)) 0 else 1
        // For channelId 229, items with bizScope BR_TRAVEL fill the ride_ keys and items with
        // BR_FOOD fill the food_ keys. If several items share a scope, the last one wins, because
        // later puts overwrite the same keys.
        if (data.channelId == CashierPayChannel.CHANNEL_NU_BANK) {
            data.contentItems?.forEach {
                // Any status other than "0", "1" or "2" is sent as an empty string.
                val signStatus = when(it.status) {
                    "0" -> {
                        "unsigned"
                    }
                    "1" -> {
                        "need_signed"
                    }
                    "2" -> {
                        "signed"
                    }
                    else -> ""
                }
                // A null titleTags becomes the literal "[]", so the sign type is always a JSON
                // array string.
                val signType = it.titleTags?.let {  strs ->
                    JSONArray(strs).toString()
                } ?: "[]"
                if (it.selectAction?.actionData?.bizScope == "BR_TRAVEL") {
                    paramMap["ride_account_sign_status"] = signStatus
                    paramMap["ride_account_sign_type"] = signType
                }
                if (it.selectAction?.actionData?.bizScope == "BR_FOOD") {
                    paramMap["food_account_sign_status"] = signStatus
                    paramMap["food_account_sign_type"] = signType
                }
            }
        }
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_details_sw", paramMap)
    }

    /**
     * 支付方式管理页面 返回按钮点击
     */
    fun trackPayMethodListPageBackCK() {
        val paramMap = mutableMapOf<String, Any>()
        // Several buttons share the management_ck event and are told apart only by button_name.
        paramMap["button_name"] = "back"
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_ck", paramMap)
    }

    /**
     * 页面底部 物料区域， 点击
     */
    fun trackPayMethodListPageBottomAnimCK(respData: CashierPayMethodListResp.RespData?) {
        val paramMap = mutableMapOf<String, Any>()
        // Counts every entry in the payment method section, not only the visible ones. A null at
        // any step gives 0.
        paramMap["signed_payment_numbers"] = respData?.paymentMethodSection?.entryList?.size ?: 0
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_toast_ck", paramMap)
    }

    /**
     * 页面底部 物料区域， 曝光
     */
    fun trackPayMethodListPageBottomAnimSW(respData: CashierPayMethodListResp.RespData?) {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["signed_payment_numbers"] = respData?.paymentMethodSection?.entryList?.size ?: 0
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_toast_sw", paramMap)
    }

    /**
     * 气泡 X
     */
    fun trackPayMethodListPageBubbleCloseCK() {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["button_name"] = "bubble_close"
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_ck", paramMap)
    }

    /**
     * 气泡消失回收
     */
    fun trackPayMethodListPageBubbleDisappear(bubbleDisappearReason: BubbleDisappearReason) {
        val paramMap = mutableMapOf<String, Any>()
        // Sends the enum's string value, for example "5s_auto_disappear" for AUTO_DISAPPEAR.
        paramMap["disappear_reason"] = bubbleDisappearReason.value
        FinOmegaSDK.trackEventV2("fin_gppay_payment_bubble_disappear_sw", paramMap)
    }

    /**
     * 页面首屏上完整可见的支付方式曝光
     */
    fun trackPayMethodListPageFirstScreenSW(respData: CashierPayMethodListResp.RespData?, fullVisibleViewCount: Int) {
        // inCounter is the budget of fully visible rows. Signed entries use it up first, then
        // unsigned ones. For example, a count of 5 with 3 signed and 4 unsigned entries reports 3
        // signed and 2 unsigned items.
        var inCounter = fullVisibleViewCount
        val paymentMethodSection = respData?.paymentMethodSection
        val paymentList = paymentMethodSection?.entryList
        val signArray = JSONArray()
        paymentList?.forEach {
            // return@forEach ends only the current lambda call. The loop still walks the remaining
            // entries but adds nothing once the budget is spent.
            if (inCounter <= 0) {
                return@forEach
            }
            inCounter--
            val item = JSONObject()
            item.put("channel_id", it.channelId)
            item.put("payment_name", it.title)

            // Sent as the string "1" only when the click action is ClickAction.BUTTON, otherwise
            // "0".
            item.put(
                "is_deposit_btn_sw",
                if (it.getClkAction() == ClickAction.BUTTON) {
                    "1"
                } else {
                    "0"
                }
            )
            // If errStatusDesc is null, org.json's put removes the key, so the item has no
            // error_content field.
            item.put("error_content", it.errStatusDesc)
            item.put(
                "is_nubank_guide",
                if (TextUtils.isEmpty(it.guideInfo?.title)) {
                    "0"
                } else {
                    "1"
                }
            )
            signArray.put(item)
        }

        val signEntrySection = respData?.signEntrySection
        val signEntrySectionList = signEntrySection?.entryList

        val unSignArray = JSONArray()
        // The unsigned section gets whatever budget the signed section left. If that budget is
        // zero, unsigned_pay_list is "[]".
        signEntrySectionList?.forEach {
            if (inCounter <= 0) {
                return@forEach
            }
            inCounter--
            val item = JSONObject()
            item.put("channel_id", it.channelId)
            item.put("payment_name", it.title)
            unSignArray.put(item)
        }

        val paramMap = mutableMapOf<String, Any>()
        paramMap["signed_pay_list"] = signArray.toString()
        // This count is the number of signed items actually reported, so it is capped by
        // fullVisibleViewCount. The bottom-area events count the whole section instead.
        paramMap["signed_payment_numbers"] = signArray.length()
        paramMap["unsigned_pay_list"] = unSignArray.toString()
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_first_screen_sw", paramMap)
    }

    /**
     * Get help 按钮
     */
    fun trackPayMethodListPageGetHelpCK() {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["button_name"] = "get_help"
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_ck", paramMap)
    }

    /**
     * 页面中间Nubank引导消息点击
     */
    fun trackPayMethodListPageGuideCK() {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["button_name"] = "nubank_guide"
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_ck", paramMap)
    }

    /**
     * 页面中间某个item点击
     */
    fun trackPayMethodListPageItemCK(itemData: PayMethodListItemData) {
        val paramMap = mutableMapOf<String, Any>()
        // Signed items report their error text and guide flag. Unsigned items report card_type,
        // and only when channelId is 150.
        if (itemData.isSigned) {
            paramMap["button_name"] = "signed_payment_method"
            paramMap["error_content"] = itemData.errStatusDesc ?: ""
            paramMap["is_nubank_guide"] = if (TextUtils.isEmpty(itemData.guideInfo?.title)) "0" else "1"
        } else {
            paramMap["button_name"] = "unsigned_payment_method"
            if (itemData.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
                paramMap["card_type"] = getCardType(itemData.bankCardType)
            }
        }
        // Both branches add channel_id and payment_name; a null title is sent as an empty string.
        paramMap["channel_id"] = itemData.channelId
        paramMap["payment_name"] = itemData.title ?: ""
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_ck", paramMap)
    }

    /**
     * 为了区分气泡展示和Get help按钮
     */
    fun trackPayMethodListPageModuleSW(moduleType: ModuleType) {
        val paramMap = mutableMapOf<String, Any>()
        // Together with the enum, this tells a bubble exposure apart from a Get help button
        // exposure under one event name.
        paramMap["module_type"] = moduleType.value
        FinOmegaSDK.trackEventV2("fin_gppay_sidebar_payment_method_module_sw", paramMap)
    }

    /**
     * Pay Method管理列表曝光
     */
    fun trackPayMethodListPageSW(respData: CashierPayMethodListResp.RespData?) {
        // Unlike the first-screen event, every entry in both sections is reported, with no
        // visible-row budget. Each item also carries sub_title and is_enabled as 1 or 0 from
        // isEnabled().
        val paymentMethodSection = respData?.paymentMethodSection
        val paymentList = paymentMethodSection?.entryList
        val signArray = JSONArray()
        paymentList?.forEach {
            val item = JSONObject()
            item.put("channel_id", it.channelId)
            item.put("payment_name", it.title)
            item.put("sub_title", it.subTitle)
            item.put("is_enabled", if (it.isEnabled()) 1 else 0)
            item.put(
                "is_deposit_btn_sw",
                if (it.getClkAction() == ClickAction.BUTTON) {
                    "1"
                } else {
                    "0"
                }
            )
            item.put("error_content", it.errStatusDesc)
            item.put(
                "is_nubank_guide",
                if (TextUtils.isEmpty(it.guideInfo?.title)) {
                    "0"
                } else {
                    "1"
                }
            )
            signArray.put(item)
        }

        val signEntrySection = respData?.signEntrySection
        val signEntrySectionList = signEntrySection?.entryList

        val unSignArray = JSONArray()
        signEntrySectionList?.forEach {
            val item = JSONObject()
            item.put("channel_id", it.channelId)
            item.put("payment_name", it.title)
            item.put("sub_title", it.subTitle)
            item.put("is_enabled", if (it.isEnabled()) 1 else 0)
            // In the unsigned list, card_type is added only for channelId 150, using the same code
            // mapping as item clicks.
            if (it.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
                item.put("card_type", getCardType(it.bankCardType))
            }
            unSignArray.put(item)
        }

        val paramMap = mutableMapOf<String, Any>()
        paramMap["signed_pay_list"] = signArray.toString()
        // Here the count equals the full size of the signed section.
        paramMap["signed_payment_numbers"] = signArray.length()
        paramMap["unsigned_pay_list"] = unSignArray.toString()
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_sw", paramMap)
    }

    /**
     * Top-up， 点击
     */
    fun trackPayMethodListPageTopUpCK(itemData: PayMethodListItemData) {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["button_name"] = "deposit"
        // A null balanceDisplay is sent as an empty string, so the balance key is always present.
        paramMap["balance"] = itemData.balanceDisplay ?: ""
        FinOmegaSDK.trackEventV2("fin_gppay_payment_method_management_ck", paramMap)
    }

    /**
     * Each constant's value is the string sent as module_type.
     */
    enum class ModuleType(val value: String) {
        GET_HELP_BTN("get_help_btn"),
        BUBBLE("bubble")
    }

    /**
     * Each constant's value is the string sent as disappear_reason when the bubble goes away.
     */
    enum class BubbleDisappearReason(val value: String) {
        CK_BUBBLE_CLOSE("ck_bubble_close"),
        CK_GET_HELP("ck_get_help"),
        BACK("back"),
        ENTER_NEXT_PAGE("enter_next_page"),
        AUTO_DISAPPEAR("5s_auto_disappear"),
    }

}
