/*
 * Drives the bank account management screen. loadData fetches card statuses through
 * DriverCuentaNetModel, maps them into AccountState rows, and publishes three things: the list,
 * whether the setting button is visible, and the primary account's channelId as the starting
 * selection. The page switches between mode 0 and mode 1, and selectAccount and enterSettingMode
 * both recompute the button's enabled flag from the shared selection and list. setPrimaryAccount
 * sends one channelId to channelUpdate and reports the outcome as a one-shot Event plus a toast.
 * The list must be loaded before a selection can enable the button, because the enabled check
 * looks the selected id up in that list.
 */
package com.didi.global.fintech.cashier.driver_cuenta.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.model.AccountState
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.AccountStatusResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverCuentaBaseResp
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * 銀行口座管理ページ ViewModel。
 *
 * - 一覧表示・選択→本口座切替を管理
 */
class BankAccountManageVM(private val application: Application) : CashierCommonVM(application) {

    /**
     * Built on first use, so no network model exists until a request is made.
     */
    private val model: DriverCuentaNetModel by lazy {
        DriverCuentaNetModel(application)
    }

    /** ページモード（0: 通常 / 1: 設定） */
    private val _pageMode = MutableLiveData(0)
    val pageMode: LiveData<Int> = _pageMode

    /** 現在選択中の channelId（設定モード時、ラジオボタン選択状態） */
    private val _selectedChannelId = MutableLiveData<String?>(null)
    val selectedChannelId: LiveData<String?> = _selectedChannelId

    /** 列表示用のリスト */
    private val _accountList = MutableLiveData<List<AccountState>>()
    val accountList: LiveData<List<AccountState>> = _accountList

    /** 本口座切替結果 */
    private val _setPrimaryAccount = MutableLiveData<Event<Boolean>>()
    val setPrimaryAccount: LiveData<Event<Boolean>> = _setPrimaryAccount

    /** 「設定」ボタンの有効/無効（アカウントが選択されているかで切替） */
    private val _isPrimaryButtonEnabled = MutableLiveData(false)
    val isPrimaryButtonEnabled: LiveData<Boolean> = _isPrimaryButtonEnabled

    /** 「設定」ボタンの表示/非表示 */
    private val _isSettingBtnVisible = MutableLiveData(false)
    val isSettingBtnVisible: LiveData<Boolean> = _isSettingBtnVisible

    // ========== 内部ヘルパー ==========

    /**
     * 是否存在可切换为主账户的账户（排除 channelId 为 "8" 且未開設的账户）
     */
    private fun hasAnySwitchableAccount(): Boolean {
        // Drops only accounts whose channelId is "8" and that are not activated; every other
        // account counts. For example, a list holding just one non-activated "8" account gives
        // false, and adding any other account gives true. An empty or not-yet-loaded list also
        // gives false.
        val list = _accountList.value.orEmpty().filterNot {
            it.channelId == "8" && !it.isActivated
        }
        return list.isNotEmpty()
    }

    /**
     * 通用错误Toast表示
     */
    private fun onError(message: String? = null) {
        // Only null triggers the fallback to the generic failure string, so an empty server
        // message is shown as is.
        val msg = message ?: application.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
        WalletToast.toastFail(msg)
    }

    /**
     * 「設定」ボタンの有効/無効を更新する。
     * 新しい口座を選択した場合のみ有効（本口座は除く）。
     */
    private fun updatePrimaryButtonEnabled() {
        val selectedId = _selectedChannelId.value
        // With no selection, or an empty id, the button is always disabled.
        if (selectedId.isNullOrEmpty()) {
            _isPrimaryButtonEnabled.value = false
            return
        }
        val selectedAccount = _accountList.value
            ?.find { it.channelId == selectedId }
        // The button is enabled only when the selected id matches a loaded account that is
        // selectable and not already primary. An id missing from the list yields null and so
        // false; for example, right after load the selection is the primary account, which keeps
        // the button disabled.
        _isPrimaryButtonEnabled.value = selectedAccount?.isSelectable == true && !selectedAccount.isPrimary
    }

    // ========== 動作 ==========

    /**
     * 設定モードになる
     */
    fun enterSettingMode() {
        _pageMode.value = 1
        // The flag is recomputed on entering mode 1 because loadData sets the selection directly
        // without updating the enabled flag.
        updatePrimaryButtonEnabled()
    }

    /**
     * 通常モードに戻る
     */
    fun exitSettingMode() {
        // Selection and button-enabled state are kept as they are when leaving mode 1.
        _pageMode.value = 0
    }

    /**
     * 画面データを読み込む。
     *
     * カードステータスAPIを呼び出して一覧を構築する。
     */
    override fun loadData() {
        // Both callbacks clear the loading flag before changing any other state.
        isLoadingLD.value = true

        // カードステータス一覧取得
        val statusParam = hashMapOf<String, Any?>()
        model.cardStatusQuery(statusParam, object : RpcService.Callback<AccountStatusResp> {
            override fun onSuccess(resp: AccountStatusResp?) {
                isLoadingLD.value = false
                // A null response, a non-zero errNo or null data all count as a network error.
                // They hide the setting button and leave the previous list and selection
                // untouched.
                if (resp == null || resp.errNo != ERROR_NO_SUCCESS || resp.data == null) {
                    isNetErrorLD.value = true
                    _isSettingBtnVisible.value = false
                    return
                }

                isNetErrorLD.value = false

                // Respモデルを画面表示用モデルに変換
                val accounts = resp.data?.map { dto ->
                    AccountState(
                        channelId = dto.channelId ?: "",
                        isActivated = dto.status == "6",
                        isAbnormal = dto.isAbnormal,
                        abnormalMsg = dto.lastWithdrawRetMsg,
                        title = dto.accountTitle,
                        isPrimary = dto.isDefaultChannel == 1,
                        icon = dto.icon,
                        yieldText = dto.guideBubble?.display,
                        activateBtnText = dto.guideBubble?.linkText,
                        link = dto.guideBubble?.link,
                        setSubTitle = dto.guideBubble?.setSubTitle,
                    )
                }.orEmpty()
                _accountList.value = accounts

                // 設定ボタンの表示判定
                _isSettingBtnVisible.value = hasAnySwitchableAccount()

                // 本口座を選択状態に設定
                val primaryAccount = _accountList.value?.find { it.isPrimary }
                _selectedChannelId.value = primaryAccount?.channelId
            }

            override fun onFailure(exception: IOException?) {
                isLoadingLD.value = false
                isNetErrorLD.value = true
                _isSettingBtnVisible.value = false
            }
        })
    }

    /**
     * 口座を選択する（ラジオボタン）。
     */
    fun selectAccount(channelId: String) {
        // The id is not checked against the list; updatePrimaryButtonEnabled disables the button
        // for unknown ids.
        _selectedChannelId.value = channelId
        // 設定ボタンの有効状態を更新
        updatePrimaryButtonEnabled()
    }

    /**
     * 選択した口座を本口座に変更する。
     */
    fun setPrimaryAccount(channelId: String) {
        // The list is not reloaded after a switch; observers learn the outcome once through the
        // Event, and success also shows a success toast.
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
                        R.string.Fintech_Payment_Withdrawal_rRtT_Fatj
                    ))
                } else {
                    // With a server-side failure the toast shows the server's errMsg (or the
                    // generic text) before the false Event is posted. On IOException the order is
                    // reversed and only the generic text is used.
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
