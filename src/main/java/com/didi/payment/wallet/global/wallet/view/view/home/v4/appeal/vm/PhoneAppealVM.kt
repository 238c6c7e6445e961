/*
 * Loads the phone appeal page content and checks a CPF through WalletHomePageModel, publishing
 * each result through LiveData for observers. Both requests set the shared loading flag to true
 * before starting and back to false in each success and failure callback. Page data is published
 * only after it passes validation, while a verification response is published as received, so
 * validity checks are left to whoever observes it.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.core.R
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.wallet.global.wallet.view.view.WalletHomePageModel
import com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model.PhoneAppealData
import com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model.PhoneAppealModel
import com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model.VerifyCpfModel
import java.io.IOException

class PhoneAppealVM(mContext: Application) : WBaseViewModel(mContext) {

    private val homePageModel: WalletHomePageModel = WalletHomePageModel(mContext)
    /**
     * Updated only by a valid loadData response and left unchanged when loading fails.
     */
    val mAppealInfo = MutableLiveData<PhoneAppealData>()
    /**
     * Receives whatever verify gets back, even null or an invalid response; network failures leave
     * it unchanged.
     */
    val verifyCpfInfo = MutableLiveData<VerifyCpfModel>()

    override fun loadData() {
        isLoading().value = true
        homePageModel.getAppealInfo(object : MemberLoginCallback<PhoneAppealModel>() {
            override fun onSuccess(value: PhoneAppealModel?) {
                isLoading().value = false
                // Needs a non-null response, isValid and non-null data. Otherwise value?.errmsg is
                // shown, which is null when the response itself is null.
                if (value != null && value.isValid && value.data != null) {
                    mAppealInfo.value = value.data
                } else {
                    WalletToastNew.showFailedMsg(application, value?.errmsg)
                }
            }

            override fun onFailure(exception: IOException) {
                isLoading().value = false
                // On a network failure, a fixed error string is shown instead of the exception's
                // message.
                WalletToastNew.showFailedMsg(application, application.getString(R.string.pay_base_network_error))
            }
        })
    }

    fun verify(cpf: String) {
        isLoading().value = true
        homePageModel.verifyCpf(cpf, object : MemberLoginCallback<VerifyCpfModel>() {
            override fun onSuccess(value: VerifyCpfModel?) {
                isLoading().value = false
                verifyCpfInfo.value = value
            }

            override fun onFailure(exception: IOException) {
                isLoading().value = false
                WalletToastNew.showFailedMsg(application, application.getString(R.string.pay_base_network_error))
            }
        })
    }
}
