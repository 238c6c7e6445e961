/*
 * Signs the user out, either with a loading spinner and a toast or silently, and reports the
 * outcome through a MembershipResult callback. doLogout is the entry point: it records the
 * sign-out scene and picks a path. normalLogout clears local credentials only after the server
 * confirms. silentLogout clears them without waiting for the response.
 */
package com.didi.global.fintech.membership.controller

import android.content.Context
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignOffResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getString
import com.didichuxing.foundation.rpc.RpcService
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.IOException

internal class LogoutController(context: Context) : BaseController(context) {

    fun doLogout(isSilent: Boolean, callback: ((MembershipResult) -> Unit)) {
        // The scene is set before the token check, so it changes even when no request is made.
        Membership.scene = LoginScene.SIGN_OUT.value
        // With an empty token there is nothing to revoke, so the caller gets success with errNo 0
        // at once and signOff is never sent.
        if (Membership.token.isNotEmpty()) {
            if (isSilent) {
                silentLogout(callback)
            } else {
                normalLogout(callback)
            }
        } else {
            callback.invoke(MembershipResult(true, 0))
        }
    }

    fun normalLogout(callback: ((MembershipResult) -> Unit)) {
        showLoading()
        netModel.signOff(object : RpcService.Callback<SignOffResp> {
            override fun onSuccess(value: SignOffResp?) {
                dismissLoading()
                // A null response and an invalid one both take the error branch.
                if (value?.isValid() == true) {
                    // Credentials are cleared only on a valid response, so a rejected sign-off
                    // leaves the session in place.
                    Membership.clearTokenFUID()
                    // The caller is notified before the toast is shown.
                    callback.invoke(MembershipResult(true, errNo = value.errno))
                    WalletToast.toastSuccess(context, getString(R.string.Fintech_Payment_password_uKSn_KqZg))
                } else {
                    handleErrorCallback(value?.errno, value?.errmsg, callback)
                }
            }

            override fun onFailure(exception: IOException?) {
                FntLog.e("[signOff]", exception)
                dismissLoading()
                handleErrorCallback(callback = callback)
            }
        })
    }

    fun silentLogout(callback: ((MembershipResult) -> Unit)) {
        netModel.signOff(object : RpcService.Callback<SignOffResp> {
            // Success is reported whatever the response body contains, because its validity is
            // never checked.
            override fun onSuccess(value: SignOffResp?) {
                FntLog.e("[signOff]", "silent sign off")
                callback.invoke(MembershipResult(true, 0))
            }

            override fun onFailure(exception: IOException?) {
                FntLog.e("[signOff]", exception)
                callback.invoke(MembershipResult(-1, exception?.message))
            }
        })
        // This call is outside both callbacks, so local credentials are cleared whether the
        // request succeeds or fails.
        Membership.clearTokenFUID()
    }
}
