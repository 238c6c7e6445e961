/*
 * Drives a migration screen by sending three server calls through MigrationModel and publishing
 * the outcomes as LiveData for the view to observe. A successful account opening goes straight on
 * to fetching the migration result with source "transferAccount", so pageData is refreshed after
 * the transfer. Face-verification parameters arrive in diFaceParams. finishPage is raised only
 * when an H5-started account opening fails. Each call raises the loading flag first (except
 * polling result requests) and clears it in both callbacks. The service delivers callbacks on the
 * main thread, which is why LiveData values are assigned directly.
 */
package com.didi.payment.wallet.global.hubMigration

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.core.R
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.wallet.global.exts.getString
import com.didi.payment.wallet.global.hubMigration.resp.DiFaceParamsResp
import com.didi.payment.wallet.global.hubMigration.resp.MigrationModel
import com.didi.payment.wallet.global.hubMigration.resp.MigrationResp
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class MigrationVM(application: Application) : WBaseViewModel(application) {

    /**
     * One model instance is reused for every request below.
     */
    private var migrationModel = MigrationModel()
    val pageData = MutableLiveData<MigrationResp.Data>()
    val diFaceParams = MutableLiveData<DiFaceParamsResp.Data>()
    /**
     * Set to true only by requestOpenAccount, when fromH5 is true and the open fails or the
     * network call fails; nothing here resets it to false.
     */
    val finishPage = MutableLiveData<Boolean>()

    /**
     * Left empty because data is fetched only through the explicit request methods below.
     */
    override fun loadData() {}

    /**
     * @param fromPoll 轮询
     */
    fun requestMigrationResult(fromPoll: Boolean, source: String? = null) {
        // Polling runs quietly: it shows no loading indicator and no failure toast on an invalid
        // response, so repeated polls do not flash or stack toasts.
        if (!fromPoll) {
            isLoading().value = true
        }
        migrationModel.getMigrationResult(source, object : RpcService.Callback<MigrationResp> {
            override fun onSuccess(result: MigrationResp?) {
                isLoading().value = false
                if (result != null && result.isValid()) {
                    result.data?.let {
                        // Tags the data so observers can tell a poll refresh from a user-triggered
                        // load.
                        it.fromPoll = fromPoll
                        pageData.value = it
                    }
                } else {
                    if (!fromPoll) {
                        WalletToast.toastFail(application, result?.errmsg)
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                isLoading().value = false
                // A network failure sets the error flag in both modes, unlike the invalid-response
                // toast, which polling suppresses.
                isNetError().value = true
            }

        })
    }

    /**
     * 开通账户
     * @param fromH5 true时失败后结束页面
     */
    fun requestOpenAccount(fromH5: Boolean = false, faceSessionId: String?, signAgreements: List<Int>?) {
        isLoading().value = true
        migrationModel.openAccount(faceSessionId, signAgreements, object : RpcService.Callback<WBaseResp> {

            override fun onSuccess(result: WBaseResp?) {
                isLoading().value = false
                if (result != null && result.isValid()) {
                    // On success, reloads the page as a non-poll request with source
                    // "transferAccount", which shows the loading indicator again.
                    requestMigrationResult(false, "transferAccount")
                } else {
                    WalletToast.toastFail(application, result?.errmsg)
                    if (fromH5) finishPage.value=true
                }
            }

            override fun onFailure(e: IOException?) {
                isLoading().value = false
                // Without fromH5, a network failure only clears loading: no toast and no error
                // flag.
                if (fromH5) finishPage.value=true
            }
        })
    }

    /**
     * 获取人脸识别参数
     * @param scene 场景
     */
    fun getDiFaceParams(scene:String?) {
        isLoading().value = true
        migrationModel.getDiFaceParams(scene, object : RpcService.Callback<DiFaceParamsResp> {

            override fun onSuccess(result: DiFaceParamsResp?) {
                isLoading().value = false
                if (result != null && result.isValid()) {
                    diFaceParams.value = result.data
                } else {
                    WalletToast.toastFail(application, result?.errmsg)
                }
            }

            override fun onFailure(e: IOException?) {
                isLoading().value = false
                // Unlike requestMigrationResult, a network failure here shows a toast instead of
                // setting isNetError.
                WalletToast.toastFail(application, getString(R.string.pay_base_network_error))
            }
        })
    }
}
