/*
 * Holds the biometric login state of the membership module and wraps the biometric SDK and
 * gatekeeper calls. loadData copies the stored country code and phone into the shared login fields
 * and derives newCustomer from them, so it must run before newCustomer is read. getUsable asks
 * BiometricSecure whether biometrics can authenticate and delivers a BiometricUsableInfo.
 * registerBiometric and getUsableSuspend adapt that result to a boolean callback and to a
 * suspending call. The authorization status lives only in memory, and other view models change it
 * through updateAuthStatus.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import android.content.Context
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.global.fintech.membership.controller.FinSignInController
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.MmbSuspendApiResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didiglobal.pay.rcv.bio.BiometricSecure
import com.didiglobal.pay.rcv.bio.RcvBiometric
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BiometricVM(application: Application) : BaseViewModel(application) {

    var biometricAuthStatus: String? = BIO_STATUS_UNAUTH

    /**
     * Only AUTHORIZED counts here, so UNAUTHORIZED, AUTHORIZE_CANCEL and null all give false.
     */
    fun authStatus() = biometricAuthStatus == BIO_STATUS_AUTH

    fun updateAuthStatus(status: String) {
        biometricAuthStatus = status
    }

    fun biometricType() = "bio_verify"

    fun biometricDDFP(): String {
        return BiometricSecure.getBiometricDdfpParams()?.toString() ?: ""
    }

    /**
     * 是否新用户
     */
    var newCustomer = true

    override fun loadData() {
        nativeLoginCountryCode = MembershipStore.getCountryCode(mApplication)
        nativeLoginCell = MembershipStore.getPhone(mApplication)
        // A user with no stored phone is treated as new.
        newCustomer = nativeLoginCell.isEmpty()
    }

    /**
     * 开启生物识别
     */
    fun registerBiometric(listener: (Boolean) -> Unit) = getUsable {
        listener(it.canRegister())
    }


    /**
     * Suspends until getUsable calls back, and a continuation can be resumed only once, so the
     * callback must fire exactly once.
     */
    suspend fun getUsableSuspend() : BiometricUsableInfo = suspendCoroutine { continuation ->
        getUsable { continuation.resume(it) }
    }


    fun getUsable(callback: (BiometricUsableInfo) -> Unit) {
        BiometricSecure.canBiometricAuthenticate(mApplication,
                RcvBiometric(null, "80000", null, MembershipStore.getFintechToken(mApplication)),
                UsableCallback(callback))
    }


    class BiometricUsableInfo {
        companion object {
            const val BIO_CHANGED = 700361
            const val DEVICE_NOT_ALLOWED = 700301
            const val NO_BIO_INFO = 700303
            const val SUCCESS = 100000
            const val AVAILABLE = "AVAILABLE"
            const val UNAVAILABLE = "UNAVAILABLE"

            /**
             * This text is resolved once, when the companion is first initialized, so the
             * application context must be ready by then, while the two toasts below stay resource
             * ids.
             */
            val deviceNotAllowedToast: String = Membership.getApplicationContext()
                    .getString(R.string.Fintech_Payment_login_wuqu_EkcZ,
                            Membership.getApplicationContext().getString(R.string.Fintech_Payment_login_SHwW_mkDc))
            val noBioInfoToast = R.string.Fintech_Payment_login_Tctv_RVNx
            val errorToast = R.string.Fintech_Payment_Platform_INfs_ytvi
        }

        /**
         * Stays null until the callback sets it, and while it is null canUse, biometricChanged and
         * canRegister all return false.
         */
        var code: Int? = null
        var message: String? = null
        var result: JSONObject? = null

        fun canUse(): Boolean = code == SUCCESS

        fun biometricChanged(): Boolean = (code == BIO_CHANGED)

        /**
         * Unlike canUse, a changed biometric still allows registration: code 700361 gives true
         * here but false in canUse.
         */
        fun canRegister(): Boolean {
            return if (code == BIO_CHANGED || code == SUCCESS) {
                true
            } else {
                false
            }
        }
    }


    /**
     * 生物准入
     */
    suspend fun startGateKeeper(context: Context, callParams: MembershipParams?) = suspendCoroutine<MmbSuspendApiResp<LoginTypeResp.Data?>>{
        // Builds a new controller on each call, and the coroutine resumes when GateKeeperCallback
        // delivers the response.
        FinSignInController(context)
                .doGateKeeper(LoginScene.FINTECH_NATIVE_LOGIN, callParams, false, GateKeeperCallback(it))
    }

    fun popBioSource() {
        // Removes the top entry whatever it is, so each call must match an earlier pushBioSource.
        Membership.sourceStack.pop()
    }

    fun pushBioSource() {
        Membership.sourceStack.push(BIO_SOURCE)
    }

    companion object {
        const val BIO_SOURCE = "fin_login"
        const val BIO_STATUS_AUTH = "AUTHORIZED"
        const val BIO_STATUS_UNAUTH = "UNAUTHORIZED"
        const val BIO_STATUS_AUTH_CANCEL = "AUTHORIZE_CANCEL"
    }
}
