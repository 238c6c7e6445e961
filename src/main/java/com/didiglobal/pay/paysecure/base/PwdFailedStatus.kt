/*
 * The failure codes PaySecure hands to PayPwdResultListener / SetPwdResultListener.onFailure.
 */
package com.didiglobal.pay.paysecure.base

enum class PwdFailedStatus(val status: String) {
    /** The user left the flow. */
    Cancel("1"),
    /** The server refused the request for risk reasons (account frozen, too many attempts). */
    RiskError("-1"),
    /** The request failed (network or server error) or the certification was not finished. */
    Failed("2");
}
