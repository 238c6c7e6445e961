/*
 * Reports pix credit tracking events through CashierUT.trackEvent, one method per event id,
 * building each parameter map from arguments or from the payment that payInfo.payment(226)
 * returns. Optional values are added only when present, while other values go in even when null.
 * Both result events report TICK_TOCK_DURATION from the router handler as configure_time.
 */
package com.didi.global.fintech.cashier.core.omega

import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.core.spi.GlobalCashierPixCreditRouterHandler
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.ui.kts.toJson
import org.json.JSONArray
import org.json.JSONObject

object PixCreditOmegaUtil {

    fun trackInstallmentPlanCk(
        source: String?,
        installmentPlanSw: String?,
        name: String,
        period: Int? = null
    ) {
        CashierUT.trackEvent(
            eventId = "fin_pix_credit_installment_plan_ck",
            params = mutableMapOf<String, Any?>(
                "source" to source,
                "if_installment_plan_sw" to installmentPlanSw,
                "button_name" to name
            ).apply {
                // period is left out of the map when null rather than sent as a null value; the
                // map is mutable only for this.
                if (period != null) put("period", period)
            }
        )
    }

    fun trackInstallmentPlanSw(
        source: String?,
        installmentPlanSw: String?,
        periodList: String? = null
    ) {
        CashierUT.trackEvent(
            eventId = "fin_pix_credit_installment_plan_sw",
            params = mutableMapOf<String, Any?>(
                "source" to source,
                "if_installment_plan_sw" to installmentPlanSw
            ).apply {
                // Same rule as period: period_list is sent only when given.
                if (periodList != null) put("period_list", periodList)
            }
        )
    }

    fun trackMethodBannerCk(payInfo: PayInfoResponse?) {
        val payment = payInfo?.payment(226)
        // pix_credit_status takes disabledReason when it is non-null and falls back to
        // payChannelStatusSta otherwise; every value here may be null if payInfo or the payment is
        // missing.
        CashierUT.trackEvent(
            eventId = "fin_checkout_pay_method_banner_ck",
            params = mapOf(
                "pix_credit_status" to (payment?.extraInfo?.disabledReason
                    ?: payment?.extraInfo?.payChannelStatusSta),
                "button_name" to payment?.paymentLineSupplementInfo?.button?.text,
                "resource_id" to payment?.extraInfo?.marketResourceSta?.sta?.resource_id,
                "plan_id" to payment?.extraInfo?.marketResourceSta?.sta?.plan_id,
                "material_id" to payment?.extraInfo?.marketResourceSta?.sta?.material_id,
            )
        )
    }

    fun trackCreditQuestionCk(payInfo: PayInfoResponse?) {
        val payment = payInfo?.payment(226)
        CashierUT.trackEvent(
            eventId = "fin_checkout_pay_credit_question_ck",
            params = mapOf(
                "installment_detail" to JSONArray().apply {
                    // Each suggested plan becomes one object, so two plans give a two-element
                    // array; with no payment or no plans the array is empty before it is passed
                    // through toJson.
                    payment?.installment?.suggestPlans?.forEach { item ->
                        put(JSONObject().apply {
                            put("number", item.number)
                            put("total_amount", item.totalAmount?.display)
                            put("each_amount", item.eachAmount?.display)
                        })
                    }
                }.toJson(),
                "pix_credit_status" to (payment?.extraInfo?.disabledReason
                    ?: payment?.extraInfo?.payChannelStatusSta),
                "button_name" to "question"
            )
        )
    }

    fun trackGetPayInfoResult(hasDetails: Boolean, remainTime: Long) {
        CashierUT.trackEvent(
            eventId = "fin_loan_br_pix_credit_get_pay_info_result_bt",
            params = mutableMapOf<String, Any?>(
                "if_have_details" to hasDetails.toString()
            ).apply {
                // Timing fields are added only when hasDetails is false; when it is true the event
                // carries if_have_details alone.
                if (!hasDetails) {
                    put("configure_time", GlobalCashierPixCreditRouterHandler.TICK_TOCK_DURATION)
                    put("remain_time", remainTime)
                }
            }
        )
    }

    /**
     * Unlike trackGetPayInfoResult, this event always carries configure_time and remain_time,
     * whatever the value of got.
     */
    fun trackQueryDetailsResult(got: Boolean, remainTime: Long) {
        CashierUT.trackEvent(
            eventId = "fin_loan_br_pix_credit_query_details_result_bt",
            params = mapOf(
                "if_get_installment_plan" to got.toString(),
                "configure_time" to GlobalCashierPixCreditRouterHandler.TICK_TOCK_DURATION,
                "remain_time" to remainTime
            )
        )
    }
}
