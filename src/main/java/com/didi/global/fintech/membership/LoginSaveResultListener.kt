/*
 * Wraps a login result listener so that each result is first reported and recorded, then handed to
 * the listener.
 */
package com.didi.global.fintech.membership

import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.membershiplogin.membership_user.MembershipResult

/**
 * 登录结果包装器，用于上报埋点和通知监听器。
 */
class LoginSaveResultListener(val listener: ((MembershipResult) -> Unit)?) {

    fun onCall(result: MembershipResult, phase: Int) {
        // Only results in phase LOGIN_P_2 are reported for analytics; other phases skip reporting.
        if (phase == LOGIN_P_2) {
            reportLoginResult(result)
        }
        // result is compared with true, so a null result counts as failure and skips recording.
        if (result.result == true) {
            val loginType = result.getExtra("login_type") ?: "unknown"
            Membership.setLastLoginType(loginType)
            Membership.notifyLogin()
        }
        listener?.invoke(result)
    }

    private fun reportLoginResult(result: MembershipResult) {
        // 错误码 101 时不上报结果
        if (result.errorCode == 101) return
        val st = if (result.result == true) "success" else "fail"
        // A login_type of direct maps to global, auth maps to authorized, and anything else maps
        // to an empty string.
        val lt = if (result.getExtra("login_type") == "direct") "global"
        else if (result.getExtra("login_type") == "auth") "authorized" else ""
        MmbOmegaUtil.fin_vip_authorize_login_result_bt(st, lt)
    }

    companion object {
        const val LOGIN_P_2 = 2
    }
}
