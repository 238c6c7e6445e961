/*
 * Loads the user's bank card list through WalletHomePageModel and posts the response to respData.
 * A loading indicator shows while the request runs, and a network-error toast appears if it fails.
 * A loading flag drops calls made while a request is still in flight. The class also forwards
 * marketing counter records through a FinMarketingRequest that is built only when first used.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.credit

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.core.R
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.marketing.model.CounterData
import com.didi.payment.marketing.request.FinMarketingRequest
import com.didi.payment.wallet.global.wallet.view.view.WalletHomePageModel
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class BankCardVM(application: Application) : WBaseViewModel(application) {

    private val homePageModel = WalletHomePageModel(application)
    /**
     * The request is not built until marketingRequest is first read, which happens in
     * notifyRecord; later reads reuse that same instance.
     */
    private val marketingRequestLazy = lazy { createMarketingRequest() }
    val marketingRequest: FinMarketingRequest
        get() = marketingRequestLazy.value

    private fun BankCardVM.createMarketingRequest(): FinMarketingRequest {
        return FinMarketingRequest(application)
    }

    private var loading = false
    val respData = MutableLiveData<BankCardResp>()

    override fun loadData() {
        // Repeat calls during a request return here without doing anything; both callbacks clear
        // the flag, so the next call after either one loads again.
        if (loading) return
        loading = true
        showLoading()
        homePageModel.getBankCardList(object : RpcService.Callback<BankCardResp> {
            override fun onSuccess(resp: BankCardResp?) {
                loading = false
                showLoading(false)
                // A null response is posted as it is, so observers of respData receive null as
                // well.
                respData.value = resp
            }

            override fun onFailure(e: IOException?) {
                loading = false
                showLoading(false)
                WalletToast.toastFail(application, application.getString(R.string.pay_base_network_error))
            }
        })
    }

    fun notifyRecord(counterIds: List<CounterData>?) {
        marketingRequest.notifyRecord(
            counterIds,
            PayBaseParamUtil.getHttpBaseParams(application)
        )
    }

}
