/*
 * Starts the sign flows for payment methods from the cashier and gathers every successful outcome
 * into a single LiveData stream. Callers hand an AddPaymentInfo to handleSignByAddPaymentInfo or a
 * CashierAction to handleSignByCashierAction. These pick a route: external redirect, sign list
 * page, NuBank page, credit card page or channel sign. Each route's callback wraps its outcome in
 * a new Event and sets _signResult. Outcomes of redirected external flows come back separately,
 * through the event-bus collector started in init, so observers of signResult see results from
 * every route in the order they were set.
 */
package com.didi.global.fintech.cashier.core.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.sign.CashierSignRouter
import com.didi.global.fintech.cashier.base.sign.SignListShowStyle
import com.didi.global.fintech.cashier.base.sign.SignResultData
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.core.spi.buildAddCardParam
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.global.fintech.cashier.lib.sign.model.first
import com.didi.global.fintech.cashier.lib.sign.model.isJump2CommonInternalSignFlow
import com.didi.global.fintech.cashier.lib.sign.model.isJumpExternalCommonSignFlow
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.payment.base.eventbus.FinEventBus
import com.didi.payment.base.eventbus.event.CommonSignResultEvent
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.creditcard.CreditCardConstant
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

class SignVM : ViewModel() {

    /**
     * Written only inside this class, by the route callbacks, the bus collector and
     * updateSignResult, and exposed read-only as signResult; every write wraps the data in a fresh
     * Event.
     */
    private val _signResult = MutableLiveData<Event<SignResultData>>()
    val signResult: LiveData<Event<SignResultData>> = _signResult


    init {
        // The collection is tied to viewModelScope, so it stops when the ViewModel is cleared;
        // that scope runs on the main dispatcher, which is what lets the collector assign
        // _signResult.value directly.
        viewModelScope.launch {
            FinEventBus.events.filterIsInstance<CommonSignResultEvent>().collect {
                val commonSignEvent = it
                // Every bus event is tracked and logged whatever its status; for example channelId
                // 7 with status 2 gives "external_common_sign_ex_channel_id=7 result_status=2".
                val trackStr = "external_common_sign_ex_channel_id=${commonSignEvent.channelId}" +
                        " result_status=${commonSignEvent.status}"
                CashierOmegaSDK.trackExceptionEvent("scene_pix_jsr", trackStr)
                CashierLog.i("SignVM", trackStr)
                // Failed events are only tracked and logged, so observers never receive them.
                if (commonSignEvent.isSuccess) {
                    _signResult.value = Event(
                        SignResultData(
                            CreditCardConstant.SIGN_TYPE_COMMON, commonSignEvent.channelId,
                            commonSignEvent.cardIndex
                        )
                    )
                }
            }
        }
    }

    /**
     * Accepts a null addPaymentInfo, in which case every argument to buildAddCardParam is null; no
     * result callback is registered, so this route never sets signResult itself.
     */
    private fun go2SignCreditCardPage(
        activity: FragmentActivity,
        addPaymentInfo: AddPaymentInfo?
    ) {
        val param = addPaymentInfo?.addCardParam
        val addCardParam = buildAddCardParam(
            param?.productId,
            param?.appId,
            param?.marketExt,
            param?.omegaAttrs,
            addPaymentInfo?.resourceId,
            addPaymentInfo?.signExtraInfo
        )
        CashierSignRouter.go2SignCreditCardPage(activity, addCardParam)
    }

    private fun go2SignListPage(
        activity: FragmentActivity,
        addPaymentInfo: AddPaymentInfo?
    ) {
        // Unlike the credit card route, a null addPaymentInfo means the list page is not opened at
        // all.
        addPaymentInfo ?: return
        val param = addPaymentInfo.addCardParam
        val addCardParam =
            buildAddCardParam(
                param?.productId,
                param?.appId,
                param?.marketExt,
                param?.omegaAttrs,
                addPaymentInfo.resourceId,
                addPaymentInfo.signExtraInfo
            )
        // Missing srcFrom and signExtraInfo become empty strings and a missing style falls back to
        // the PAGE style. In the callback, a NUBANK type always gets channel 229; any other type
        // reads the "channel_id" extra and uses 150 when the extra is absent.
        CashierSignRouter.go2SignListPage(
            activity,
            addPaymentInfo.paramSignListPageSrcFrom ?: "",
            addPaymentInfo.items,
            addPaymentInfo.signExtraInfo ?: "",
            addCardParam,
            showStyle = addPaymentInfo.paramSignListPageStyle ?: SignListShowStyle.PAGE.style
        ) { type, data ->
            _signResult.value = Event(
                SignResultData(
                    type,
                    if (CreditCardConstant.SIGN_TYPE_NUBANK == type)
                        CashierPayChannel.CHANNEL_NU_BANK else
                        data.getIntExtra("channel_id", CashierPayChannel.CHANNEL_CREDIT_CARD),
                    data.getStringExtra("card_index"),
                    data.getStringExtra(CreditCardConstant.KEY_NUBANK_AUTH_SUC_DEFAULT_FUNDING_SOURCE),
                    data.getStringExtra(CreditCardConstant.KEY_NUBANK_AUTH_SUC_DEFAULT_SIGN_INDEX)
                )
            )
        }
    }

    /**
     * Optional arguments default to null so the AddPaymentInfo route can pass only sourceId,
     * bizScope and signExtraInfo.
     */
    private fun go2SignNuBankPage(
        activity: FragmentActivity,
        sourceId: Int,
        cardIndex: String? = null,
        fundingSource: String? = null,
        bizScope: String? = null,
        signExtraInfo: String?
    ) {
        CashierSignRouter.go2SignNuBankPage(
            activity, sourceId,
            cardIndex,
            fundingSource,
            bizScope,
            signExtraInfo, null,
            androidx.core.util.Consumer { data ->
                data ?: return@Consumer
                // A null callback intent posts nothing. The result always has the NUBANK type and
                // channel 229, and carries only the funding-source and default-sign-index extras,
                // not cardIndex.
                _signResult.value = Event(
                    SignResultData(
                        CreditCardConstant.SIGN_TYPE_NUBANK,
                        229,
                        defaultFundingSource = data.getStringExtra(CreditCardConstant.KEY_NUBANK_AUTH_SUC_DEFAULT_FUNDING_SOURCE),
                        defaultSignIndex = data.getStringExtra(CreditCardConstant.KEY_NUBANK_AUTH_SUC_DEFAULT_SIGN_INDEX)
                    )
                )
            }
        )
    }

    /**
     * The entry is tracked before the null check, so it is recorded even when no page opens;
     * success for this route arrives later through the bus collector in init, not from here.
     */
    fun go2ExternalCommonSignPage(
        activity: FragmentActivity,
        channelId: Int,
        redirectUrl: String?
    ) {
        CashierOmegaSDK.trackExceptionEvent(
            "scene_pix_jsr",
            "external_common_sign_en_channel_id=$channelId "
        )
        // Without a redirect URL nothing is opened and no result will follow.
        redirectUrl ?: return
        DRouter.build(redirectUrl).start(activity)
    }

    fun go2ExternalCommonSignPage(
        activity: FragmentActivity,
        addPaymentInfo: AddPaymentInfo
    ) {
        // The flag is checked here as well, so callers can use this overload directly without
        // going through handleSignByAddPaymentInfo.
        if (addPaymentInfo.isJumpExternalCommonSignFlow().not()) {
            return
        }
        // Only the first sign item is used; an info with no items does nothing.
        val signItem = addPaymentInfo.first() ?: return
        go2ExternalCommonSignPage(activity, signItem.channelId, signItem.redirectUrl)
    }

    fun go2InternalCommonSignPage(
        activity: FragmentActivity,
        addPaymentInfo: AddPaymentInfo
    ) {
        // Mirrors the external overload's guard, but runs the sign through ChannelSignMgr
        // in-process instead of opening a URL.
        if (addPaymentInfo.isJump2CommonInternalSignFlow().not()) {
            return
        }
        val signItem = addPaymentInfo.first() ?: return
        ChannelSignMgr.doSign(
            activity,
            signItem.channelId,
            addPaymentInfo.signSourceId,
            addPaymentInfo.signExtraInfo,
            signItem.bizScope, null,
            object : ChannelSignMgr.OnChannelSignListener {
                // Status 0 is the only value treated as success and the actionType is ignored,
                // unlike the wallet branch below, which also requires "sign".
                override fun onResult(actionType: String, resultData: ResultTipDataFactory.ResultTipData) {
                    if (resultData.status == SignFlowHandler.STATUS_SUCCESS) {
                        _signResult.value = Event(
                            SignResultData(
                                CreditCardConstant.SIGN_TYPE_COMMON,
                                resultData.channelId,
                                resultData.cardIndex
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Routes by a fixed priority: the external flag wins, then the list page, then NuBank,
     * otherwise the credit card page. For example, info that both passes the external check and
     * needs a list page only triggers the external redirect.
     */
    fun handleSignByAddPaymentInfo(
        activity: FragmentActivity,
        addPaymentInfo: AddPaymentInfo
    ) {
        if (addPaymentInfo.isJumpExternalCommonSignFlow()) {
            go2ExternalCommonSignPage(
                activity,
                addPaymentInfo
            )
            return
        }
        val router = CashierSignRouter
        if (router.needGotoSignListPage(addPaymentInfo)) {
            go2SignListPage(activity, addPaymentInfo)
            return
        }
        when {
            // bizScope comes from item, else from the first of items, and is null when both are
            // absent.
            router.needGotoSignNuBankPage(addPaymentInfo) -> {
                go2SignNuBankPage(
                    activity, addPaymentInfo.signSourceId,
                    bizScope = (addPaymentInfo.item ?: addPaymentInfo.items?.firstOrNull())?.bizScope,
                    signExtraInfo = addPaymentInfo.signExtraInfo
                )
            }

            else -> {
                go2SignCreditCardPage(activity, addPaymentInfo)
            }
        }
    }

    /**
     * Returns silently when the action, its actionData or its action name is null; unrecognised
     * action names fall through the when and do nothing.
     */
    fun handleSignByCashierAction(
        activity: FragmentActivity, cashierAction: CashierAction?,
        sourceId: Int
    ) {
        cashierAction ?: return
        val actionData = cashierAction.actionData ?: return
        when (cashierAction.action ?: return) {
            "nupay_sign" -> {
                go2SignNuBankPage(
                    activity, sourceId,
                    actionData.cardIndex,
                    actionData.fundingSource,
                    actionData.bizScope,
                    actionData.signExtraInfo
                )
            }

            "open_url_redirect" -> {
                // Reuses the external redirect route, so its success is also reported only through
                // the bus collector.
                go2ExternalCommonSignPage(activity, actionData.channelId, actionData.url)
            }

            "wallet_channel_sign" -> {
                // Signs with fixed channel 190 and posts a SIGN_TYPE_99PAY result for that channel
                // only when the callback type is "sign" and the status is 0.
                ChannelSignMgr.doSign(
                    activity,
                    190,
                    sourceId,
                    actionData.signExtraInfo,
                    actionData.bizScope, null,
                    object : ChannelSignMgr.OnChannelSignListener {
                        override fun onResult(type: String, data: ResultTipDataFactory.ResultTipData) {
                            if (type == "sign" && data.status == SignFlowHandler.STATUS_SUCCESS) {
                                _signResult.value = Event(
                                    SignResultData(
                                        CreditCardConstant.SIGN_TYPE_99PAY, CashierPayChannel.CHANNEL_99_WALLET
                                    )
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Sets a result from outside the sign flows; like every other writer it assigns value, so
     * LiveData requires it to be called on the main thread.
     */
    fun updateSignResult(resultData: SignResultData) {
        _signResult.value = Event(resultData)
    }
}
