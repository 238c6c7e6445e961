/*
 * Backs the detail screen for the account queried with bankCode "CUENTA". queryDriverInfo fetches
 * it through DriverCuentaNetModel and splits the response into display info, the primary and
 * abnormal flags, the abnormal message and a three-state button state. loadData just delegates to
 * queryDriverInfo, so the first load and a refresh take the same path. setPrimaryAccount posts the
 * given channelId to channelUpdate and reports the result as a one-shot Event with a toast. It
 * does not refresh the detail, so the button state stays as last loaded until queryDriverInfo runs
 * again.
 */
package com.didi.global.fintech.cashier.driver_cuenta.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.CuentaDisplayInfo
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverCuentaBaseResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverInfoResp
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * クエンタ口座詳細ページ ViewModel。
 *
 * - 口座情報表示（クエンタ口座を検索して表示）
 * - 「本口座に設定」ボタンの状態管理（3状態）
 * - 口座切替（本口座設定）機能
 */
class CuentaAccountDetailVM(
    private val application: Application,
) : CashierCommonVM(application) {

    /**
     * Built on first use, so no network model exists until a request is made.
     */
    private val model: DriverCuentaNetModel by lazy {
        DriverCuentaNetModel(application)
    }

    // ========== LiveData ==========

    /** クエンタ口座表示情報（口座情報欄） */
    private val _cuentaDisplayInfo = MutableLiveData<CuentaDisplayInfo?>()
    val cuentaDisplayInfo: LiveData<CuentaDisplayInfo?> = _cuentaDisplayInfo

    /** 本口座切替結果 */
    private val _setPrimaryAccount = MutableLiveData<Event<Boolean>>()
    val setPrimaryAccount: LiveData<Event<Boolean>> = _setPrimaryAccount

    /** 本口座ボタン状態（Hidden/Enabled/Disabled） */
    private val _primaryButtonState = MutableLiveData<PrimaryButtonState>()
    val primaryButtonState: LiveData<PrimaryButtonState> = _primaryButtonState

    /** 本口座かどうか */
    private val _isPrimary = MutableLiveData<Boolean?>()
    val isPrimary: LiveData<Boolean?> = _isPrimary

    /** 異常口座かどうか */
    private val _isAbnormal = MutableLiveData<Boolean?>()
    val isAbnormal: LiveData<Boolean?> = _isAbnormal

    /** 異常メッセージ */
    private val _abnormalMsg = MutableLiveData<String?>()
    val abnormalMsg: LiveData<String?> = _abnormalMsg

    // ========== エラー処理 ==========

    /**
     * 通用错误Toast表示
     */
    private fun onError(message: String? = null) {
        // Only null triggers the fallback to the generic failure string; an empty server message
        // is shown unchanged.
        val msg = message ?: application.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
        WalletToast.toastFail(msg)
    }

    // ========== データ読み込み ==========

    /**
     * 画面データを読み込む。
     *
     * レスポンス処理:
     * - cuentaDisplayInfo: 口座情報
     * - isDefaultChannel: 本口座かどうか
     * - isAbnormal: 異常口座かどうか
     * - lastWithdrawRetMsg: 異常メッセージ
     */
    override fun loadData() {
        queryDriverInfo()
    }

    /**
     * クエンタ口座詳細を取得する。
     */
    fun queryDriverInfo() {
        isLoadingLD.value = true
        val params = HashMap<String, Any?>().apply {
            // The query always sends the single fixed parameter bankCode "CUENTA".
            put("bankCode", "CUENTA")
        }
        model.queryDriverInfo(params, object : RpcService.Callback<DriverInfoResp> {
            override fun onSuccess(result: DriverInfoResp?) {
                isLoadingLD.value = false
                // Success needs a non-null result, errNo 0 and non-null data. Anything else only
                // raises the network error flag and leaves earlier values in place.
                if (result != null && result.errNo == ERROR_NO_SUCCESS && result.data != null) {
                    isNetErrorLD.value = false
                    val data = result.data
                    // 本口座ならボタン非表示、異常口座ならボタン無効
                    val isDefault = data?.isDefaultChannel
                    // Primary takes priority over abnormal: a default account that is also
                    // abnormal gets Hidden, and an abnormal non-default one gets Disabled. If
                    // isDefaultChannel and isAbnormal are each null or false, the state is
                    // Enabled.
                    _primaryButtonState.value = when {
                        isDefault == true -> PrimaryButtonState.Hidden
                        data?.isAbnormal == true -> PrimaryButtonState.Disabled
                        else -> PrimaryButtonState.Enabled
                    }
                    // The nullable values are published as received, so observers see null
                    // whenever the server omits a field.
                    _isPrimary.value = isDefault
                    _abnormalMsg.value = data?.lastWithdrawRetMsg
                    _isAbnormal.value = data?.isAbnormal
                    _cuentaDisplayInfo.value = data?.cuentaDisplayInfo
                } else {
                    isNetErrorLD.value = true
                }
            }

            override fun onFailure(exception: IOException?) {
                isLoadingLD.value = false
                // Only the error flag changes; button state, flags and display info keep their
                // previous values.
                isNetErrorLD.value = true
            }
        })
    }

    /**
     * 本口座に設定する。
     */
    fun setPrimaryAccount(channelId: String) {
        // The flow is the same as on the management screen: loading is cleared first, then a
        // one-shot Event reports success or failure.
        isLoadingLD.value = true
        val param = hashMapOf<String, Any?>().apply {
            put("channelId", channelId)
        }
        model.channelUpdate(param, object : RpcService.Callback<DriverCuentaBaseResp> {
            override fun onSuccess(resp: DriverCuentaBaseResp?) {
                isLoadingLD.value = false
                if (resp != null && resp.errNo == ERROR_NO_SUCCESS) {
                    _setPrimaryAccount.value = Event(true)
                    WalletToast.toastSuccess(application.getString(
                        R.string.Fintech_Payment_Withdrawal_rRtT_Fatj))
                } else {
                    // A server-side failure toasts the server's errMsg, or the generic text,
                    // before posting false. An IOException posts false first and then shows only
                    // the generic text.
                    onError(resp?.errMsg)
                    _setPrimaryAccount.value = Event(false)
                }
            }

            override fun onFailure(exception: IOException?) {
                isLoadingLD.value = false
                _setPrimaryAccount.value = Event(false)
                onError()
            }
        })
    }
}
