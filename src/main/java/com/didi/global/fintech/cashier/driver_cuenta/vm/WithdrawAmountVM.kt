/*
 * Drives manual withdrawal: it loads the driver's withdrawal info and the service-fee rules,
 * calculates the fee for an entered amount, and creates the withdrawal. Each request toggles the
 * loading indicator around one DriverCuentaNetModel call and then either posts to LiveData or
 * shows a failure toast. The card chosen with resetAccountSelect is held in selectedBindCard and
 * supplies the bank code and commission fee that submitWithdraw sends, so a card must be selected
 * before submitting. The calculate and create calls send their fields as one JSON text under a
 * "params" key.
 */
package com.didi.global.fintech.cashier.driver_cuenta.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.BindCardInfo
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverWithdrawInfo
import com.didi.global.fintech.cashier.driver_cuenta.resp.PaymentRuleResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.TransferOutItem
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawCreateResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawManualCalculateData
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawManualCalculateResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawManualCreateResp
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import com.google.gson.Gson

import java.io.IOException

class WithdrawAmountVM(private val application: Application) : CashierCommonVM(application) {

    private val request by lazy { DriverCuentaNetModel(application) }
    val driverWithdrawInfo = MutableLiveData<DriverWithdrawInfo>()
    var hasBindAccount: Boolean = true
    val selectedBindCard = MutableLiveData<BindCardInfo>()
    val withdrawCalculateResult = MutableLiveData<WithdrawManualCalculateData>()
    val paymentRuleLD = MutableLiveData<List<TransferOutItem>>()
    val withdrawResult = MutableLiveData<WithdrawCreateResp>()
    /**
     * Holds an optional bank code to preselect; only the next load request uses it.
     */
    private var fromSource: String? = null

    fun setFromSource(from: String?) {
        fromSource = from
    }

    /**
     * fromSource is cleared before the request goes out. Example: after setFromSource("X"), the
     * first loadData sends user_select_bankcode = X, and a second loadData sends an empty map.
     */
    private fun loadWithdrawManualCreateInfo() {
        showLoading()
        val params = hashMapOf<String, Any?>()
        fromSource?.apply { params["user_select_bankcode"] = this }
        fromSource = null
        request.queryWithdrawManualCreate(params, object : RpcService.Callback<WithdrawManualCreateResp> {
            override fun onSuccess(result: WithdrawManualCreateResp?) {
                showLoading(false)
                // A reply with errNo 0 but no driverInfo also counts as a failure, so
                // driverWithdrawInfo is set only after driverInfo has been checked non-null.
                if (result == null || result.errNo != ERROR_NO_SUCCESS || result.data?.driverInfo == null) {
                    onError(result?.errMsg)
                    return
                }
                driverWithdrawInfo.value = result.data?.driverInfo
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
            }
        })
    }

    /**
     * Shows the server errMsg when present; otherwise it falls back to the generic resource
     * string.
     */
    private fun onError(message: String? = null) {
        val errorMessage = message ?: application.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
        WalletToast.toastFail(errorMessage)
    }

    override fun loadData() {
        loadWithdrawManualCreateInfo()
    }

    /**
     * Posts only the cuentaServiceFee list from the reply; a reply with a null data part counts as
     * an error.
     */
    fun queryPaymentRule() {
        showLoading()
        val params = hashMapOf<String, Any?>()
        request.queryPaymentRule(params, object : RpcService.Callback<PaymentRuleResp> {
            override fun onSuccess(result: PaymentRuleResp?) {
                showLoading(false)
                if (result == null || result.errNo != ERROR_NO_SUCCESS || result.data == null) {
                    onError(result?.errMsg)
                    return
                }
                paymentRuleLD.value = result.data?.cuentaServiceFee
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
            }
        })
    }

    /**
     * The two fields are not sent as separate parameters. Gson serializes them into one JSON text,
     * and the request map holds only that text under "params".
     */
    fun queryWithdrawCalculate(amountDisplay: String, commissionFee: Long) {
        showLoading()
        val params = hashMapOf<String, Any?>()
        params["amountDisplay"] = amountDisplay
        params["commissionFee"] = commissionFee
        request.queryWithdrawManualCalculate(hashMapOf<String, Any?>().apply {
            put("params", Gson().toJson(params))
        }, object : RpcService.Callback<WithdrawManualCalculateResp> {
            override fun onSuccess(result: WithdrawManualCalculateResp?) {
                showLoading(false)
                if (result == null || result.errNo != ERROR_NO_SUCCESS || result.data == null) {
                    onError(result?.errMsg)
                    return
                }
                withdrawCalculateResult.value = result.data
            }

            override fun onFailure(e: IOException) {
                showLoading(false)
                onError()
            }
        })
    }

    /**
     * Clears every card's isSelected flag before marking the target, so at most one card in the
     * list stays selected; the target is posted even if it is not in bindCards.
     */
    fun resetAccountSelect(bindCards: List<BindCardInfo>, tagetAccount: BindCardInfo) {
        bindCards.forEach { info -> info.isSelected = false }
        tagetAccount.isSelected = true
        selectedBindCard.value = tagetAccount
    }

    /**
     * Proceeds only when a card is selected. The card supplies bankCode and commissionFee,
     * withdrawScene is always 0, and appversion is copied from the shared HTTP base parameters.
     */
    fun submitWithdraw(amountDisplay: String) {
        selectedBindCard.value?.let { account ->
            showLoading()
            val params = hashMapOf<String, Any?>()
            params["bankCode"] = account.bankCode
            params["amountDisplay"] = amountDisplay
            params["commissionFee"] = account.commissionFee
            params["withdrawScene"] = 0
            params["appversion"] = PayBaseParamUtil.getHttpBaseParams(application)["appversion"]
            request.withdrawCreate(hashMapOf<String, Any?>().apply {
                put("params", Gson().toJson(params))
            }, object : RpcService.Callback<WithdrawCreateResp> {
                override fun onSuccess(result: WithdrawCreateResp?) {
                    showLoading(false)
                    // The reply is posted unchecked, including a null reply, and no toast is
                    // shown, so observers decide between success and failure.
                    withdrawResult.value = result
                }

                override fun onFailure(e: IOException) {
                    showLoading(false)
                    onError()
                }
            })
        }
    }
}
