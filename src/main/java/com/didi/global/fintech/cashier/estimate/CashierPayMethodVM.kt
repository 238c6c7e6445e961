/*
 * Backs a payment-method selection screen: it builds a PayMethodPageData from a server estimate
 * call, from locally passed JSON strings, or from an adapter-driven refresh, keeps it in mPageData
 * and publishes it through bizDataLD. Item clicks are routed by their click action into one-shot
 * Event LiveData that the screen observes. Selection clicks rewrite the selected flags of the
 * shared item list in place before the select event fires. When a selection drops a selected
 * combined-mode balance item, a server call clearing combined payment runs first, and the
 * follow-up event is emitted only from its callback. Sign and card flows started here call back
 * into handlers that re-request data with a RequestItem, so the matching item can be auto-clicked
 * once fresh data arrives.
 */
package com.didi.global.fintech.cashier.estimate

import android.app.Application
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.net.CashierBaseResp
import com.didi.global.fintech.cashier.base.net.CashierNet
import com.didi.global.fintech.cashier.base.sign.CashierSignRouter
import com.didi.global.fintech.cashier.base.utils.CashierGsonUtils
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData
import com.didi.global.fintech.cashier.estimate.model.ext.getFundingSource
import com.didi.global.fintech.cashier.estimate.model.ext.getClkAction
import com.didi.global.fintech.cashier.estimate.model.ext.getExtraInfoItemByKey
import com.didi.global.fintech.cashier.estimate.model.ext.is99Balance
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled
import com.didi.global.fintech.cashier.estimate.model.ext.isGlobalBalance
import com.didi.global.fintech.cashier.estimate.model.ext.isSelected
import com.didi.global.fintech.cashier.estimate.net.CashierRpcModel
import com.didi.global.fintech.cashier.estimate.net.PayMethodRpcModel
import com.didi.global.fintech.cashier.estimate.net.request.EstimatePaymentMethodRequest
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUT
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUtils
import com.didi.global.fintech.cashier.estimate.utils.PaySelRefresher
import com.didi.global.fintech.cashier.estimate.utils.PaySelUtils
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.payment.base.sign.utils.ResultTipDataFactory.ResultTipData
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.base.utils.PaySharedPreferencesUtil
import com.didi.payment.base.web.WebBrowserUtil
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.global.model.CancelCardParam
import com.didi.payment.creditcard.open.DidiGlobalAddCardData.AddCardParam
import com.didi.payment.marketing.model.CounterData
import com.didi.payment.marketing.request.FinMarketingRequest
import com.didi.payment.ut.log.FinLogUT
import com.didi.sdk.global.DidiGlobalPayMethodListData
import com.didi.sdk.global.DidiGlobalPayMethodListData.Entrance
import com.didi.sdk.global.sign.presenter.PayMethodSelectAdapter
import com.didichuxing.foundation.rpc.RpcService
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CashierPayMethodVM(application: Application) : CashierBaseVM(application) {

    /**
     * Emits page data only when its item list is non-empty; set by parseLocalPageData and
     * onRequestSuccess.
     */
    val bizDataLD = MutableLiveData<PayMethodPageData>()
    /**
     * Fires after updatePaySelItems has changed selected flags in place, so the view can redraw
     * without receiving new page data.
     */
    val updatePaySelItemLD = MutableLiveData<Event<Unit>>()
    /**
     * Carries the pending item found by onRequestSuccess, so the view can replay a click on it
     * after a server refresh.
     */
    val mockClkEvent = MutableLiveData<Event<PayMethodItemData>>()
    val onClkArrowEvent = MutableLiveData<Event<PayMethodItemData>>()
    val onClkSelectEvent = MutableLiveData<Event<PayMethodItemData>>()
    val onClkTopUpEvent = MutableLiveData<Event<PayMethodItemData>>()
    val onClkNuBankGuideEvent = MutableLiveData<Event<PayMethodItemData>>()
    val openH5Event = MutableLiveData<Event<PayMethodItemData>>()
    val closePageEvent = MutableLiveData<Event<Unit>>()

    private val marketingRequest by lazy { FinMarketingRequest(application) }

    /**
     * Describes an item to re-select after a refresh; getPendingClkItem matches it on all three
     * fields, and the empty-string defaults are used when a caller passes only a channel.
     */
    class RequestItem(var channelId: Int, var cardIndex: String = "", var fundingSource: String = "")

    /**
     * Shared by the selection logic, the selected-item getters and curBalanceChannelId; replaced
     * by each load, and its items are mutated in place by updatePaySelItems.
     */
    private var mPageData: PayMethodPageData? = null
    private var resourceId: String? = null
    private var srcFrom: Entrance? = null
    /**
     * Set by refreshDataFromServer(channel, ...), and cleared by the parameterless overload or
     * once its item has been turned into a mock click.
     */
    private var mRequestItem: RequestItem? = null

    private val cashierRequest by lazy { CashierRpcModel(application) }
    private val mModel: PayMethodRpcModel = PayMethodRpcModel(application)

    private var payMethodSelectAdapter: PayMethodSelectAdapter? = null
    /**
     * Assigned in jumpToCreditCardPage just before a card's H5 page opens; this class never reads
     * it back.
     */
    var pendingItemWhenOnResume: PayMethodItemData? = null

    override fun loadData() {
        viewModelScope.launch {

        }
    }

    /**
     * Returns false, so initData falls back to local strings, when the input is not a JSON array,
     * when errno is anything but "0" (a null response counts too, since null is not "0"), or when
     * estimate_payment_method is absent. On success its three sub-fields go to parseLocalPageData.
     */
    private suspend fun getEstimatePaymentMethod(scope: CoroutineScope, estimatePaymentStr: String?): Boolean {

        val estimateArray = CashierGsonUtils.fromJson(estimatePaymentStr, JsonArray::class.java) ?: return false

        val estimateList = ArrayList<JsonObject>()

        // asJsonObject throws for elements that are not JSON objects, so every array element must
        // be an object.
        estimateArray.forEach {
            estimateList.add(it.asJsonObject)
        }

        isLoadingLD().value = true

        val resp = CashierNet.withContext(scope, {
            cashierRequest.getEstimatePaymentMethod(EstimatePaymentMethodRequest().apply {
                estimate_payment_method_list = estimateList
            })
        })

        // Cleared right after the call returns and before any result check, so each later return
        // path leaves loading off.
        isLoadingLD().value = false

        if (resp?.errno != "0") {
            FinLogUT.logInfo(TAG, "errno:" + resp?.errno)
            return false
        }

        val data = resp?.data?.get("estimate_payment_method")?.asJsonObject

        if (data == null) {
            FinLogUT.logInfo(TAG, "data is null")
            return false
        }


        // toString yields the JSON text of each element, which parseLocalPageData parses again; a
        // missing user_pay_info becomes "" and ends in the net-error branch there.
        val user_pay_config = if (data.has("user_pay_config")) data.get("user_pay_config").toString() else ""
        val user_pay_group = if (data.has("user_pay_group")) data.get("user_pay_group").toString() else ""
        val user_pay_info = if (data.has("user_pay_info")) data.get("user_pay_info").toString() else ""
        parseLocalPageData(user_pay_config, user_pay_group, user_pay_info)

        return true
    }

    /**
     * Returns the first item equal on channel, card index and funding source, but only if it is
     * enabled and its click action is SELECT. Null page data, an empty list or CHANNEL_NONE give
     * null. For example, after a card bind the credit-card channel plus the new card index picks
     * that card's row.
     */
    private fun getPendingClkItem(pageInfo: PayMethodPageData?, requestItem: RequestItem): PayMethodItemData? {
        if (pageInfo == null) {
            return null
        }
        val allPayMethodList = pageInfo.itemDataLst
        if (allPayMethodList.isNullOrEmpty() || requestItem.channelId == CashierPayChannel.CHANNEL_NONE) {
            return null
        }
        val target = allPayMethodList.firstOrNull {
            it.channelId == requestItem.channelId
                    && PaySelUtils.isCardIndexEqual(it.cardIndex, requestItem.cardIndex)
                    && PaySelUtils.isSameContent(it.getFundingSource(), requestItem.fundingSource)
        } ?: return null
        return if (target.isEnabled() && target.getClkAction() == ClickAction.SELECT) target else null
    }


    private fun onClkSelect(targetItem: PayMethodItemData) {
        // A CHANNEL_PIX item with a non-empty guide_page_h5 extra shows its guide only once: the
        // shown flag is stored before openH5Event fires, so the next click takes the normal select
        // path.
        if (targetItem.channelId == CashierPayChannel.CHANNEL_PIX
            && !TextUtils.isEmpty(targetItem.getExtraInfoItemByKey("guide_page_h5") as String?)
            && !PaySharedPreferencesUtil.isNewPayChannelGuideH5Shown(getApplication(), targetItem.channelId)) {

            PaySharedPreferencesUtil.setNewPayChannelGuideH5Shown(getApplication(), targetItem.channelId, true)
            openH5Event.setValue(Event(targetItem))

        } else {

            val payMethodList: ArrayList<PayMethodItemData>? = mPageData?.itemDataLst
            var isBalanceCombinedMode = false
            // With no page data the flags stay untouched and no combined reset runs, but both
            // events below still fire.
            payMethodList?.let {
                isBalanceCombinedMode = updatePaySelItems(targetItem, it)
            }
            updatePaySelItemLD.setValue(Event(Unit))
            if (isBalanceCombinedMode) {
                setCombinePaymentStatus(false) {
                    onClkSelectEvent.setValue(Event(targetItem))
                }
            } else {
                onClkSelectEvent.setValue(Event(targetItem))
            }
        }
    }


    /**
     * PaySelRefresher runs for every channel; only CHANNEL_ENTERPRISE then selects the enterprise
     * item and closes the page, after clearing combined payment if needed. If no enterprise item
     * exists, the page is not closed.
     */
    fun refreshDataFromLocal(channel: Int, cardIndex: String?) {

        PaySelRefresher.refreshPayMethodStatus(mPageData, channel, cardIndex)
        if (channel == CashierPayChannel.CHANNEL_ENTERPRISE) {
            val payMethodLis = mPageData!!.itemDataLst
            val clkPayMethod = payMethodLis.firstOrNull {
                it.channelId == CashierPayChannel.CHANNEL_ENTERPRISE
            } ?: return
            val isBalanceCombinedMode = updatePaySelItems(clkPayMethod, payMethodLis)
            updatePaySelItemLD.setValue(Event(Unit))

            if (isBalanceCombinedMode) {
                setCombinePaymentStatus(false) {
                    closePageEvent.setValue(Event(Unit))
                }
            } else {
                closePageEvent.setValue(Event(Unit))
            }
        }
    }

    // region data refresh from server

    fun refreshDataFromServer(channel: Int, cardIndex: String = "", fundingSource: String = "") {
        // Stored before the request so onRequestSuccess can match the returned items against it.
        mRequestItem = RequestItem(channel, cardIndex, fundingSource)
        CashierLog.d("Refresh data from server for item: $mRequestItem")
        requestDataFromServer(srcFrom)
    }

    fun refreshDataFromServer() {
        // Clearing it keeps the next load from auto-clicking an item left over from an earlier
        // request.
        mRequestItem = null
        requestDataFromServer(srcFrom)
    }

    /**
     * Results come back through the observer installed in setDataRefreshAdapter, which turns the
     * loading flag off again.
     */
    private fun requestDataFromServer(entrance: DidiGlobalPayMethodListData.Entrance?) {
        isLoadingLD().value = true
        payMethodSelectAdapter?.refreshPayMethodList(entrance)
    }

    // endregion

    private fun setCombinePaymentStatus(isSelect: Boolean, onFinish: (() -> Unit)?) {
        // Success and failure both clear loading and run onFinish, so the follow-up event fires
        // whatever the server answers.
        isLoadingLD().value = true

        mModel.setCombinePaymentStatus(isSelect, object : RpcService.Callback<CashierBaseResp> {
            override fun onSuccess(t: CashierBaseResp) {
                isLoadingLD().value = false
                onFinish?.invoke()
            }

            override fun onFailure(exp: IOException) {
                isLoadingLD().value = false
                onFinish?.invoke()
            }
        })
    }


    /**
     * Items on the clicked item's channel become selected; others that cannot combine with it are
     * deselected, while combinable ones keep their state. Returns true when a deselected item was
     * selected, enabled and in balance combined mode; e.g. clicking a card while such a balance
     * item is selected deselects it and returns true.
     */
    private fun updatePaySelItems(clickItemInfo: PayMethodItemData, payMethodList: List<PayMethodItemData>): Boolean {
        var isBalanceCombinedMode = false
        for (it in payMethodList) {
            if (PaySelUtils.isSameChannel(it, clickItemInfo)) {
                it.selected = 1
                continue
            } else {
                if (!PaySelUtils.canCombine(it, clickItemInfo)) {
                    if (PaySelUtils.isBalanceCombinedMode(it) && it.isSelected() && it.isEnabled()) {
                        isBalanceCombinedMode = true
                    }
                    it.selected = 0
                }
            }
            // Only items on other channels reach this check, because same-channel items skip it
            // via continue; an is99Balance item is deselected even when canCombine allows it.
            if (it.is99Balance()) {
                it.selected = 0
            }
        }
        return isBalanceCombinedMode
    }

    // 》》》》》》》》》》》》》》前往绑卡页等判断逻辑分割《《《《《《《《《《《《《《《《《《《《《《《《《《《《

    fun doItemClick(itemData: PayMethodItemData) {
        // Only SELECT changes state here; ARROW and TOPUP just hand the item to the view, and NONE
        // is ignored.
        when (itemData.getClkAction()) {
            ClickAction.ARROW ->  onClkArrowEvent.setValue(Event(itemData))
            ClickAction.SELECT -> onClkSelect(itemData)
            ClickAction.TOPUP -> onClkTopUpEvent.setValue(Event(itemData))
            ClickAction.NONE -> {}
        }
    }

    fun doNuBankGuideClick(itemData: PayMethodItemData) {
        onClkNuBankGuideEvent.setValue(Event(itemData))
    }

    fun jumpToCreditCardPage(activity: FragmentActivity, data: PayMethodItemData, extOmegaAttrs: String?) {
        // Non-credit-card items are ignored. The branches go by cardStatus: 3 opens an H5 page
        // only when its URL is non-empty, 5, 1 and 0 each open a different sign or card page, and
        // any other value opens the default sign page.
        if (data.channelId != CashierPayChannel.CHANNEL_CREDIT_CARD) return
        if (data.cardStatus == 3) { // “ 需验证”
            if (!TextUtils.isEmpty(data.cardJumpH5Url)) {
                pendingItemWhenOnResume = data
                WebBrowserUtil.startInternalWebActivity(activity, data.cardJumpH5Url, "")
            }
        } else if (data.cardStatus == 5) { // 绑卡成功但需要跳自验过渡页
            val param = buildAddCardParam().apply {
                cardNo = data.cardSuffix
                cardIndex = data.cardIndex
                // Falls back to false when commonCfg or cardInfoEx is absent.
                needCancelOldSignCard = data.commonCfg?.cardInfoEx?.needCancelSignCard ?: false
                this.extOmegaAttrs = extOmegaAttrs
            }
            CashierSignRouter.go2SignCreditCardPage(activity, param)
        } else if (data.cardStatus == 1) { // “验证绑卡”
            CashierSignRouter.go2VerifyBalancePage(activity, data.cardSuffix, data.cardIndex)
        } else if (data.cardStatus == 0) { // 跳转到管卡页面
            val cancelCardParam = CancelCardParam().apply {
                cardIndex = data.cardIndex
                cardNo = data.cardSuffix
                channelId = data.channelId
            }
            CashierSignRouter.go2CreditCardDetailPage(activity, cancelCardParam)
        } else { // 默认为绑卡页面
            go2SignCreditCardPage(activity, extOmegaAttrs)
        }
    }

    fun hasSelectablePayMethod(): Boolean {
        // True when there is at least one item, whatever its enabled or selected state; false with
        // no page data.
        return mPageData?.itemDataLst?.isEmpty() == false
    }

    /**
     * Each read builds a new list, empty without page data; it filters by
     * PayMethodUtils.isSelectable plus the selected flag, whereas selectedPayMethodExactly uses
     * isEnabled instead.
     */
    val selectedPayMethod: List<PayMethodItemData>
        get() {
            val payMethodList = arrayListOf<PayMethodItemData>()
            val itemDataList = mPageData?.itemDataLst ?: return payMethodList
            for (itemData in itemDataList) {
                if (PayMethodUtils.isSelectable(itemData) && itemData.isSelected()) {
                    payMethodList.add(itemData)
                }
            }
            return payMethodList
        }

    val selectedPayMethodExactly: List<PayMethodItemData>
        get() {
            val selectedList = arrayListOf<PayMethodItemData>()
            val itemDataList = mPageData?.itemDataLst ?: return selectedList

            if (itemDataList.isEmpty()) {
                return selectedList
            }

            for (itemData in itemDataList) {
                if (itemData.isSelected() && itemData.isEnabled()) {
                    selectedList.add(itemData)
                }
            }

            return selectedList
        }

    /**
     * Walks the items in list order and returns 190 at the first is99Balance item or 120 at the
     * first isGlobalBalance item; with neither, or no data, it returns 190.
     */
    val curBalanceChannelId: Int
        get() {
            mPageData?.itemDataLst?.also {
                for (data in it) {
                    if (data.is99Balance()) {
                        return 190
                    } else if (data.isGlobalBalance()) {
                        return 120
                    }
                }
            }

            return 190
        }

    val extOmegaAttrs: String?
        get() {
            // JSON text of the config's extOmegaAttrs, or null when any link in the chain is
            // missing.
            return mPageData?.cfgData?.extOmegaAttrs?.toString()
        }

    fun notifyRecord(counterIds: List<CounterData>?) {
        // Base HTTP parameters are rebuilt from the application on every call and passed with the
        // counters.
        val paramsMap: HashMap<String, Any> = PayBaseParamUtil.getHttpBaseParams(getApplication())
        marketingRequest.notifyRecord(counterIds, paramsMap)
    }

    fun setDataRefreshAdapter(adapter: PayMethodSelectAdapter?) {
        // A null adapter only records a tracking event and installs no observer, so later
        // refreshes have nothing to call.
        payMethodSelectAdapter = adapter
        if (adapter == null) {
            PayMethodUT.trackEstimatedDataLocalReq()
            return
        }
        payMethodSelectAdapter?.let {
            it.setObserver(object : PayMethodSelectAdapter.AdapterDataObserver {
                override fun onSuccess(param: DidiGlobalPayMethodListData.PayMethodListParam?) {
                    isLoadingLD().value = false
                    // A missing key gives a null string to the parser rather than an empty one,
                    // unlike getEstimatePaymentMethod.
                    val user_pay_config = param?.pageData?.get("user_pay_config")?.toString()
                    val user_pay_group = param?.pageData?.get("user_pay_group")?.toString()
                    val user_pay_info = param?.pageData?.get("user_pay_info")?.toString()

                    val pageData = PayMethodDataParser.getPageData(user_pay_config, user_pay_group, user_pay_info)
                    onRequestSuccess(pageData)
                }

                override fun onFinished() {
                    isLoadingLD().value = false
                }

                override fun onFailed() {
                    PayMethodUtils.uploadLog("net error: onFailed")
                    isLoadingLD().value = false
                    isNetErrorLD().value = true
                }
            })
        }
    }

    /**
     * The pending click is computed before mPageData is replaced. With items, the data is
     * published and the pending item mock-clicked once, then both the pending item and
     * mRequestItem are cleared; with a null or empty list the net error is raised and mRequestItem
     * kept for the next attempt.
     */
    fun onRequestSuccess(pageData: PayMethodPageData) {
        var pendingClkItem: PayMethodItemData? = null
        mRequestItem?.let {
            pendingClkItem = getPendingClkItem(pageData, it)
        }
        pageData.pendingClkItem = pendingClkItem
        mPageData = pageData
        if (pageData.itemDataLst?.isNotEmpty() == true) {
            bizDataLD.setValue(pageData)
            pendingClkItem?.let {
                mockClkEvent.setValue(Event(it))
                pageData.pendingClkItem = null // 清空
                mRequestItem = null
            }
        } else {
            PayMethodUtils.uploadLog("net error: onRequestSuccess itemDataLst = null")
            isNetErrorLD().value = true
        }
    }

    /**
     * Stores resourceId and srcFrom for later card flows, then first tries the server estimate and
     * parses the three local strings only when that returns false.
     */
    fun initData(
        userConfigInfo: String?,
        userGroupInfo: String?,
        userPayInfo: String?,
        resourceId: String?,
        srcFrom: Entrance?,
        estimatePaymentList: String?) {
        this.resourceId = resourceId
        this.srcFrom = srcFrom

        viewModelScope.launch {
            if (!getEstimatePaymentMethod(this, estimatePaymentList)) {
                parseLocalPageData(userConfigInfo, userGroupInfo, userPayInfo)
            }
        }
    }

    private fun buildAddCardParam(): AddCardParam {
        // Maps the entrance to bindType; a null or unlisted entrance gets 8, the same as
        // FROM_PAY_ESTIMATION, and a null resourceId becomes "1".
        val originSource = when (srcFrom) {
            Entrance.FROM_PAY_ESTIMATION -> 8
            Entrance.FROM_SIDEBAR -> 1
            Entrance.FROM_UNIFIED_PAY -> 4
            Entrance.FROM_GUIDE -> 5 // 免密支付引导页
            Entrance.FROM_BIKE -> 13 // 单车
            else -> 8
        }
        return AddCardParam().apply {
            bindType = originSource
            this.resourceId = this@CashierPayMethodVM.resourceId ?: "1"
        }
    }

    private fun go2SignCreditCardPage(activity: FragmentActivity, extOmegaAttrs: String?) {
        val param = buildAddCardParam().apply {
            this.extOmegaAttrs = extOmegaAttrs
        }
        CashierSignRouter.go2SignCreditCardPage(activity, param)
    }

    private fun go2SignListPage(activity: FragmentActivity, addPaymentInfo: AddPaymentInfo?) {
        // Null info opens nothing; sign results of types other than card or SIGN_TYPE_NUBANK are
        // ignored.
        if (addPaymentInfo == null) {
            return
        }

        val param = buildAddCardParam()

        CashierSignRouter.go2SignListPage(activity, CreditCardConstant.FROM_99_NEW_ESTIMATION, addPaymentInfo.items, "", param) { type, data: Intent ->
            if (type == CreditCardConstant.SIGN_TYPE_CARD) {
                handleBindCardSignResult(data)
            } else if (type == CreditCardConstant.SIGN_TYPE_NUBANK) {
                handleNuBankSignResult(data)
            }
        }

    }

    fun handleBindCardSignResult(data: Intent?) {
        // A missing extra becomes an empty card index, which is then matched through
        // PaySelUtils.isCardIndexEqual.
        val cardIndex = data?.getStringExtra("card_index") ?: ""
        refreshDataFromServer(CashierPayChannel.CHANNEL_CREDIT_CARD, cardIndex)
    }

    private fun handleNuBankSignResult(data: Intent) {
        val fundingSource = data.getStringExtra(CreditCardConstant.KEY_NUBANK_AUTH_SUC_DEFAULT_FUNDING_SOURCE) ?: ""
        // Targets the returned funding source and leaves the card index empty.
        refreshDataFromServer(CashierPayChannel.CHANNEL_NU_BANK, fundingSource = fundingSource)
    }

    fun go2SignPage(activity: FragmentActivity, data: PayMethodItemData, extOmegaAttrs: String?) {
        val addPaymentInfo = data.commonCfg?.addPaymentInfo
        // Checks run in order: the sign list page wins, then the go2SignNuBankPage flow with the
        // first item's bizScope and sourceId 6, else the credit-card sign page.
        if (CashierSignRouter.needGotoSignListPage(data.commonCfg?.addPaymentInfo)) {
            go2SignListPage(activity, addPaymentInfo)
        } else if (CashierSignRouter.needGotoSignNuBankPage(addPaymentInfo)) {
            val nubankItemData = addPaymentInfo?.items?.firstOrNull()
            go2SignNuBankPage(activity, sourceId = 6, bizScope = nubankItemData?.bizScope)
        } else {
            go2SignCreditCardPage(activity, extOmegaAttrs)
        }
    }


    fun handleChannelSignResult(resultData: ResultTipData) {
        // Only success triggers a refresh, keyed by channel alone, so card index and funding
        // source stay empty.
        if (resultData.status == SignFlowHandler.STATUS_SUCCESS) {
            refreshDataFromServer(resultData.channelId)
        }
    }

    fun go2SignNuBankPage(activity: FragmentActivity, cardIndex: String = "", fundingSource: String = "", sourceId: Int, bizScope: String? = null,) {
        // A null bizScope is passed as an empty string; the result goes through
        // handleNuBankSignResult, which refreshes by the returned funding source, not by this
        // cardIndex argument.
        CashierSignRouter.go2SignNuBankPage(activity, sourceId, cardIndex, fundingSource, bizScope ?: "") { data ->
            handleNuBankSignResult(data)
        }
    }

    private fun parseLocalPageData(authVerifySelData: String?, groupSelData: String?, payMethodSelData: String?) {
        // Empty pay info raises the net error and leaves mPageData as it was.
        if (TextUtils.isEmpty(payMethodSelData)) {
            PayMethodUtils.uploadLog("net error: initData userPayInfo = null")
            isNetErrorLD().value = true
            return
        }

        val pageData = PayMethodDataParser.getPageData(authVerifySelData, groupSelData, payMethodSelData)
        // Replaced before the empty check, so an empty result still overwrites the earlier page
        // data even though nothing is published.
        this.mPageData = pageData
        if (pageData.itemDataLst.isEmpty()) {
            PayMethodUtils.uploadLog("net error: initData itemDataLst = null")
            isNetErrorLD().value = true
            return
        }
        // Cleared only here, so a successful parse resets a net error raised by an earlier
        // attempt.
        isNetErrorLD().value = false

        bizDataLD.setValue(pageData)

        PayMethodUT.trackModuleSW(pageData.groupDataLst)
    }

    companion object {
        private const val TAG = "CashierPayMethodVM"
    }
}
