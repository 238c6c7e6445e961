/*
 * Loads the pay-method list for the cashier sidebar and turns item clicks into events for the
 * screen to observe. loadData runs the request in viewModelScope, toggles the base class's loading
 * and network-error LiveData, and publishes the response data through dataLstLD. Click handlers
 * never act directly; they post the clicked item wrapped in an Event on the arrow, top-up or guide
 * LiveData. A refresh flag lets callers mark the list stale and later read-and-clear it in one
 * step. The class also builds add-card and add-payment parameters and forwards marketing record
 * notifications.
 */
package com.didi.global.fintech.cashier.sidebar.list

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.didi.global.fintech.cashier.base.common.model.ClickAction
import com.didi.global.fintech.cashier.base.net.CashierNet
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData
import com.didi.global.fintech.cashier.sidebar.list.model.ext.getClkAction
import com.didi.global.fintech.cashier.sidebar.list.model.ext.isBalance
import com.didi.global.fintech.cashier.sidebar.list.resp.CashierPayMethodListResp
import com.didi.global.fintech.cashier.sidebar.net.CashierPayMethodListNetModel
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.didi.payment.creditcard.open.DidiGlobalAddCardData
import com.didi.payment.marketing.model.MarketingInfo
import com.didi.payment.marketing.request.FinMarketingRequest

import kotlinx.coroutines.launch

class CashierPayMethodListVM(application: Application) : CashierBaseVM(application) {
    /**
     * Holds the data of the latest successful load only; a failed load leaves the previous value
     * in place.
     */
    val dataLstLD = MutableLiveData<CashierPayMethodListResp.RespData>()
    internal val netModel = CashierPayMethodListNetModel(application)
    /**
     * One-shot flag: setRefreshFlag sets it, and getAndResetRefreshFlag reads it and clears it.
     */
    private var needRefresh = false

    val onClkArrowEvent = MutableLiveData<Event<PayMethodListItemData>>()
    val onClkTopUpEvent = MutableLiveData<Event<PayMethodListItemData>>()
    val onClkGuideEvent = MutableLiveData<Event<PayMethodListItemData>>()

    /**
     * Returns a new param on each call with only resourceId set, always to the fixed value below.
     */
    fun buildAddCardParam(): DidiGlobalAddCardData.AddCardParam {
        val addCardParam = DidiGlobalAddCardData.AddCardParam()
        addCardParam.resourceId = "37"
        return addCardParam
    }

    /**
     * The nested SignItemModel gets only the item's channelId and redirectUrl; its other fields
     * keep their defaults.
     */
    fun getAddPaymentInfo(itemData: PayMethodListItemData): AddPaymentInfo {
        return AddPaymentInfo().apply {
            item = SignItemModel().apply {
                channelId = itemData.channelId
                redirectUrl = itemData.redirectUrl
            }
        }
    }

    /**
     * Reading and clearing happen together, so only the first caller sees a true. For example,
     * after setRefreshFlag(true), two calls return true and then false.
     */
    fun getAndResetRefreshFlag(): Boolean {
        val needRefresh = this.needRefresh
        this.needRefresh = false
        return needRefresh
    }

    override fun loadData() {
        viewModelScope.launch {
            // Loading is switched off right after the request returns, before the result is
            // checked, so it is cleared on both the success path and the error path.
            isLoadingLD().value = true

            val curResp = CashierNet.withContext(this, {
                netModel.requestPayMethodList()
            })

            isLoadingLD().value = false
            // A null response or any errno other than 0 counts as a network error.
            if (curResp != null && curResp.errno == 0) {
                isNetErrorLD().value = false
                // Every sign-entry item is marked unsigned before the data is published, so
                // observers never see those entries as signed.
                curResp.data?.signEntrySection?.entryList?.forEach {
                    it.isSigned = false
                }
                dataLstLD.value = curResp.data
            } else {
                isNetErrorLD().value = true
            }
        }
    }

    fun notifyRecord(marketingInfo: MarketingInfo){
        // counterIds is null when the marketing info has no extraInfo, and it is passed on
        // unchanged.
        val counterIds = marketingInfo.extraInfo?.counterIds
        val params = PayBaseParamUtil.getHttpBaseParams(getApplication())
        marketingRequest.notifyRecord(counterIds, params)
    }

    /**
     * Built on the first notifyRecord call, not when the view model is created.
     */
    private val marketingRequest by lazy {
        FinMarketingRequest(application)
    }

    /**
     * NuBank signIn 渠道的接入
     */
    fun onClkNuBankGuide(itemData: PayMethodListItemData) {
        // The guide event fires only when the guide has a select action and that action is a
        // NuBank sign action; otherwise the click is ignored.
        val action = itemData.guideInfo?.selectAction
        if (action != null && action.isNuBankSign()) {
            onClkGuideEvent.value = Event(itemData)
        }
    }

    fun onItemClk(itemData: PayMethodListItemData) {
        // For BUTTON, only balance items raise the top-up event, and other button items do
        // nothing. ARROW always raises the arrow event. Any other click action is ignored.
        when (itemData.getClkAction()) {
            ClickAction.BUTTON -> {

                if (itemData.isBalance()) {
                    onClkTopUpEvent.value = Event(itemData)
                }

                // 其他的点击后的处理可以在这补充
            }
            ClickAction.ARROW -> {
                onClkArrowEvent.value = Event(itemData)
            }
            else -> {}
        }
    }

    fun setRefreshFlag(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

}
