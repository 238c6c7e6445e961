/*
 * Runs the network calls for adding or updating a driver's bank card and passes each outcome to
 * the screen through LiveData. Every public method shows the loading indicator, calls one
 * DriverCuentaNetModel endpoint, hides the indicator on every callback path, and then either posts
 * data or shows a failure toast. createAndBind and updateCardInfo post a (success, errNo) pair.
 * When updateCardInfo gets the face-verification code back, it calls getFaceSession instead of
 * posting a result, so the screen must also watch faceSessionLiveData.
 */
package com.didi.global.fintech.cashier.driver_cuenta.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.global.fintech.cashier.base.utils.CashierGsonUtils
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_FACE_VERIFY
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_UNKNOWN
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverCuentaBaseResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverInfoResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.FaceSessionData
import com.didi.global.fintech.cashier.driver_cuenta.resp.FaceSessionResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.SendSmsCodeData
import com.didi.global.fintech.cashier.driver_cuenta.resp.SendSmsCodeResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.UserInfo
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

class DriverAddCardVM(private val application: Application) : CashierCommonVM(application) {

    private val request by lazy { DriverCuentaNetModel(application) }
    /**
     * Carries createAndBind outcomes as (success, errNo): (true, 0) on success, the server's errNo
     * on a rejected reply, and -1 when the reply is null or the call fails.
     */
    val accountStatusLiveData = MutableLiveData<Pair<Boolean, Int>>()
    val sendSmsCodeLiveData = MutableLiveData<SendSmsCodeData>()
    val faceSessionLiveData = MutableLiveData<FaceSessionData>()
    val userInfoLiveData = MutableLiveData<UserInfo>()
    /**
     * Uses the same (success, errNo) shape as accountStatusLiveData, for updateCardInfo; nothing
     * is posted here when the face-session branch is taken.
     */
    val updateCardInfoResultLiveData = MutableLiveData<Pair<Boolean, Int>>()

    /**
     * Only updateCardInfo calls this, after it has already hidden the indicator, so the method
     * starts its own loading cycle. It sends an empty map and posts the data part of a reply only
     * when errNo is 0.
     */
    private fun getFaceSession() {
        showLoading()
        val params = hashMapOf<String, Any?>()
        request.getFaceSession(params, object : RpcService.Callback<FaceSessionResp> {
            override fun onSuccess(resp: FaceSessionResp?) {
                showLoading(false)
                if (resp == null || resp.errNo != ERROR_NO_SUCCESS) {
                    onError(resp?.errMsg)
                    return
                }
                faceSessionLiveData.value = resp.data
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
            }
        })
    }

    /**
     * Every failure path uses this: a non-null server errMsg is shown as is, and otherwise the
     * generic text from string resources is shown.
     */
    private fun onError(message: String? = null) {
        val errorMessage = message ?: application.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
        WalletToast.toastFail(errorMessage)
    }

    fun createAndBind(params: HashMap<String, Any?>) {
        showLoading()
        request.createAndBind(params, object : RpcService.Callback<DriverCuentaBaseResp> {
            override fun onSuccess(value: DriverCuentaBaseResp?) {
                showLoading(false)
                if (value == null || value.errNo != ERROR_NO_SUCCESS) {
                    // A null reply has no errNo, so -1 is posted, which is the same code that
                    // transport failures post below.
                    accountStatusLiveData.value = Pair<Boolean, Int>(false, value?.errNo ?: ERROR_UNKNOWN)
                    onError(value?.errMsg)
                    return
                }
                // On success, the server's errMsg is shown as a success toast instead of a local
                // text.
                WalletToast.toastSuccess(value.errMsg)
                accountStatusLiveData.value = Pair<Boolean, Int>(true, value.errNo)
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
                accountStatusLiveData.value = Pair<Boolean, Int>(false, -1)
            }
        })
    }

    /**
     * When errNo is 0, the reply's userInfo field is JSON text, which CashierGsonUtils parses into
     * UserInfo; the parsed value is posted with no further checks.
     */
    fun queryDriverInfo(bankCode: String) {
        showLoading()
        val params = hashMapOf<String, Any?>()
        params["bankCode"] = bankCode
        request.queryDriverInfo(params, object : RpcService.Callback<DriverInfoResp> {
            override fun onSuccess(result: DriverInfoResp?) {
                showLoading(false)
                if (result == null || result.errNo != ERROR_NO_SUCCESS) {
                    onError(result?.errMsg)
                    return
                }
                val userInfo = CashierGsonUtils.fromJson(result.data?.userInfo, UserInfo::class.java)
                userInfoLiveData.value = userInfo
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
            }
        })
    }

    /**
     * Unlike queryDriverInfo, this always sends the literal bank code "CITI" instead of taking one
     * from the caller.
     */
    fun sendDriverSmsCode() {
        showLoading()
        val params = hashMapOf<String, Any?>()
        params["bankCode"] = "CITI"
        request.sendDriverSmsCode(params, object : RpcService.Callback<SendSmsCodeResp> {
            override fun onSuccess(resp: SendSmsCodeResp?) {
                showLoading(false)
                if (resp == null || resp.errNo != ERROR_NO_SUCCESS) {
                    onError(resp?.errMsg)
                    return
                }
                sendSmsCodeLiveData.value = resp.data
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
            }
        })
    }

    /**
     * The if/else expression builds the Pair, and apply posts it once. Example: errNo 0 posts
     * (true, 0); errNo 5 shows a toast and posts (false, 5); a null reply fails the errNo != 0
     * test and posts (false, -1).
     */
    fun updateCardInfo(params: HashMap<String, Any?>) {
        showLoading()
        request.updateCardInfo(params, object : RpcService.Callback<DriverCuentaBaseResp> {
            override fun onSuccess(value: DriverCuentaBaseResp?) {
                showLoading(false)
                // 100013: face verification is required before the card info can be updated
                if (value?.errNo == ERROR_NO_FACE_VERIFY) {
                    // The indicator is already hidden, so the face-session request shows it again;
                    // updateCardInfoResultLiveData stays unchanged on this path.
                    getFaceSession()
                    return
                }
                if (value?.errNo != ERROR_NO_SUCCESS) {
                    onError(value?.errMsg)
                    Pair<Boolean, Int>(false, value?.errNo ?: ERROR_UNKNOWN)
                } else {
                    // The else branch means value?.errNo equalled 0, so value is non-null and
                    // smart-cast here.
                    Pair<Boolean, Int>(true, value.errNo)
                }.apply { updateCardInfoResultLiveData.value = this }
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
                Pair<Boolean, Int>(false, -1).apply { updateCardInfoResultLiveData.value = this }
            }
        })
    }

    /**
     * Nothing loads automatically; each request starts only from an explicit call.
     */
    override fun loadData() {
        //do nothing
    }
}
