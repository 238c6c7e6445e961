/*
 * Builds and sends analytics events for the checkout cashier. Each public method reads a Payment
 * it is given, or the PayInfoResponse that PayInfoManager holds for a uniqueId, and gathers
 * attributes into a mutable map. It then hands the map to CashierOmegaSDK.trackEvent under a fixed
 * event name, with lists and nested models turned into strings by toJson or toString first. The
 * methods that take omegaAttrs pass them and the map to CashierUT.launchAttrsCopy before sending.
 * The only state kept between calls is lastPayment, which trackInstallmentSw reads and updates.
 */
package com.didi.global.fintech.cashier.core.ut

import androidx.annotation.RestrictTo
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.core.utils.BnplPayParam
import com.didi.global.fintech.cashier.core.utils.PayInfoManager
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.kts.toJson
import com.didi.global.fintech.cashier.ui.util.GlobalCashierSPUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * A singleton, so lastPayment is shared by every caller of trackInstallmentSw for the life of the
 * process.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CashierCoreUT {

    /**
     * Display name of the last payment trackInstallmentSw looked at. A payment whose display
     * equals it is not reported again.
     */
    private var lastPayment: String? = null

    /**
     * Builds the pix_credit_info object for trackCheckoutSw from the payment with channel 226, or
     * returns null when the response or that payment is absent. Example: non-empty suggestPlans
     * with 4 plans gives type "all" and switch "1". With 3 plans it gives "all" and "0". Empty or
     * missing suggestPlans gives "periods" and "0".
     */
    private fun getPixCreditInfo(payInfoResponse: PayInfoResponse?): JSONObject? {
        payInfoResponse ?: return null

        val card226 = payInfoResponse.payment(226) ?: return null


        val obj = JSONObject()
        //1、PIX Credit信用卡状态(pix_credit_status)
        //Payment返回数据中，card.extra_info.disabled_reason字段返回维护状态
        //维护状态的上报（正常状态下，则上报支持状态）
        val pixCreditStatus = card226.extraInfo?.disabledReason
            ?: card226.extraInfo?.payChannelStatusSta
        obj.put("pix_credit_status", pixCreditStatus)
        //2、分期类型(pix_credit_type)
        //payment.installment.suggest_plans非空时，值为：all
        //否则值为：periods
        val pixCreditType =
            ifElse(
                card226.installment?.suggestPlans?.isNotEmpty() ?: false,
                "all", "periods"
            )
        obj.put("pix_credit_type", pixCreditType)
        //3、分期期数(if_all_intallment_plan_sw)
        //suggest_plans非空且支持期数>3时，上报1
        //否则上报0
        val ifAllIntallmentPlanSw =
            ifElse(
                (card226.installment?.suggestPlans?.isNotEmpty() ?: false) && (card226.installment?.plans?.size
                    ?: 0) > 3, "1", "0"
            )
        obj.put("if_all_intallment_plan_sw", ifAllIntallmentPlanSw)
        return obj
    }

    /**
     * Reports a tap on one payment method. Common fields are filled first, then one
     * channel-specific block, chosen by channelId, adds its own keys. selection has a default but
     * is followed by parameters without defaults, so callers can only omit it when they pass the
     * later arguments by name.
     */
    fun trackPayMethodCk(
        payment: Payment, currentCardIndex: String?,
        selection: Int = 2, uniqueId: String?, omegaAttrs: Map<String, Any>,
    ) {
        val attrs = mutableMapOf<String, Any?>()
        attrs["pay_method"] = payment.display ?: ""
        attrs["pay_method_id"] = payment.channelId
        // Left null when there is no selectAction, instead of serializing an empty value.
        attrs["pay_method_status"] = if (payment.selectAction == null) null
        else payment.selectAction?.toJson()
        attrs["sales"] = payment.sales?.toJson()
        attrs["campaign_detail"] = payment.tags?.toJson()
        attrs["position"] = payment.position


        if (payment.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
            // 1 only when installment exists and support is exactly true. A null support gives 0.
            attrs["if_installment"] = if (payment.installment != null) {
                if (payment.installment!!.support == true) 1 else 0
            } else 0
            val list = mutableListOf<Int>()
            // Plans with a null number are skipped, so recommend_plan may be shorter than
            // suggestPlans.
            payment.installment?.suggestPlans?.forEach { vo ->
                vo.number?.also {
                    list.add(it.toInt())
                }
            }
            attrs["recommend_plan"] = list.toJson()
            attrs["card_index"] = currentCardIndex
        } else if (payment.channelId == 225) {
            val installment = payment.paymentCycleInstallment
            val plans = installment
                ?.installmentPlans
            // Uses the plan flagged selected, falling back to the first plan. With no plans, vo is
            // null and the three keys below are sent as null.
            val vo = plans
                ?.firstOrNull { it.selected == true }
                ?: plans?.firstOrNull()
            // 0 when the payment is disabled, 1 when it has no paymentCycleInstallment, 2
            // otherwise. Disabled is checked first, so a disabled payment with installments still
            // gives 0.
            attrs["bnpl_status"] = if (payment.disabled) {
                0
            } else if (payment.paymentCycleInstallment == null) {
                1
            } else {
                2
            }

            attrs["period_type"] = vo?.periodType
            attrs["payment_cycle_message"] = vo?.text
            val list = vo?.installmentDetails
            // Same selected-or-first rule as for the plan, applied to the chosen plan's details.
            val detail = list?.firstOrNull { it.selected == true }
                ?: vo?.installmentDetails?.firstOrNull()
            attrs["installment_detail"] = detail?.toJson()
        } else if (payment.channelId == CashierPayChannel.CHANNEL_NU_BANK && payment.selectAction != null) {
            // 2 only for an expired extraInfo. A missing extraInfo counts as 1, like a valid one.
            attrs["nubank_status"] = if (payment.extraInfo != null) {
                if (payment.extraInfo!!.isExpired) 2 else 1
            } else 1
        } else if (payment.channelId == 226) {
            //collect the installment detail
            val jb = JSONArray()
            // One JSON entry per suggested plan, holding the number and the display strings of the
            // total and per-period amounts. With no plans, an empty array is sent.
            payment.installment?.suggestPlans?.forEach { vo ->
                val jo = JSONObject()
                jo.put("number", vo.number)
                jo.put("total_amount", vo.totalAmount?.display)
                jo.put("each_amount", vo.eachAmount?.display)
                jb.put(jo)
            }
            attrs["installment_detail"] = jb.toJson()

            attrs["pix_credit_status"] = payment.extraInfo?.disabledReason
                ?: payment.extraInfo?.payChannelStatusSta
            attrs["button_name"] = payment.extraInfo?.button_name
        }
        // Set after the channel blocks, so every channel carries it.
        attrs["selection"] = selection

        val payInfo = PayInfoManager.getInstance().getPayInfo(uniqueId)

        CashierUT.launchAttrsCopy(omegaAttrs, attrs)
        attrs["activity_list"] = payInfo?.activityList?.toString().orEmpty()
        attrs["order_amount"] = payInfo?.priceInfo?.actualAmount?.display
        CashierOmegaSDK.trackEvent("ibt_checkout_pay_method_ck", attrs)
    }

    /**
     * Reports the pay button tap for all selected payments. Each payment adds one entry to each
     * parallel list in selection order, so index i of every list refers to the same payment. Any
     * exception while building or sending is printed and the event is dropped.
     */
    fun trackPayCk(
        selectPayments: MutableList<Payment>, uniqueId: String?,
        isInstallment: Boolean?,
        installmentPlan: Int?,
        currentCardIndex: String?,
        isBalanceSwitcher: Boolean,
        mBnplPayParam: BnplPayParam?,
        omegaAttrs: Map<String, Any>,
    ) {
        try {
            val payMethodList: MutableList<String> = mutableListOf()
            // Holds channelIds, which are sent as pay_method_id.
            val payMethodStatusList: MutableList<Int?> = mutableListOf()
            // Holds each payment's selectAction, which is sent as pay_method_status.
            val salesList: MutableList<CashierAction?> = mutableListOf()
            // Holds each payment's sales, which are sent as sales, while the tags list is sent as
            // campaign_detail.
            val campaignList: MutableList<List<Payment.PaymentSale>?> = mutableListOf()
            val activityInfo: MutableList<List<Payment.PaymentTags>?> = mutableListOf()
            val positionInfo: MutableList<Int> = mutableListOf()
            val installmentArray = JSONArray()
            // Becomes true if any selected payment is channel 190 or the global balance channel.
            // It is only reported when isBalanceSwitcher is set.
            var isBalancePay = false
            // Stays null unless a 226 payment is selected. With several, the last one decides.
            var pixCreditType: String? = null
            selectPayments.forEach { payment ->
                payMethodList.add(payment.display ?: "")
                payMethodStatusList.add(payment.channelId)
                salesList.add(payment.selectAction)
                campaignList.add(payment.sales)
                activityInfo.add(payment.tags)
                when (payment.channelId) {
                    190,
                    CashierPayChannel.CHANNEL_GLOBAL_BALANCE -> {
                        isBalancePay = true
                    }
                    226 -> {
                        pixCreditType = ifElse(
                            payment.installment != null &&
                                    payment.installment?.suggestPlans?.isNotEmpty() == true,
                            "all", "periods"
                        )
                    }
                }
                positionInfo.add(payment.position)

                //collect the suggested installment plans
                payment.installment?.also { installment ->
                    installment.suggestPlans?.also { vos ->
                        vos.forEach { installmentView ->
                            val jo = JSONObject()
                            jo.put(
                                "total_amount", installmentView.totalAmount
                                    ?.display
                            )
                            jo.put(
                                "each_amount", installmentView.eachAmount
                                    ?.display
                            )
                            jo.put("number", installmentView.number)
                            installmentArray.put(jo)
                        }
                    }
                }
            }

            val attrs = mutableMapOf<String, Any?>()
            attrs["pay_method"] = payMethodList.toJson()
            attrs["pay_method_status"] = salesList.toJson()
            attrs["sales"] = campaignList.toJson()
            attrs["campaign_detail"] = activityInfo.toJson()
            if (isBalanceSwitcher) attrs["is_balance_pay"] = isBalancePay
            attrs["position"] = positionInfo.toJson()
            attrs["appid"] = CashierOmegaSDK.getAppId()
            attrs["app_id"] = CashierOmegaSDK.getAppId()
            attrs["is_installment"] = if (isInstallment == true) 1 else 0
            // installment_plan is only added when isInstallment is exactly true. A null flag
            // counts as false.
            if (isInstallment == true) attrs["installment_plan"] =
                installmentPlan

            attrs["card_index"] = currentCardIndex
            mBnplPayParam?.also {
                // 2 when BNPL is enabled and used as installment, 1 when only enabled, 0
                // otherwise, including when either flag is null.
                val value = if (it.isBnplEnabled == true && it.isBnplInstallment == true) 2
                else if (it.isBnplEnabled == true) 1 else 0

                attrs["bnpl_status"] = value
                if (it.isBnplInstallment == true) {
                    attrs["period_type"] = it.periodType
                    attrs["payment_cycle_message"] = it.periodMessage
                    attrs["installment_detail"] = it.installmentDetail
                }
            }
            attrs["installment_detail"] = installmentArray.toJson()
            attrs["pay_method_id"] = payMethodStatusList.toJson()
            attrs["pix_credit_type"] = pixCreditType
            val payInfo = PayInfoManager.getInstance().getPayInfo(uniqueId)

            CashierUT.launchAttrsCopy(omegaAttrs, attrs)
            attrs["activity_list"] = payInfo?.activityList?.toString().orEmpty()
            attrs["order_amount"] = payInfo?.priceInfo?.actualAmount?.display
            CashierOmegaSDK.trackEvent("ibt_checkout_pay_ck", attrs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackAmountRuleCk() {
        CashierOmegaSDK.trackEvent("fin_checkout_amount_rule_ck")
    }

    /**
     * Reports the checkout page exposure from the cached PayInfoResponse and sends nothing when no
     * response is cached for uniqueId. The key name for the button state depends on isConfirmBtn.
     * Its value is 1 or 0 from payButtonEnable, or null when the show info lacks it.
     */
    fun trackCheckoutSw(
        isConfirmBtn: Boolean,
        uniqueId: String?,
        omegaAttrs: Map<String, Any>,
    ) {
        val payInfo = PayInfoManager.getInstance().getPayInfo(uniqueId)
        payInfo ?: return

        val attrs = mutableMapOf<String, Any?>()

        val pixCredictInfo: JSONObject? = getPixCreditInfo(payInfo)
        pixCredictInfo?.also {
            attrs["pix_credit_info"] = pixCredictInfo.toString()
        }
        //来源渠道
        attrs["pub_source"] = omegaAttrs["pub_source"] as String? ?: ""
        attrs["app_id"] = CashierOmegaSDK.getAppId()

        attrs["pay_detail_list"] = payInfo?.toJson()
        attrs[(if (isConfirmBtn) "is_confirm_click" else "is_pay_click")] =
            payInfo?.showInfo?.payButtonEnable
                ?.let { ifElse(it, 1, 0) }
        //上报当前下单费用
        attrs["order_amount"] = payInfo?.priceInfo?.actualAmount?.display
        attrs["bottom_amount"] = payInfo?.showInfo?.bottomShowAmount?.message
        attrs["underlined_amount"] = payInfo?.showInfo?.dashAmount?.message
        val methodList: MutableList<String> = mutableListOf()
        // Flattens the payments of every group into one sequence. A group with null payments adds
        // nothing.
        val payments = payInfo?.paymentGroups?.map { it.payments ?: mutableListOf() }
            ?.fold(mutableListOf<Payment>()) { acc, list ->
                acc.addAll(list)
                acc
            }?.asSequence()
        val installmentList = mutableListOf<Int>()
        var disabledCount = 0
        var paymentCount = 0

        // Payments without a channelId are left out of both counts and of the selected method
        // list.
        payments?.filter { it.channelId != null }?.forEach {
            disabledCount += ifElse(it.disabled, 1, 0)
            paymentCount++
            if (it.selected) methodList.add(it.display ?: "")
            when (it.channelId) {
                //A card payment has an installment info.
                CashierPayChannel.CHANNEL_CREDIT_CARD -> {
                    installmentList.add(
                        if (it.installment?.support == true
                            && !it.installment?.suggestPlans.isNullOrEmpty()
                        )
                            1
                        else
                            0
                    )
                }
            }
        }
        //3: no payment disabled; 1: all payments disabled; 2: some payments disabled
        attrs["is_payment_type"] = ifElse(disabledCount == 0, 3, ifElse(disabledCount == paymentCount, 1, 2))

        // Only the first balance channel payment is checked. The key is set to 1 when no top-up is
        // needed or the balance action type is 1, otherwise 0.
        payments?.find { it.isBalanceChannel() }?.also {
            val vo = it.balanceInfo
            attrs["is_topup_button_sw"] = it.ifElse(
                vo?.needTopUp != true || vo?.balanceAction?.type == 1,
                1, 0
            )
        }
        attrs["pay_method"] = methodList.toJson()
        // 1 when at least one credit card payment supports installment and has suggested plans.
        attrs["if_installment"] = ifElse(this, installmentList.contains(1), 1, 0)
        // Defaults to 0 and becomes 1 only when a bind_card entry below has addCardTags.
        attrs["description_copy_sw"] = 0
        // Only groups of type "1" are scanned. When several bind_card or channel entries match,
        // later ones overwrite the keys set by earlier ones.
        payInfo?.paymentGroups?.forEach {
            if (it.type == "1") {
                it.payments?.forEach {
                    if (it.type == "bind_card") {

                        if (!it.addCardTags.isNullOrEmpty()) attrs["description_copy_sw"] = 1
                        // "Y" when the add-payment items include a NU_BANK channel, and "N" when
                        // there are none or the items list is missing.
                        attrs["if_add_nubank_sw"] = if (it.addPaymentInfo?.items?.filter {
                                it.channelId == CashierPayChannel.CHANNEL_NU_BANK
                            }.isNullOrEmpty()) "N" else "Y"
                        attrs["add_card_guide_desc"] = it.subheadDisplay
                        val displayType = it.redDotControl?.displayType ?: 0
                        //表示展示红点
                        if (displayType > 0) {
                            val reddotTag = it.redDotControl?.redDotTag ?: ""
                            val isRedDot = GlobalCashierSPUtil.readAddCardRedDot(reddotTag)
                            if (isRedDot) {
                                attrs["add_card_is_red_point"] = 1;
                            } else {
                                attrs["add_card_is_red_point"] = 0;
                            }
                        } else {
                            attrs["add_card_is_red_point"] = 0;
                        }
                    }
                    if (it.type == "channel") {
                        //Nubank
                        if (it.channelId == CashierPayChannel.CHANNEL_NU_BANK && it.selectAction != null)
                            attrs["nubank_status"] = if (it.extraInfo != null) {
                                if (it.extraInfo!!.isExpired) 2 else 1
                            } else 1
                        if (it.channelId == CashierPayChannel.CHANNEL_99_WALLET)
                            // 1 when the guide's own action is wallet_channel_sign, 2 when a guide
                            // exists without an action but the payment's action is the sign
                            // action, and 3 otherwise.
                            attrs["sign_stage"] = if (it.guideInfo?.selectAction?.action == "wallet_channel_sign") {
                                1
                            } else if (it.guideInfo != null && it.guideInfo?.selectAction == null
                                && it.selectAction?.action == "wallet_channel_sign"
                            ) {
                                2
                            } else {
                                3
                            }
                    }
                }
            }
        }

        // 1 only when the first additional price item has a non-empty message. An empty or missing
        // list gives 0.
        attrs["description_button_sw"] =
            if (payInfo?.priceInfo?.additionalInfo?.firstOrNull()?.message.isNullOrEmpty()) 0 else 1
        //原价格
        attrs["total_amount"] = payInfo?.priceInfo?.originalAmount?.display ?: ""
        //实际手续费
        attrs["actual_factorage"] = payInfo?.priceInfo?.accessoryCharges?.display ?: ""
        //原价手续费
        attrs["line_actorage"] = payInfo?.priceInfo?.originalAccessoryCharges?.display ?: ""
        CashierUT.launchAttrsCopy(omegaAttrs, attrs)
        attrs["activity_list"] = payInfo?.activityList?.toString().orEmpty()
        CashierOmegaSDK.trackEvent("ibt_checkout_sw", attrs)
    }

    //method_name	支付方式名称	string	传当前选中的支付方式名称	N/A
    //order_amount	订单金额	string	当前下单费用	N/A
    //card_index	卡key	string	网络接口中，回参，当前选中卡所在节点的下标值	N/A
    //activity_list	多vat活动信息	string	网络接口中，回参，下单页返回的活动信息	N/A
    fun trackInstallmentSw(uniqueId: String?, omegaAttrs: Map<String, Any>) {

        // Only the first group of type "1" is used. With no such group, or an empty one, nothing
        // is sent and lastPayment is left unchanged.
        val payInfo = PayInfoManager.getInstance().getPayInfo(uniqueId)

        var payments = payInfo?.paymentGroups?.find {
            it.type == "1"
        }?.payments ?: mutableListOf<Payment>()

        if (payments.isNullOrEmpty()) return

        payments.forEach { payment ->
            val supported =
                if (payment.installment?.support == true)
                    if (payment.installment?.suggestPlans.isNullOrEmpty()) 0 else 1
                else 0
            // Sends one event per payment that supports installment and has suggested plans,
            // unless its display equals lastPayment. lastPayment moves to each payment in turn, so
            // only consecutive repeats are suppressed. Example: a list of just [A] reports A on
            // the first call and stays silent on later calls. A list [A, B] reports both again on
            // every call.
            if (supported != 0 && payment.display != lastPayment) {
                val attrs = mutableMapOf<String, Any?>()
                attrs["order_amount"] = payInfo?.priceInfo?.actualAmount?.display
                attrs["installment_module_sw_list"] = payment.installment?.suggestPlans?.toJson()
                attrs["method_name"] = payment.display
                attrs["card_index"] = payment.extraInfo?.cardIndex
                CashierUT.launchAttrsCopy(omegaAttrs, attrs)
                attrs["activity_list"] = payInfo?.activityList?.toString().orEmpty()
                CashierOmegaSDK.trackEvent("fin_payment_checkout_installment_sw", attrs)
            }
            if (lastPayment != payment.display) {
                lastPayment = payment.display
            }
        }
    }

    /**
     * Reports which payment methods are shown in the first group of type "1" and returns early
     * when that group is empty or missing. It does not merge omegaAttrs.
     */
    fun trackPaymentMethodSw(event: String, uniqueId: String?) {
        val payInfo = PayInfoManager.getInstance().getPayInfo(uniqueId);

        var payments = payInfo?.paymentGroups?.find {
            it.type == "1"
        }?.payments ?: mutableListOf<Payment>()

        if (payments.isEmpty()) return

        //collects the installment flag and the method detail of the first `take` payments
        val function: (List<Payment>, Int, MutableList<Map<String, Any?>>, MutableList<Int>) -> Unit =
            { paymentss: List<Payment>, take: Int, list1: MutableList<Map<String, Any?>>, list2: MutableList<Int> ->
                paymentss
                    .asSequence()
                    .take(take)
                    .forEach {
                        list2.add(if (it.installment?.support == true) 1 else 0)
                        list1.add(mutableMapOf<String, Any?>().apply {
                            put("method_name", it.display)
                            put("card_index", it.extraInfo?.cardIndex)
                            put("activity_id", it.sales?.firstOrNull()?.activityId)
                        })
                    }
            }
        val attrs = mutableMapOf<String, Any?>()
        val moduleDetail = mutableListOf<Map<String, Any?>>()
        val installmentStatus = mutableListOf<Int>()
        // Lists with more than 4 payments are summarized by their first 3, and shorter lists in
        // full. Example: 6 payments give 3 entries, and 4 payments give all 4.
        function(payments, this.ifElse({ payments.size > 4 }, 3, payments.size), moduleDetail, installmentStatus)
        attrs["is_installment_tag_sw"] = if (installmentStatus.contains(1)) 1 else 0
        // 0 only for the "response" event with more than 4 payments. Every other call reports 1.
        attrs["is_fold"] = ifElse(event == "response", ifElse(payments.size > 4, 0, 1), 1)
        attrs["order_amount"] = payInfo?.priceInfo?.actualAmount?.display
        attrs["pament_method_sw_detail"] = moduleDetail.toString()

        CashierOmegaSDK.trackEvent("fin_checkout_payment_method_sw", attrs)
    }

    fun trackPolicyCk(btnName: Int) {
        CashierOmegaSDK.trackEvent("fin_didipay_privacy_policy_ck", mutableMapOf<String, Any?>("button_name" to btnName))
    }

    fun trackAddCardCk(resourceId: String?, payment: Payment?, omegaAttrs: Map<String, Any>) {
        val attrs = mutableMapOf<String, Any?>()
        // A null resourceId is replaced by "8".
        attrs["resource_id"] = resourceId ?: "8"
        // "Y" when the payment's add items include a NU_BANK channel, and "N" when there are none
        // or any link in the chain is null.
        attrs["if_add_nubank"] = payment?.addPaymentInfo?.items
            ?.filter { it.channelId == CashierPayChannel.CHANNEL_NU_BANK }
            ?.let {
                if (it.isEmpty()) "N" else "Y"
            } ?: "N"
        CashierUT.launchAttrsCopy(omegaAttrs, attrs)
        CashierOmegaSDK.trackEvent("ibt_checkout_addcard_ck", attrs)
    }

    /**
     * This and the three events below carry no attributes, only the event name.
     */
    fun trackWebContainerAutoCloseEx() {
        CashierOmegaSDK.trackEvent("fin_checkout_web_container_auto_close_ex")
    }

    fun trackWebContainerCk() {
        CashierOmegaSDK.trackEvent("fin_checkout_web_container_ck")
    }

    fun trackWebContainerLoadFailBt() {
        CashierOmegaSDK.trackEvent("fin_checkout_web_container_load_failed_bt")
    }

    fun trackWebContainerSw() {
        CashierOmegaSDK.trackEvent("fin_checkout_web_container_sw")
    }

}
