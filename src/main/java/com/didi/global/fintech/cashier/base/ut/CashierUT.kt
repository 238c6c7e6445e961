package com.didi.global.fintech.cashier.base.ut

import org.json.JSONObject

/**
 * The cashier's named tracking events, sent through [CashierOmegaSDK].
 */
object CashierUT {

    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventId: String, params: Map<String, Any?>? = null) = CashierOmegaSDK.trackEvent(eventId, params)

    /**
     * An unexpected state without a scene constant; attrs say what happened.
     */
    @JvmStatic
    fun trackExceptionEvent(attrs: Map<String, Any?>) = CashierOmegaSDK.trackEvent(CashierOmegaSDK.EVENT_EXCEPTION, attrs)

    /**
     * Copies the caller's launch attributes (CashierParam.omegaAttrs) into an event's attrs.
     */
    @JvmStatic
    fun launchAttrsCopy(launchAttrs: Map<String, Any?>?, attrs: MutableMap<String, Any?>) {
        launchAttrs?.let { attrs.putAll(it) }
    }

    // how a cashier action (e.g. "pix_code") ended
    @JvmStatic
    fun trackActionSucEx(action: String) = trackActionEx(action, "success")

    @JvmStatic
    fun trackActionCancelEx(action: String) = trackActionEx(action, "cancel")

    @JvmStatic
    fun trackActionFailEx(action: String) = trackActionEx(action, "fail")

    private fun trackActionEx(action: String, result: String) =
        trackEvent("fin_checkout_action_result_ex", mapOf("action" to action, "result" to result))

    // Google Pay: phase 1 checks readiness, phase 2 opens the payment sheet
    @JvmStatic
    fun trackGpayPhase1En() = trackEvent("fin_gppay_googlepay_phase1_en")

    @JvmStatic
    fun trackGpayPhase2En() = trackEvent("fin_gppay_googlepay_phase2_en")

    /**
     * Google Pay could not be offered, and why.
     */
    @JvmStatic
    fun trackGpayShowFailBt(reason: String) = trackEvent("fin_gppay_googlepay_show_fail_bt", mapOf("reason" to reason))

    /**
     * The payment sheet's result: "success", "cancel" or "fail" with a reason.
     */
    @JvmStatic
    @JvmOverloads
    fun trackGpayEx(result: String, reason: String? = null) =
        trackEvent("fin_gppay_googlepay_result_ex", mapOf("result" to result, "reason" to reason))

    // buy now, pay later
    @JvmStatic
    fun trackBnplLearnMoreSw(experimentGroup: String?, isBnplVersionNew: Boolean?) =
        trackEvent("fin_checkout_bnpl_learn_more_sw", bnplAttrs(experimentGroup, isBnplVersionNew))

    @JvmStatic
    fun trackBnplLearnMoreDurationSw(duration: Long, experimentGroup: String?, isBnplVersionNew: Boolean?) =
        trackEvent("fin_checkout_bnpl_learn_more_duration_sw",
            bnplAttrs(experimentGroup, isBnplVersionNew) + ("duration" to duration))

    @JvmStatic
    fun trackCheckoutDueDateSw(experimentGroup: String?, isBnplVersionNew: Boolean?) =
        trackEvent("fin_checkout_due_date_sw", bnplAttrs(experimentGroup, isBnplVersionNew))

    /**
     * The installment picker was shown for the payment (its tracking JSON).
     */
    @JvmStatic
    fun trackBnplInstallmentPlanSw(payment: JSONObject?, experimentGroup: String?, isBnplVersionNew: Boolean?) =
        trackEvent("fin_checkout_bnpl_installment_plan_sw",
            bnplAttrs(experimentGroup, isBnplVersionNew) + ("payment" to payment?.toString()))

    /**
     * The user left the installment picker by button ("back", "close", "confirm") with that plan.
     */
    @JvmStatic
    fun trackBnplInstallmentPlanCk(
        payment: JSONObject?, button: String, installmentPlanDetail: String?, periodType: String?,
        experimentGroup: String?, isBnplVersionNew: Boolean?
    ) = trackEvent("fin_checkout_bnpl_installment_plan_ck",
        bnplAttrs(experimentGroup, isBnplVersionNew) + mapOf(
            "payment" to payment?.toString(), "button_name" to button,
            "installment_plan" to installmentPlanDetail, "period_type" to periodType))

    private fun bnplAttrs(experimentGroup: String?, isBnplVersionNew: Boolean?): Map<String, Any?> =
        mapOf("experiment_group" to experimentGroup, "is_bnpl_version_new" to isBnplVersionNew)
}
