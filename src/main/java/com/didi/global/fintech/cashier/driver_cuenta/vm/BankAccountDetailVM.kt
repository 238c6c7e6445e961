/*
 * Backs the bank account detail screen. loadData fetches driver info into driverInfoLiveData, and
 * setPrimaryAccount sends a channel update. The update's outcome is posted to
 * setPrimaryAccountLiveData as an Event, with a success or failure toast. Both requests share one
 * DriverCuentaNetModel and drive the loading and net-error LiveData from CashierCommonVM.
 */
package com.didi.global.fintech.cashier.driver_cuenta.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverCuentaBaseResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverInfoData
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverInfoResp
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

class BankAccountDetailVM(private val application: Application) : CashierCommonVM(application) {

    /**
     * Lazy creation builds the net model on the first request and reuses it after that.
     */
    private val request: DriverCuentaNetModel by lazy { DriverCuentaNetModel(application) }

    fun queryDriverInfo() {
        showLoading()
        val map = HashMap<String, Any?>()
        map["bankCode"] = "CITI"
        request.queryDriverInfo(map, object : RpcService.Callback<DriverInfoResp> {
            override fun onFailure(e: IOException) {
                showLoading(false)
                isNetErrorLD().value = true
            }

            override fun onSuccess(resp: DriverInfoResp?) {
                showLoading(false)
                // A null body or any nonzero errNo is handled like a network failure. The screen
                // flags an error, and driverInfoLiveData keeps its previous value.
                if (resp != null && resp.errNo == ERROR_NO_SUCCESS) {
                    isNetErrorLD().value = false
                    driverInfoLiveData.value = resp.data
                } else {
                    isNetErrorLD().value = true
                }
            }
        })
    }

    fun setPrimaryAccount() {
        isLoadingLD().value = true
        val map = HashMap<String, Any?>()
        map["channelId"] = "8"
        request.channelUpdate(map, object : RpcService.Callback<DriverCuentaBaseResp> {
            override fun onFailure(e: IOException) {
                isLoadingLD().value = false
                setPrimaryAccountLiveData.value = Event(false)
                // onFailure passes no message, so the default failure string is toasted.
                onError()
            }

            override fun onSuccess(resp: DriverCuentaBaseResp?) {
                isLoadingLD().value = false
                if (resp != null && resp.errNo == ERROR_NO_SUCCESS) {
                    setPrimaryAccountLiveData.value = Event(true)
                    WalletToast.toastSuccess(application.getString(R.string.Fintech_Payment_Withdrawal_rRtT_Fatj))
                } else {
                    // When resp is null, resp?.errMsg is null too, so onError falls back to the
                    // default string. A server errMsg, when present, is shown instead.
                    onError(resp?.errMsg)
                    setPrimaryAccountLiveData.value = Event(false)
                }
            }

        })
    }

    private fun onError(msg:String? = null){
        val startStr = msg?:application.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
        WalletToast.toastFail(startStr)
    }

    override fun loadData() {
        queryDriverInfo()
    }

    val driverInfoLiveData = MutableLiveData<DriverInfoData>()

    val setPrimaryAccountLiveData = MutableLiveData<Event<Boolean>>()

}
