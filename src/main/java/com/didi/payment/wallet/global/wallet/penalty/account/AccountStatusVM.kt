/*
 * Loads account status through PenaltyPageModel inside viewModelScope, toggling isLoading around
 * the call and publishing a non-null result to accountStatusData.
 */
package com.didi.payment.wallet.global.wallet.penalty.account

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.didi.payment.base.net.WalletNet
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.wallet.global.wallet.penalty.PenaltyPageModel
import com.didi.payment.wallet.global.wallet.penalty.resp.AccountStatusInfo
import kotlinx.coroutines.launch

class AccountStatusVM(application: Application) : WBaseViewModel(application) {

    val pageModel = PenaltyPageModel(application)
    val accountStatusData = MutableLiveData<AccountStatusInfo>()
    override fun loadData() {
        viewModelScope.launch {
            isLoading.value = true
            val result = WalletNet.withContext(this) {
                pageModel.getAccountStatusInfo()
            }
            isLoading.value = false

            // A null result leaves accountStatusData at its previous value, so observers get
            // nothing new.
            result?.let {
                accountStatusData.value = it
            }
        }
    }
}
