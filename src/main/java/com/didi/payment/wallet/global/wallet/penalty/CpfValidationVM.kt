/*
 * Fetches penalty details and CPF status for the penalty flow and publishes them through LiveData.
 * Each request runs in viewModelScope inside WalletNet.withContext. PenaltyRouter.isPenaltyNew
 * picks the multi-id or single-id PenaltyPageModel call, and PenaltyRouter also supplies the ids.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.didi.payment.base.net.WalletNet
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.wallet.global.wallet.penalty.resp.CpfStatusInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyInfo

import kotlinx.coroutines.launch

class CpfValidationVM(application: Application): WBaseViewModel(application) {
    private val penaltyPageModel = PenaltyPageModel(application)

    val penaltyInfoLiveData = MutableLiveData<PenaltyInfo>()

    val cpfStatusLiveData = MutableLiveData<CpfStatusInfo>()

    /**
     * The result is assigned as returned, so a null result also reaches cpfStatusLiveData
     * observers, unlike in loadData.
     */
    fun getCpfStatus(step: Int){
        viewModelScope.launch {
            val info = WalletNet.withContext(this, {
                if (PenaltyRouter.isPenaltyNew) {
                    // When no page info exists for step, the deadlines argument becomes null.
                    penaltyPageModel.getCpfStatusNew(PenaltyRouter.externalIds, PenaltyRouter.getCurrentPageInfo(step)?.unBlockDeadlines)
                }else{
                    penaltyPageModel.getCpfStatus(PenaltyRouter.governanceId, PenaltyRouter.externalId)
                }
            })
            cpfStatusLiveData.value = info
        }
    }

    override fun loadData() {
        viewModelScope.launch {
            isLoading().value = true
            val info = WalletNet.withContext(this, {
                if (PenaltyRouter.isPenaltyNew) {
                    penaltyPageModel.getPenaltyInfoNew(PenaltyRouter.externalIds, 7)
                }else{
                    penaltyPageModel.getPenaltyInfo(PenaltyRouter.governanceId, PenaltyRouter.externalId, 7)
                }
            })
            // The loading flag is cleared once the request returns, before the result is checked,
            // so it resets whether or not data arrived.
            isLoading().value = false
            // A null result leaves the previous penalty info unchanged.
            info?.let {
                penaltyInfoLiveData.value = it
            }
        }
    }
}
