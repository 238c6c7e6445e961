/*
 * Runs a sign-in flow chosen by intent extras and reports its MembershipResult both as the
 * activity result and as a local broadcast. onCreate checks the "type" extra, then starts the main
 * or native flow according to the "login" extra. Every path, including back press, ends in
 * finishWithLoginResult.
 */
package com.didi.global.fintech.membership

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.controller.FinSignInController
import com.didi.global.fintech.membership.controller.SignInController
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.wallet_ui.WalletToast

@Router(path = "/launch", host = "membership", scheme = ".*")
class MmbLaunchActivity : BaseContainerActivity() {
    var loginType: String? = null
    var loginMode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mmb_trans)
        loginType = intent.getStringExtra(PARM_TYPE_KEY)
        loginMode = intent.getStringExtra(PARM_LOGIN_KEY)
        // Proceeds only when the "type" extra equals "login". Anything else, including a missing
        // extra, fails immediately.
        if (loginType != PARM_LOGIN_KEY) {
            finishWithLoginResult(MembershipResult.newFailure())
            return
        }

        // This is null when the extra is absent or not MembershipParams, and that null is passed
        // on to the controllers as it is.
        val params = intent.getSerializableExtra("login_params") as? MembershipParams
        when (loginMode) {
            TYPE_MAIN -> {
                SignInController(this).startMainSignIn(params) { mResult ->
                    finishWithLoginResult(mResult)
                }
            }
            TYPE_NATIVE -> {
                FinSignInController(this).getSource(params) { mResult ->
                    finishWithLoginResult(mResult)
                }
            }
            else -> {
                finishWithLoginResult(MembershipResult.newFailure())
            }
        }
    }

    fun finishWithLoginResult(result: MembershipResult) {
        // The same intent serves as both the activity result and the broadcast, so callers waiting
        // on either receive the result under "login_result".
        val intent = Intent("com.didi.global.fintech.membership.LAUNCH_ACTIVITY_LOGIN_RESULT")
        intent.putExtra("login_result", result)
        setResult(RESULT_OK, intent)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        finish()
    }

    /**
     * Back ends the flow as a failure and shows a toast, and super.onBackPressed is not called.
     */
    override fun onBackPressed() {
        finishWithLoginResult(MembershipResult.newFailure())
        WalletToast.toastFail(this, getString(R.string.Fintech_Payment_Platform_INfs_ytvi))
    }

    companion object {
        const val PARM_TYPE_KEY = "type"
        const val PARM_LOGIN_KEY = "login"
        const val TYPE_MAIN = "main"
        const val TYPE_NATIVE = "native"
    }
}
