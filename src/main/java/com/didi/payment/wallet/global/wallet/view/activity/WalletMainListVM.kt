/*
 * Loads the home data through WalletHomePageModel, showing loading meanwhile; a null body, a
 * nonzero errno or missing data sets the network-error flag, and homeData only changes when data
 * exists.
 */
package com.didi.payment.wallet.global.wallet.view.activity

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.payment.wallet.global.wallet.view.view.WalletHomePageModel
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.WalletHomeResp
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * The wallet home's data: the server's balance and entries; a failed or refused request marks
 * the page's network error.
 */
class WalletMainListVM(application: Application) : com.didi.payment.commonsdk.ui.WBaseViewModel(application) {

    private val model = WalletHomePageModel(application)
    val homeData = MutableLiveData<WalletHomeResp.Data>()

    override fun loadData() {
        showLoading()
        model.getHomeInfo(object : RpcService.Callback<WalletHomeResp> {
            override fun onSuccess(value: WalletHomeResp?) {
                showLoading(false)
                val data = value?.data
                // Example: errno 0 but data null still counts as an error.
                isNetError.value = value == null || value.errno != 0 || data == null
                // On error the previous homeData is kept, so the page keeps showing the last data.
                if (data != null) {
                    homeData.value = data
                }
            }

            override fun onFailure(exception: IOException?) {
                showLoading(false)
                isNetError.value = true
            }
        })
    }
}
