/*
 * Refreshes the stored fintech token using the saved token and country code, then applies the
 * server's session-security settings. A valid response replaces the stored token first. It then
 * either logs out, enables auto-logout with the returned inactive time, or disables it. Invalid
 * responses and network errors leave token and settings untouched, and network errors are only
 * logged.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.RefreshTokenResp
import com.didi.global.fintech.membership.security.DeviceSecurityMgr
import com.didi.global.fintech.membership.store.MembershipStore
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

internal class RefreshTokenController(context: Context) : BaseController(context) {

    /**
     * Shows no loading and returns no result, so callers get no signal of success or failure.
     */
    fun doTokenRefresh() {
        this.netModel.refreshToken(MembershipStore.getFintechToken(this.context), MembershipStore.getCountryCode(this.context),
                object : RpcService.Callback<RefreshTokenResp> {
                    override fun onSuccess(result: RefreshTokenResp?) {
                        // 判断回调结果
                        if (result == null || !result.isValid() || result.ticket == null) {
                            // A missing ticket counts as failure, so the old token stays stored.
                            return
                        }

                        // 存储 fintech token
                        MembershipStore.saveFintechToken(result.ticket!!, context)

                        when {
                            // Branch order matters: a cold-start kick not already processed in
                            // init wins over repeatedLoginFlag, so the auto-logout timer is left
                            // alone when logging out.
                            result.autoKickOnColdStart == true && !DeviceSecurityMgr.isLogoutProcessedInInit -> {
                                // 如果本轮还从来自登出 Action，这里进行登出处理
                                FntLog.i("DeviceSecurityMgr", "autoKickOnColdStart:true auto logout")
                                Membership.logout(context, true, "", "") {}
                            }
                            // The inactive time defaults to 5 * 60 = 300 when omitted, and a null
                            // or false flag falls through to disabling.
                            result.repeatedLoginFlag == true -> {
                                // 开启 AutoLogout
                                DeviceSecurityMgr.onEnableAutoLogout(
                                        result.repeatedLoginInactiveTime ?: (5 * 60L)
                                )
                            }
                            else -> {
                                // 关闭 AutoLogout
                                DeviceSecurityMgr.onDisableAutoLogout()
                            }
                        }
                    }

                    override fun onFailure(e: IOException?) {
                        FntLog.e("[refreshToken]", e)
                    }

                })

    }

}
