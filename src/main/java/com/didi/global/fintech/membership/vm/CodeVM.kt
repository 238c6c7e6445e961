/*
 * Drives the verification-code step of the membership flows. codeMT asks the server which code
 * delivery type applies to the current scene's phone number, getCaptcha loads an image captcha,
 * and verifyCaptcha submits the user's answer. Each call sets its own loading LiveData before the
 * request and clears it in both callbacks. It then publishes either the result, or null plus a
 * handleError message. Observers of codeType, captchaUrl and captchaResult/captchaErrorMsg should
 * read null as a failed request or a reply with no usable data.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.global.fintech.membership.net.MembershipNetModel
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CaptchaResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CodeTypeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.VerifyCaptchaResp
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.appealCell
import com.didi.global.fintech.membership.utils.appealCountryCode
import com.didi.global.fintech.membership.utils.cellChangeCountryCode
import com.didi.global.fintech.membership.utils.cellChangePhoneNo
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCell
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCountryCode
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.retrieveCountryCode
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class CodeVM(application: Application) : BaseViewModel(application) {

    val netModel = MembershipNetModel(application)
    /**
     * Covers only the codeMT request. Captcha verification has its own flag, isCaptchaBtnLoading,
     * so the two buttons show loading independently.
     */
    var isBtnLoading = MutableLiveData<Boolean>()
    var isCaptchaBtnLoading = MutableLiveData<Boolean>()
    var codeType = MutableLiveData<Int>()
    var captchaUrl = MutableLiveData<String>()
    /**
     * Set only around getCaptcha, so the captcha image area can show progress apart from either
     * button.
     */
    var isImageLoading = MutableLiveData<Boolean>()
    var captchaErrorMsg = MutableLiveData<String>()
    var captchaResult = MutableLiveData<Boolean>()

    /**
     * Reads the scene-specific country code and phone holders at the moment of the call, so
     * whatever they hold then is what gets sent.
     */
    fun codeMT(curCodeType: Int, scene: Int, sessionId: String?, speLoginType: String?, actionType: Int?) {
        // getCodeMethodType相关
        val countryCode = when (scene) {
            // Each LoginScene keeps its own country code and phone pair. Any scene not listed here
            // falls back to the values kept in MembershipStore.
            LoginScene.FINTECH_NATIVE_LOGIN.value -> nativeLoginCountryCode
            LoginScene.APPEAL.value -> appealCountryCode
            LoginScene.FIND_ACCOUNT.value -> retrieveCountryCode
            LoginScene.MODIFY_CELL.value -> cellChangeCountryCode
            LoginScene.FORGET_PASSWORD.value -> forgetPwdLoggedOutCountryCode
            else -> MembershipStore.getCountryCode(mApplication)
        }
        // Mirrors the mapping above so the country code and phone always come from the same
        // source. A new scene has to be added to both blocks.
        val phone = when (scene) {
            LoginScene.FINTECH_NATIVE_LOGIN.value -> nativeLoginCell
            LoginScene.APPEAL.value -> appealCell
            LoginScene.FIND_ACCOUNT.value -> retrieveCell
            LoginScene.MODIFY_CELL.value -> cellChangePhoneNo
            LoginScene.FORGET_PASSWORD.value -> forgetPwdLoggedOutCell
            else -> MembershipStore.getPhone(mApplication)
        }
        isBtnLoading.value = true

        // Both callbacks clear isBtnLoading before anything else, so the button leaves its loading
        // state whether the request succeeds or fails.
        netModel.getCodeMethodType(
            countryCode, phone, actionType = actionType, curCodeType = curCodeType,
            scene = scene, sessionId = sessionId, speLoginType = speLoginType,
            callback = object : RpcService.Callback<CodeTypeResp> {
                override fun onSuccess(value: CodeTypeResp?) {
                    isBtnLoading.value = false
                    // Success needs a valid envelope and a non-null codeType. A valid reply whose
                    // codeType is null goes to the error branch and reports errmsg, which may
                    // itself be null.
                    if (value?.isValid() == true && value.data?.codeType != null) {
                        // 更新基础数据
                        value.data?.let {
                            codeType.value = it.codeType
                        }
                    } else {
                        // Publishing null lets observers tell a failed lookup apart from a
                        // previously delivered code type.
                        codeType.value = null
                        handleError(value?.errmsg)
                    }
                }

                override fun onFailure(exception: IOException?) {
                    isBtnLoading.value = false
                    codeType.value = null
                    handleError(exception?.message)
                }
            })
    }

    fun getCaptcha(countryCallingCode: String?, phone: String?, businessVerifySessionId: String?, speLoginType: String?, actionType: Int?) {
        isImageLoading.value = true
        netModel.getCaptcha(countryCallingCode, phone, businessVerifySessionId, speLoginType, actionType, object : RpcService.Callback<CaptchaResp> {
            override fun onSuccess(value: CaptchaResp?) {
                isImageLoading.value = false
                // A valid reply with null data also takes the error branch, which sets captchaUrl
                // to null.
                if (value?.isValid() == true && value.data != null) {
                    value.data?.let {
                        captchaUrl.value = it.captcha
                    }
                } else {
                    captchaUrl.value = null
                    handleError(value?.errmsg)
                }
            }

            override fun onFailure(exception: IOException?) {
                isImageLoading.value = false
                captchaUrl.value = null
                handleError(exception?.message)
            }
        })
    }

    /**
     * countryCode and phone are non-null here, unlike getCaptcha, so the caller must already hold
     * both values.
     */
    fun verifyCaptcha(verifyCode: String?, countryCode: String, phone: String, businessVerifySessionId: String?, speLoginType: String?, actionType: Int?) {
        isCaptchaBtnLoading.value = true
        netModel.verifyCaptcha(verifyCode, countryCode, phone, businessVerifySessionId, speLoginType, actionType, object : RpcService.Callback<VerifyCaptchaResp> {
            override fun onSuccess(value: VerifyCaptchaResp?) {
                isCaptchaBtnLoading.value = false
                if (value?.isValid() == true && value.data != null) {
                    value.data?.let {
                        // The tracking event reports success only when result is exactly true. A
                        // null result is reported as fail.
                        MmbOmegaUtil.fin_vip_login_captcha_result_bt(if (it.result == true) "success" else "fail")
                        captchaResult.value = it.result
                        captchaErrorMsg.value = it.errMsg
                        // A wrong answer still publishes result false and the server's errMsg to
                        // observers, and also passes errMsg through handleError.
                        if (it.result != true) handleError(it.errMsg)
                    }
                } else {
                    // Envelope failures and network failures both report fail and reset both
                    // LiveData to null. This differs from a wrong answer, which sets captchaResult
                    // to false.
                    MmbOmegaUtil.fin_vip_login_captcha_result_bt("fail")
                    captchaResult.value = null
                    captchaErrorMsg.value = null
                    handleError(value?.errmsg)
                }
            }

            override fun onFailure(exception: IOException?) {
                MmbOmegaUtil.fin_vip_login_captcha_result_bt("fail")
                isCaptchaBtnLoading.value = false
                captchaResult.value = null
                captchaErrorMsg.value = null
                handleError(exception?.message)
            }
        })
    }

    /**
     * Left empty because every request here needs parameters supplied by the screen.
     */
    override fun loadData() {

    }
}
