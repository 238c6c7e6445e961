/*
 * Builds every CPayResult the cashier hands back when a payment ends, whether in success, cancel,
 * failure or pending. Each builder fixes a status, a source label ("cashier-sdk", "cashier-api" or
 * "random-verify"), a negative integer code and a customer-service code. Some builders load their
 * message from Android string resources through the given Context; others take it from the caller
 * or use a fixed text. Nearly every message passes through getErrMsgWrapper, which adds the
 * customer-service code to the text so the user sees it. The object keeps no state, so its
 * builders can be called in any order and from any thread.
 */
package com.didi.global.fintech.cashier.base.module.result

import android.content.Context
import android.text.TextUtils

import global.didi.pay.threeds.R
import global.didi.pay.threeds.network.model.ThreedsError

object CPayResultFactory {

    /**
     * The strings below become the customerServiceCode field of a result, and getErrMsgWrapper
     * also appends them to its message.
     */
    private const val CUSTOMER_CODE_NATIVE_FAIL = "NT1000" //原生通用错误
    private const val CUSTOMER_CODE_NATIVE_GOOGLE_PAY_FAIL = "A1008" //google支付失败
    private const val CUSTOMER_CODE_NATIVE_GOOGLE_PAY_CANCEL = "A1009" //google支付取消
    private const val CUSTOMER_CODE_NATIVE_GOOGLE_PAY_NOT_SUPPORT = "A1010" //手机不支持googlepay
    private const val CUSTOMER_CODE_NATIVE_PIX_PREPAY_CANCEL = "N0077" //pix预支付支付取消
    private const val CUSTOMER_CODE_NATIVE_PIX_PREPAY_CHANGE = "N0078" //pix预支付支付切换到刷卡
    private const val CUSTOMER_CODE_NATIVE_PIX_PREPAY_TIMEOUT = "N0079" //pix预支付支付get pix code超时失败
    private const val CUSTOMER_CODE_NATIVE_PIX_MAX_PAY_WAIT_TIMEOUT = "N0080" //pix预支付支付超等待时间失败
    private const val CUSTOMER_CODE_NATIVE_PIX_MAX_PAY_WAIT_TIMEOUT_4_SODA = "N0081" //pix预支付支付超等待时间失败
    private const val CUSTOMER_CODE_NATIVE_PENDING = "NT2000" //支付中状态


    /**
     * The code "NT3000" is written inline rather than kept as a constant, so searching the
     * constants above will not find it.
     */
    fun newSofiCancelResult(context: Context): CPayResult {
        val code = "NT3000"
        val msg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_payment_AnAH_wtFX)
        val finalMsg = getErrMsgWrapper(msg, code)
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                CPayErrCode.CODE_SOFI_PAY_CANCEL,
                finalMsg,
                code)
    }

    /**
     * The integer code 1 matches the value that newResult4UI maps to SUCCESS. The message and
     * service code are empty, so no wrapping happens.
     */
    fun newSuccessResult(): CPayResult {
        return CPayResult(CPayStatus.SUCCESS,
                "cashier-sdk",
                CPayErrCode.CODE_PAY_SUCCESS,
                "",
                "")
    }

    /**
     * Every nullable argument falls back to a default: status FAIL, system "cashier-api", code
     * -20000 and service code NT1000.
     */
    fun newApiFailResult(context: Context,
                         payStatus: CPayStatus?,
                         system: String?,
                         code: Int?,
                         errMsg: String?,
                         customerServiceCode: String?): CPayResult {
        var msg = errMsg
        val serviceCode = customerServiceCode ?: CUSTOMER_CODE_NATIVE_FAIL
        // Only the fallback text gets the service code appended. A caller's errMsg is passed
        // through as is, so a message like "Declined" stays "Declined" and never becomes
        // "Declined(NT1000)".
        if (msg == null) {
            // The unqualified R here is the imported threeds R, unlike the other builders, which
            // name the cashier base R in full.
            msg = context.getString(R.string.Fintech_Payment_prompts__EysB)
            msg = getErrMsgWrapper(msg, serviceCode)
        }
        // msg cannot be null at this point, because it holds either errMsg or the loaded resource
        // string.
        return CPayResult(payStatus ?: CPayStatus.FAIL,
                system ?: "cashier-api",
                code ?: CPayErrCode.CODE_API_UNKNOWN,
                msg!!,
                serviceCode)
    }


    /**
     * google支付取消，soda独立
     */
    fun newGooglePayCancelResult4Soda(context: Context): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_GOOGLE_PAY_CANCEL
        val errMsg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_pay_JrRm_jRiT)
        val finalErrMsg = getErrMsgWrapper(errMsg, code)
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                CPayErrCode.CODE_GOOGLE_CANCEL,
                finalErrMsg,
                code)
    }

    /**
     * google支付失败 soda独立
     */
    fun newGooglePayFailResult4Soda(context: Context): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_GOOGLE_PAY_FAIL
        // This uses the same string key as the fallback in newApiFailResult, but from the cashier
        // base R. The two results differ in code: -11002 with A1008 here, against -20000 with
        // NT1000 there.
        val errMsg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_prompts__EysB)
        val finalErrMsg = getErrMsgWrapper(errMsg, code)
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_GOOGLE_FAIL,
                finalErrMsg,
                code)
    }

    /**
     * 手机不支持google支付 soda独立
     */
    fun newGooglePayNotSupportResult4Soda(context: Context): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_GOOGLE_PAY_NOT_SUPPORT
        val errMsg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_pay_YNob_AJRO)
        val finalErrMsg = getErrMsgWrapper(errMsg, code)
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_GOOGLE_NOT_SUPPORT,
                finalErrMsg,
                code)
    }

    /**
     * 随机验证失败
     */
    fun newRandomVerifyFailResult(context: Context, errCode: Int, errMsg: String?): CPayResult {
        // The code "A0003" is fixed. The caller supplies only the integer errCode, which is passed
        // into the result unchanged.
        val code = "A0003"
        var msg = errMsg
        if (msg == null) {
            msg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_Payment__Cfct)
        }
        // Unlike newApiFailResult, the service code is appended here even when the caller supplied
        // the message.
        val finalErrMsg = getErrMsgWrapper(msg, code)
        return CPayResult(CPayStatus.FAIL,
                "random-verify",
                errCode,
                finalErrMsg,
                code)
    }

    /**
     * Pix预支付超时失败
     */
    fun newPixPayTimeOutFailResult(context: Context): CPayResult {
        // This shares N0079 with newPixPayGetPixCodeTimeOutResult4Trip. Only the integer code
        // (-10603 against -10605) and the string resource tell the two apart.
        val code = CUSTOMER_CODE_NATIVE_PIX_PREPAY_TIMEOUT
        val errMsg = context.getString(com.didi.global.fintech.cashier.base.R.string.GRider_Prepay_Pix_payment_rejH)
        val finalErrMsg = getErrMsgWrapper(errMsg, code)
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_PIX_TIMEOUT,
                finalErrMsg,
                code)
    }

    /**
     * 因超过最大等待时间导致的支付结果
     */
    fun newPixPayMaxWaitTimeOutFailResult(errMsg: String): CPayResult {
        // The status is PENDING, not FAIL. The caller's text is still wrapped, so "Waiting"
        // becomes "Waiting(N0080)".
        val code = CUSTOMER_CODE_NATIVE_PIX_MAX_PAY_WAIT_TIMEOUT
        val finalErrMsg = getErrMsgWrapper(errMsg, code)
        return CPayResult(CPayStatus.PENDING,
                "cashier-sdk",
                CPayErrCode.CODE_PIX_MAX_PAY_WAIT_TIME_OUT,
                finalErrMsg,
                code)
    }

    /**
     * This is the same as the builder above, with the same -10604 code, except for the service
     * code N0081.
     */
    fun newPixPayMaxWaitTimeOutFailResult4Soda(errMsg: String): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_PIX_MAX_PAY_WAIT_TIMEOUT_4_SODA
        val finalErrMsg = getErrMsgWrapper(errMsg, code)
        return CPayResult(CPayStatus.PENDING,
                "cashier-sdk",
                CPayErrCode.CODE_PIX_MAX_PAY_WAIT_TIME_OUT,
                finalErrMsg,
                code)
    }

    /**
     * Pix预支付切换到刷卡支付
     */
    fun newPixPayChangeResult(): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_PIX_PREPAY_CHANGE
        // The wrapped empty message leaves only the code, so the message comes out as "(N0078)".
        val finalErrMsg = getErrMsgWrapper("", code)
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                CPayErrCode.CODE_PIX_USER_CHANGE,
                finalErrMsg,
                code)
    }

    /**
     * Pix预支付取消
     */
    fun newPixPayCancelResult(): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_PIX_PREPAY_CANCEL
        // As in newPixPayChangeResult, the message comes out as "(N0077)" alone.
        val finalErrMsg = getErrMsgWrapper("", code)
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                CPayErrCode.CODE_PIX_USER_CANCEL,
                finalErrMsg,
                code)
    }

    /**
     * PIX支付获取支付码超时
     */
    fun newPixPayGetPixCodeTimeOutResult4Trip(context: Context): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_PIX_PREPAY_TIMEOUT
        val errMsg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_optimization_SGZG_MgNB)
        val finalErrMsg = getErrMsgWrapper(errMsg, code)
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_GET_PIXCODE_TIMEOUT,
                finalErrMsg,
                code)
    }

    /**
     * This returns the same NT2000 code and string as newNetErrResult and newPendingResult. The
     * integer code (-20003) is the only field that differs.
     */
    fun newMaxWaitTimeOutResult(context: Context): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_PENDING
        val msg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_supplement_TtsY_ORhD)
        val finalErrMsg = getErrMsgWrapper(msg, code)
        return CPayResult(CPayStatus.PENDING,
                "cashier-sdk",
                CPayErrCode.CODE_MAX_WAIT_TIME_OUT,
                finalErrMsg,
                code)
    }

    /**
     * This is PENDING rather than FAIL. The integer code -20001 tells it apart from the other
     * NT2000 results.
     */
    fun newNetErrResult(context: Context): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_PENDING
        val msg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_supplement_TtsY_ORhD)
        val finalErrMsg = getErrMsgWrapper(msg, code)
        return CPayResult(CPayStatus.PENDING,
                "cashier-sdk",
                CPayErrCode.CODE_NET_ERR,
                finalErrMsg,
                code)
    }

    /**
     * When either argument is null, its value comes from ThreedsError.UNKNOWN_ERROR. Each field
     * falls back on its own, so the caller's message can end up paired with the unknown-error
     * code.
     */
    fun new3DSFailResult(customerServiceCode: String?, errMsg: String?): CPayResult {
        var code = customerServiceCode
        if (code == null) {
            code = ThreedsError.UNKNOWN_ERROR.errCode
        }
        var msg = errMsg
        if (msg == null) {
            msg = ThreedsError.UNKNOWN_ERROR.errDetail
        }
        // These elvis steps turn the nullable locals into non-null Strings, which getErrMsgWrapper
        // requires.
        val finalCode = code ?: ""
        val finalErrMsg = msg ?: ""
        val wrapErrMsg = getErrMsgWrapper(finalErrMsg, finalCode)
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_3DS_V2_FAIL,
                wrapErrMsg,
                finalCode)
    }

    /**
     * There is no fallback here. A null code becomes empty, so the message is left unwrapped, and
     * if both arguments are null the result carries an empty message and an empty code.
     */
    fun new3DSCancelResult(customerServiceCode: String?, errMsg: String?): CPayResult {
        val finalCode = customerServiceCode ?: ""
        val finalErrMsg = errMsg ?: ""
        val wrapErrMsg = getErrMsgWrapper(finalErrMsg, finalCode)
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                CPayErrCode.CODE_3DS_V2_USER_CANCEL,
                wrapErrMsg,
                finalCode)
    }

    fun newMultiVerifyFailResult(context: Context): CPayResult {
        val code = "V0001"
        val msg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_method_GEAy_inBO)
        val wrapErrMsg = getErrMsgWrapper(msg, code)
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_VERIFY_FAIL,
                wrapErrMsg,
                code)
    }

    /**
     * With an empty code, getErrMsgWrapper returns the empty message unchanged, so this result has
     * no text at all.
     */
    fun newMultiVerifyFailResult(): CPayResult {
        val wrapErrMsg = getErrMsgWrapper("", "")
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_VERIFY_FAIL,
                wrapErrMsg,
                "")
    }

    fun newMultiVerifyCancelResult(context: Context, type: String): CPayResult {
        // The match on "unionpayVerify" is exact and case-sensitive. Any other type, including an
        // empty one, gets V0002 and -10801.
        val serverCode = if (type == "unionpayVerify") "A2500" else "V0002"
        val errCode = if (type == "unionpayVerify") CPayErrCode.CODE_VERIFY_CN_CANCEL else CPayErrCode.CODE_VERIFY_CANCEL
        val errMsg: String = if (type == "unionpayVerify") {
            context.applicationContext.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_error_rpOy_mKAQ)
        } else {
            context.applicationContext.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_method_AkYm_QMpo)
        }
        val wrapErrMsg = getErrMsgWrapper(errMsg, serverCode)
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                errCode,
                wrapErrMsg,
                serverCode)
    }

    /**
     * This matches the non-union branch's -10801 but has an empty message and an empty service
     * code.
     */
    fun newMultiVerifyCancelResult(): CPayResult {
        val wrapErrMsg = getErrMsgWrapper("", "")
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                CPayErrCode.CODE_VERIFY_CANCEL,
                wrapErrMsg,
                "")
    }

    fun newPwdFailResult(): CPayResult {
        // The code is empty, so the fixed English text comes back unchanged.
        val wrapErrMsg = getErrMsgWrapper("PASSWORD FAIL", "")
        return CPayResult(CPayStatus.FAIL,
                "cashier-sdk",
                CPayErrCode.CODE_PASSWORD_FAIL,
                wrapErrMsg,
                "")
    }

    fun newPwdCancelResult(): CPayResult {
        // The same holds here: "PASSWORD CANCEL" is returned as it is, with no code suffix.
        val wrapErrMsg = getErrMsgWrapper("PASSWORD CANCEL", "")
        return CPayResult(CPayStatus.CANCEL,
                "cashier-sdk",
                CPayErrCode.CODE_PASSWORD_USER_CANCEL,
                wrapErrMsg,
                "")
    }

    /**
     * This is the third NT2000 PENDING builder, marked apart only by -20004.
     */
    fun newPendingResult(context: Context): CPayResult {
        val code = CUSTOMER_CODE_NATIVE_PENDING
        val msg = context.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_supplement_TtsY_ORhD)
        val finalErrMsg = getErrMsgWrapper(msg, code)
        return CPayResult(CPayStatus.PENDING,
                "cashier-sdk",
                CPayErrCode.PLATFORM_CASHIER_PADDING_TIMEOUT,
                finalErrMsg,
                code)
    }


    fun newResult4UI(payResultCode: Int): CPayResult {
        // Both 1 and 7 map to SUCCESS, and both 2 and 8 map to CANCEL. Every other value,
        // including 0 and negatives, becomes FAIL. For example, 8 gives CANCEL and 3 gives FAIL.
        val status: CPayStatus = when (payResultCode) {
            1 -> CPayStatus.SUCCESS
            2 -> CPayStatus.CANCEL
            8 -> CPayStatus.CANCEL
            7 -> CPayStatus.SUCCESS
            else -> CPayStatus.FAIL
        }
        // The input value itself becomes the result's integer code, so a caller can still tell 7
        // apart from 1.
        return CPayResult(status, "cashier-sdk", payResultCode, "", "")
    }

    /**
     * TextUtils.isEmpty treats null and "" the same way, so an empty code returns the message
     * untouched.
     */
    private fun getErrMsgWrapper(errMsg: String, customerServiceCode: String): String {
        if (TextUtils.isEmpty(customerServiceCode)) {
            return errMsg
        }
        // There is no space before the parenthesis. For example, "Payment failed" with "A1008"
        // gives "Payment failed(A1008)".
        return "$errMsg($customerServiceCode)"
    }
}
