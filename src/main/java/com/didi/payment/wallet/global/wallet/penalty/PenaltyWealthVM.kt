/*
 * Backs the wealth-source step of the penalty flow: loadData fetches penalty details and
 * uploadPenaltyInfo submits the chosen fund source, each on viewModelScope with the shared loading
 * flag set around the request. PenaltyRouter.isPenaltyNew picks between the externalIds endpoints
 * and the older governanceId/externalId pair. Results reach penaltyInfoLiveData and
 * uploadInfoLiveData only when the request returns non-null, so a null result leaves the previous
 * value in place.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.didi.payment.base.net.WalletNet
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.wallet.global.wallet.penalty.resp.IncomePageInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyResult
import com.didi.payment.wallet.global.wallet.penalty.resp.WealthPageInfo

import kotlinx.coroutines.launch

class PenaltyWealthVM(application: Application) : WBaseViewModel(application) {
    val pageModel = PenaltyPageModel(application)
    val penaltyInfoLiveData = MutableLiveData<PenaltyInfo>()
    val uploadInfoLiveData = MutableLiveData<PenaltyResult>()
    /**
     * Page info held between calls; on the new upload path it becomes the request body, and if it
     * is still null then, null is sent as the request info.
     */
    var mPageInfo: IncomePageInfo? = null

    override fun loadData() {
        viewModelScope.launch {
            isLoading().value = true
            val ret = WalletNet.withContext(this, {
                if (PenaltyRouter.isPenaltyNew()) {
                    pageModel.getPenaltyInfoNew(PenaltyRouter.externalIds,1)
                } else {
                    pageModel.getPenaltyInfo(PenaltyRouter.governanceId, PenaltyRouter.externalId,1)
                }
            })
            isLoading().value = false
            ret?.let {
                mPageInfo = it.incomePageInfo
                penaltyInfoLiveData.value = it
            }
        }
    }

    fun uploadPenaltyInfo(
        wealthType: String?,
        otherDesc: String?,
        isLast: Boolean
    ) {
        viewModelScope.launch {
            isLoading().value = true
            val ret = WalletNet.withContext(this, {
                if (PenaltyRouter.isPenaltyNew()) {
                    // apply writes the fund source into mPageInfo itself, so the stored page info
                    // keeps this wealthPageInfo after the upload.
                    val requestInfo = mPageInfo?.apply {
                        wealthPageInfo = WealthPageInfo(
                            wealthType = wealthType,
                            otherDesc = otherDesc
                        )
                    }
                    pageModel.uploadPenaltyInfoNew(PenaltyRouter.externalIds, requestInfo, isLast)
                } else {
                    // The old endpoint takes one section per positional argument; only the wealth
                    // slot is filled here and the other sections stay null.
                    pageModel.uploadPenaltyInfo(
                        PenaltyRouter.governanceId,
                        PenaltyRouter.externalId,
                        null,
                        WealthPageInfo(
                            wealthType = wealthType,
                            otherDesc = otherDesc
                        ),
                        null,
                        null,
                        isLast
                    )
                }
            })
            isLoading().value = false
            ret?.let {
                uploadInfoLiveData.value = it
            }
        }
    }
}
