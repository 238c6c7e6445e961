/*
 * Tracking of the risk-verification screens: every event carries the verification's session id
 * and channel; builders collect further attributes until send().
 */
package com.didiglobal.pay.rcv.omega

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didichuxing.omega.sdk.Omega

object RCVOmegaUtil {

    class RCVOmegaObject(private val eventId: String, domain: RCVAtoDomainResponse?) {
        private val attrs = mutableMapOf<String, Any?>(
            "session_id" to (domain?.sessionId ?: ""),
            "verify_type" to (domain?.verifyType ?: "")
        )

        fun add(key: String, value: Any?): RCVOmegaObject {
            attrs[key] = value
            return this
        }

        fun send() {
            Omega.trackEvent(eventId, attrs)
        }
    }

    fun getRCVOmegaObject(eventId: String, domain: RCVAtoDomainResponse?) = RCVOmegaObject(eventId, domain)

    /** The result page of a verification channel was shown. */
    fun trackVerificationResultShow(verifyType: String, domain: RCVAtoDomainResponse?) {
        getRCVOmegaObject("fin_common_verification_result_page_sw", domain).add("current_verify_type", verifyType).send()
    }

    /** The result page closed: how long it was shown and by which button. */
    fun trackVerificationResultEx(verifyType: String, domain: RCVAtoDomainResponse?, duration: Long, closeButtonName: String) {
        getRCVOmegaObject("fin_common_verification_result_page_ex", domain).add("current_verify_type", verifyType)
            .add("page_duration", duration).add("button_name", closeButtonName).send()
    }

    fun finVerificationCurpNameSW(triggerId: String?) {
        Omega.trackEvent("fin_verification_curp_name_sw", mapOf("trigger_id" to (triggerId ?: "")))
    }

    /** state: 1 untouched, 2 typed, 3 rejected. */
    fun finVerificationCurpNameCK(buttonName: String, triggerId: String?, state: Int) {
        Omega.trackEvent("fin_verification_curp_name_ck",
            mapOf("button_name" to buttonName, "trigger_id" to (triggerId ?: ""), "verify_state" to state))
    }

    fun finVerificationCurpNameErrorSW(triggerId: String?) {
        Omega.trackEvent("fin_verification_curp_name_error_sw", mapOf("trigger_id" to (triggerId ?: "")))
    }
}
