/*
 * Holds the state of a payment-method detail screen. loadData fetches the detail response on
 * viewModelScope, switches the loading and error LiveData around the call, and publishes the
 * payload through dataLD. The action methods (card update, CPF update, ticket re-sign) hand off to
 * external card or sign flows and call refreshData on success. refreshData reloads and sets
 * needRefreshAfterClose so the owner can tell the screen changed. channelId and cardIndex are
 * mutable so that refreshData(channelId, cardIndex) can point the screen at another method before
 * reloading.
 */
package com.didi.global.fintech.cashier.sidebar.detail

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.net.CashierNet
import com.didi.global.fintech.cashier.base.sign.CashierSignRouter
import com.didi.global.fintech.cashier.sidebar.detail.resp.CashierPayMethodDetailResp
import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.didi.global.fintech.cashier.sidebar.net.CashierPayMethodListNetModel
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.creditcard.consts.ChannelSignSourceID
import com.didi.payment.creditcard.mealvoucher.DialogScene
import com.didi.payment.creditcard.open.DidiCreditCardFactory
import com.didi.payment.creditcard.open.DidiGlobalAddCardData
import kotlinx.coroutines.launch

class CashierPayMethodDetailVM(private var channelId: Int?,
                               private var cardIndex: String?,
                               application: Application
) : CashierBaseVM(application) {

    /**
     * Set only when a response arrives with errno 0 and non-null data; a failed reload leaves the
     * previous value in place, so old content stays visible.
     */
    val dataLD = MutableLiveData<PayMethodDetailData>()
    /**
     * Once set, it stays set: any refresh sets it, resignTicket sets it before signing starts, and
     * errno 501003 sets it. Nothing in this class clears it.
     */
    var needRefreshAfterClose = false

    private val netModel = CashierPayMethodListNetModel(application)

    override fun loadData() {
        viewModelScope.launch {
            isLoadingLD.value = true
            // The second lambda receives any exception for logging; a null resp falls into the
            // error branch below.
            val resp: CashierPayMethodDetailResp? = CashierNet.withContext(this, {
                netModel.requestPayMethodDetail(channelId, cardIndex)
            }, { e ->
                CashierLog.e(e.toString())
            })
            // Cleared before the result is checked, so the loading state ends on both success and
            // failure.
            isLoadingLD.value = false

            if (resp != null && resp.errno == 0 && resp.data != null) {
                isNetErrorLD.value = false

                // Copies the top-level channelId onto every content item before publishing, so
                // each item carries it when bound on its own.
                resp.data?.contentItems?.forEach {
                    it.channelId = resp.data?.channelId
                }
                dataLD.value = resp.data
            } else {
                isNetErrorLD.value = true
            }

            // This check is separate from the success test, so errno 501003 marks the page for
            // refresh while also taking the error branch, since it is not 0.
            if (resp?.errno == 501003) {
                needRefreshAfterClose = true
            }
        }
    }

    /**
     * True only when exactly one item has status "2" and every other item has status "0". For
     * example, statuses "2","0","0" give 1 and 2 = 3−1, so the result is true; any other status
     * value makes it false. A null or empty list gives false.
     */
    fun needExitAfterNuBankUnSignSuccess(): Boolean {
        val contentItems = dataLD.value?.contentItems ?: return false
        if (contentItems.isEmpty()) return false
        val disableCount =
            contentItems.filter { it.status == "2" }.size
        val enableCount =
            contentItems.filter { it.status == "0" }.size
        return disableCount == 1 && enableCount == contentItems.size - 1
    }

    fun updateCreditCardPage(
        activity: FragmentActivity,
        channelId: Int,
        selectAction: PayMethodDetailData.SelectAction,
        data: PayMethodDetailData
    ) {
        // Builds the add-card parameters from the card info and the chosen action;
        // needCancelOldSignCard falls back to false when the action data omits it.
        val param = DidiGlobalAddCardData.AddCardParam()
        param.bankCardType = data.cardInfo?.bankCardType
        param.cardNo = selectAction.actionData?.cardSuffix
        param.cardIndex = selectAction.actionData?.cardIndex
        param.resourceId = "37"
        param.needCancelOldSignCard = selectAction.actionData?.needCancelSignCard ?: false
        param.channelId = channelId

        CashierSignRouter.go2SignCreditCardPage(activity, param)
    }

    fun updateSodexoCPF(activity: FragmentActivity, selectAction: PayMethodDetailData.SelectAction) {
        selectAction.actionData?.let {
            // Does nothing when the action has no actionData. The callback ignores the returned
            // intent and just reloads.
            DidiCreditCardFactory.createGlobalMealVoucherApi().updateCpf(activity, it.channelName, it.sodexoIconUrl, it.cardIndex, DialogScene.SCENE_CARD_DETAIL) { intent ->
                refreshData()
            }
        }
    }


    fun resignTicket(activity: FragmentActivity, channelId: Int, selectAction: PayMethodDetailData.SelectAction, signExtraInfo: String?) {
        // Set before the sign flow starts, so the page counts as changed even if signing fails or
        // is cancelled; the reload itself happens only on status 0.
        needRefreshAfterClose = true
        ChannelSignMgr.doSign(activity, channelId, ChannelSignSourceID.PM_DETAIL_TICKET_RESIGN.value, signExtraInfo, selectAction.actionData?.bizScope, listener = object : ChannelSignMgr.OnChannelSignListener {
            override fun onResult(actionType: String, resultData: ResultTipDataFactory.ResultTipData) {
                if (resultData.status == SignFlowHandler.STATUS_SUCCESS) {
                    refreshData()
                }
            }
        })
    }

    /**
     * Updates the target first, so the reload below uses the new channelId and cardIndex.
     */
    fun refreshData(channelId: Int?, cardIndex: String?) {
        this.channelId = channelId
        this.cardIndex = cardIndex
        refreshData()
    }

    fun refreshData() {
        needRefreshAfterClose = true
        loadData()
    }
}
