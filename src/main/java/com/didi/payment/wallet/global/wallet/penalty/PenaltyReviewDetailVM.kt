/*
 * Fetches penalty review details and sends an urge request through a PenaltyPageModel, both keyed
 * by two ids the caller sets beforehand. Each call launches in viewModelScope, sets the shared
 * loading flag to true before the request and false after it, and posts a non-null result to its
 * own LiveData.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.didi.payment.base.net.WalletNet
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyReviewInfo

import kotlinx.coroutines.launch

class PenaltyReviewDetailVM(application: Application) : WBaseViewModel(application) {

    /**
     * Both ids may stay null; they are passed to the page model as they are.
     */
    private var governanceId: String? = null
    private var externalId: String? = null

    private val pageModel = PenaltyPageModel(application)
    val penaltyReviewInfoLiveData = MutableLiveData<PenaltyReviewInfo>()
    val urgeOrderLiveData = MutableLiveData<WBaseResp>()


    fun setGovernanceId(id: String?) {
        governanceId = id
    }

    fun setExternalId(id: String?) {
        externalId = id
    }

    fun getGovernanceId(): String? {
        return governanceId
    }

    fun getExternalId(): String? {
        return externalId
    }

    override fun loadData() {
        viewModelScope.launch {
            isLoading().value = true
            val res = WalletNet.withContext(this, {
                pageModel.getPenaltyReviewInfo(governanceId, externalId)
            })
            // Cleared before the null check, so the loading state ends even when no result comes
            // back.
            isLoading().value = false

            res?.let {
                penaltyReviewInfoLiveData.value = it
            }
        }
    }

    fun urgeOrder() {
        viewModelScope.launch {
            isLoading().value = true
            val res = WalletNet.withContext(this, {
                pageModel.urgeOrder(governanceId, externalId)
            })

            isLoading().value = false

            // A null result posts nothing, so observers keep the last response.
            res?.let {
                urgeOrderLiveData.value = it
            }
        }
    }
}
