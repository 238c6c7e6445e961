package com.didi.global.fintech.cashier.core.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.didi.global.fintech.cashier.base.common.verifyaction.MultiVerifyResultData
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.core.api.ICashier3DSProcessor
import com.didi.global.fintech.cashier.core.api.ICashierBaseProcessor
import com.didi.global.fintech.cashier.core.api.ICashierDialogProcessor
import com.didi.global.fintech.cashier.core.api.ICashierOperateProcessor
import com.didi.global.fintech.cashier.core.api.ICashierPayInfoProcessor
import com.didi.global.fintech.cashier.core.api.ICashierPrepayProcessor
import com.didi.global.fintech.cashier.core.api.ICashierSyncStatusProcessor
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierNetPresenter
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierPayPresenter
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierPayView
import com.didi.global.fintech.cashier.core.interceptor.CashierActionInterceptor
import com.didi.global.fintech.cashier.core.utils.PayInfoManager
import com.didi.global.fintech.cashier.model.CashierError
import com.didi.global.fintech.cashier.model.net.request.ChangePayInfoRequest
import com.didi.global.fintech.cashier.model.net.request.GetPayInfoRequest
import com.didi.global.fintech.cashier.model.net.request.PrepayRequest
import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import com.didi.global.fintech.cashier.model.net.response.CashierBaseResponse
import com.didi.global.fintech.cashier.model.net.response.FailedDetail
import com.didi.global.fintech.cashier.model.net.response.FailedInfo
import com.didi.global.fintech.cashier.model.net.response.GlobalCashierAdyen3DSModel
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.model.net.response.PayStatusResponse
import com.didi.global.fintech.cashier.model.net.response.PrepayResponse
import com.didi.global.fintech.cashier.model.strategy.C_POLLING_INTERVAL
import com.didi.global.fintech.cashier.model.strategy.C_POLLING_TIMES
import com.didi.global.fintech.cashier.model.strategy.PayInfoStrategy
import com.didi.global.fintech.cashier.model.strategy.SyncStatusStrategy
import com.didi.global.fintech.cashier.network.CashierPayRpcService
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didichuxing.foundation.rpc.RpcServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The cashier's pay flow against the cashier server: the pay page (get and change pay info), the
 * payment (prepay, again with each verification the server asks for), its next step (run by the
 * action interceptor) and the pay-status polling. Answers and errors go to the processors
 * registered for each kind (registerProcessor), or to the view when no processor takes a result.
 * init must run before onBind.
 */
open class GlobalCashierPayPresenter @JvmOverloads constructor(
    protected val context: Context,
    protected val lifecycleOwner: LifecycleOwner,
    protected val viewModelStoreOwner: ViewModelStoreOwner,
    protected val uniqueId: String?,
    protected val view: IGlobalCashierPayView? = null
) : IGlobalCashierPayPresenter {

    /**
     * The pay methods the payment uses, as chosen on the page or handed in by the caller.
     */
    protected val mSelectPayments = mutableListOf<Payment>()

    /**
     * Pay methods paid along with the selected ones (e.g. the default payment of a UI-less flow).
     */
    protected val mExtraPayments = mutableListOf<BasicPayment>()

    protected var mCashierParam: CashierParam? = null
    protected var mOutTradeId: String? = null
    protected var mProductId: String? = null
    protected var mAppId: String? = null
    protected val mOmegaAttrs = HashMap<String, Any?>()
    protected var mPayInfoStrategy = PayInfoStrategy()
    protected var mSyncStatusStrategy = SyncStatusStrategy()

    /**
     * Runs the actions the server answers with (next steps, top-up, open url, ...).
     */
    var actionInterceptor: CashierActionInterceptor? = null

    private val params = HashMap<String, Any?>()
    private val processors = LinkedHashMap<Class<*>, MutableList<ICashierBaseProcessor>>()
    private var pollJob: Job? = null

    /**
     * The last prepay sent, so a verification result can be sent with the same payment.
     */
    private var lastPrepay: PrepayRequest? = null

    private val rpc: CashierPayRpcService by lazy {
        RpcServiceFactory(context).newRpcService(CashierPayRpcService::class.java, CASHIER_HOST)
    }

    override fun init(param: CashierParam?) {
        mCashierParam = param
        mOutTradeId = param?.outTradeId
        mProductId = param?.productId
        mAppId = param?.appId
        param?.omegaAttrs?.let { mOmegaAttrs.putAll(it) }
        actionInterceptor = CashierActionInterceptor(uniqueId).also { it.cashierParam = param }
    }

    override fun onBind() {
        CashierLog.i("GlobalCashierPayPresenter onBind: $uniqueId")
    }

    /**
     * Named values of the flow (e.g. "default_payment"), set by its host.
     */
    fun putParam(name: String, value: Any?) {
        params[name] = value
    }

    fun getParamByName(name: String): Any? = params[name]

    fun getOmegaAttr(key: String): String? = mOmegaAttrs[key]?.toString()

    fun <T : ICashierBaseProcessor> registerProcessor(processor: T, type: Class<T>) {
        val list = processors.getOrPut(type) { mutableListOf() }
        if (!list.contains(processor)) list.add(processor)
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : ICashierBaseProcessor> processorsOf(type: Class<T>): List<T> =
        processors[type]?.toList() as List<T>? ?: emptyList()

    fun getPayMethodInfo(request: GetPayInfoRequest) {
        loadPayInfo(IGlobalCashierNetPresenter.API.GET_PAY_INFO) { rpc.getPayInfo(request) }
    }

    fun changePayMethodInfo(request: ChangePayInfoRequest) {
        loadPayInfo(IGlobalCashierNetPresenter.API.CHANGE_PAY_INFO) { rpc.changePayInfo(request) }
    }

    private fun loadPayInfo(
        api: IGlobalCashierNetPresenter.API,
        call: () -> CashierBaseResponse<com.didi.global.fintech.cashier.model.net.response.PayInfoResponse>?
    ) {
        val strategy = mPayInfoStrategy
        request(api, call) { data ->
            data?.outTradeId?.let { mOutTradeId = it }
            // The page pays with what the answer marks selected.
            data?.paymentGroups?.let { groups ->
                mSelectPayments.clear()
                groups.forEach { group -> group.payments?.filter { it.selected }?.let { mSelectPayments.addAll(it) } }
            }
            data?.let { PayInfoManager.getInstance().putPayInfo(uniqueId, it) }
            processorsOf(ICashierPayInfoProcessor::class.java).forEach {
                if (data != null) it.onPayInfoSuccess(strategy, data, api)
            }
        }
    }

    /**
     * Pays with request, or, when it is null, with the selected and extra pay methods of this flow.
     */
    fun doPay(request: PrepayRequest?) {
        prepay(request ?: newPrepayRequest())
    }

    protected fun newPrepayRequest(): PrepayRequest = PrepayRequest().apply {
        out_trade_id = mOutTradeId
        sign = mCashierParam?.sign
        sign_type = mCashierParam?.signType
        biz_content = mCashierParam?.bizContent
        biz_device_info = mCashierParam?.bizDeviceInfo
        payments = mSelectPayments.map { BasicPayment(it.channelId, it.extraInfo) } + mExtraPayments
    }

    private fun prepay(request: PrepayRequest) {
        lastPrepay = request
        request(IGlobalCashierNetPresenter.API.PRE_PAY, { rpc.prepay(request) }) { data ->
            onPrePayResponse(data ?: PrepayResponse())
        }
    }

    /**
     * Runs the server's next step; with none there is nothing left to run here. A next step no
     * handler can run ends the payment as failed.
     */
    open fun onPrePayResponse(response: PrepayResponse) {
        val next = response.nextStep ?: return
        val interceptor = actionInterceptor ?: return
        interceptor.intercept(context, lifecycleOwner, viewModelStoreOwner, next, {
            operate { it.dismissLoading() }
        }, {
            operate { it.dismissLoading() }
            val error = CashierError(NO_HANDLER_ERRNO, null, "no handler for ${next.action}")
            processorsOf(ICashierDialogProcessor::class.java).forEach { it.netError(error, IGlobalCashierNetPresenter.API.PRE_PAY) }
        })
    }

    /**
     * Decides how the payment goes on after prepay: poll the pay status when the server asks to,
     * else, without a next step, the payment is done.
     */
    protected fun interceptPrepay(response: PrepayResponse) {
        if (response.needPolling) {
            startSyncPayResult(
                SyncStatusStrategy(
                    times = response.pollingTimes ?: C_POLLING_TIMES,
                    freq = response.pollingFrequency ?: C_POLLING_INTERVAL
                )
            )
        } else if (response.nextStep == null) {
            operate { it.dismissLoading() }
            processorsOf(ICashierPrepayProcessor::class.java).forEach { it.onPrePayNoPolling(response) }
        }
    }

    /**
     * Asks the server for the pay status every strategy.freq seconds, at most strategy.times
     * times: "success" and "failed" end it at once; when the polls run out the last answer (or
     * "pending") is reported as not paid. Setting stopPollingFlag stops it before the next poll.
     */
    fun startSyncPayResult(strategy: SyncStatusStrategy) {
        mSyncStatusStrategy = strategy
        pollJob?.cancel()
        val body = mapOf<String, Any?>("out_trade_id" to mOutTradeId, "product_id" to mProductId)
        pollJob = lifecycleOwner.lifecycleScope.launch {
            var last: PayStatusResponse? = null
            for (i in 0 until strategy.times) {
                if (strategy.stopPollingFlag) {
                    processorsOf(ICashierPrepayProcessor::class.java).forEach { it.onPrePayAfterPolling(null) }
                    return@launch
                }
                val answer = withContext(Dispatchers.IO) { runCatching { rpc.getPayStatus(body) }.getOrNull() }
                val status = answer?.takeIf { it.errno == 0 }?.data
                if (status != null) {
                    last = status
                    when (status.payStatus) {
                        "success" -> {
                            operate { it.dismissLoading() }
                            deliverStatus(status, true)
                            return@launch
                        }
                        "failed" -> {
                            operate { it.dismissLoading() }
                            deliverStatus(status, false)
                            return@launch
                        }
                    }
                }
                if (i < strategy.times - 1) delay(strategy.freq * 1000L)
            }
            operate { it.dismissLoading() }
            deliverStatus(last ?: PayStatusResponse().apply { payStatus = "pending" }, false)
        }
    }

    /** Ends the polling started by startSyncPayResult; a poll on its way is not reported. */
    fun stopSyncPayResult() {
        pollJob?.cancel()
        pollJob = null
    }

    private fun deliverStatus(status: PayStatusResponse, success: Boolean) {
        val list = processorsOf(ICashierSyncStatusProcessor::class.java)
        list.forEach { if (success) it.onSyncSuccess(status) else it.onSyncFail(status) }
        if (list.isEmpty()) {
            view?.onPayResult(
                when {
                    success -> CPayResultFactory.newSuccessResult()
                    status.payStatus == "failed" -> CPayResultFactory.newApiFailResult(
                        context, CPayStatus.FAIL, status.failedInfo?.system, status.failedInfo?.code,
                        status.failedInfo?.message, status.failedInfo?.customerServiceCode
                    )
                    else -> CPayResultFactory.newPendingResult(context)
                }
            )
        }
    }

    /**
     * Sends the Adyen 3DS result to the server: paid, or failed with the server's 3DS error.
     */
    fun request3DSDetails(data: GlobalCashierAdyen3DSModel) {
        val body = mapOf<String, Any?>(
            "out_trade_id" to mOutTradeId, "details" to data.details, "payment_data" to data.paymentData
        )
        operate { it.loading(false) }
        lifecycleOwner.lifecycleScope.launch {
            val answer = withContext(Dispatchers.IO) { runCatching { rpc.threeDSDetails(body) }.getOrNull() }
            operate { it.dismissLoading() }
            val list = processorsOf(ICashier3DSProcessor::class.java)
            if (answer != null && answer.errno == 0 && answer.data?.payStatus != "failed") {
                list.forEach { it.onAdyen3DSDetailsSuccess() }
            } else {
                val error = if (answer == null) CashierError.NET_ERROR else toError(answer, answer.data?.failedInfo)
                list.forEach { it.onAdyen3DSDetailsBizError(error, null) }
            }
        }
    }

    /**
     * Pays again with the Cybersource 3DS v2 result (and the CVV or Google Pay token it came with).
     */
    fun updateCybs3DS(data: PrepayRequest.ThreeDSV2, cvv: String?, googlePayToken: String?) {
        prepay(retry().apply {
            three_ds_v2 = data
            cvv?.let { this.cvv = it }
            googlePayToken?.let { google_pay_token = it }
        })
    }

    fun updatePasswordToken(token: String) {
        prepay(retry().apply { pay_password_token = token })
    }

    fun updateMultiVerifyResultInfo(data: MultiVerifyResultData) {
        prepay(retry().apply {
            multi_verify_info = mapOf(
                "session_id" to data.sessionId,
                "verify_token" to data.verifyToken,
                "three_ds_type" to data.result3DS?.model?.name,
                "three_ds_data" to data.result3DS?.data
            )
            data.cvv?.let { cvv = it }
            data.googlePayToken?.let { google_pay_token = it }
        })
    }

    private fun retry(): PrepayRequest = (lastPrepay ?: newPrepayRequest()).let { old ->
        PrepayRequest().apply {
            out_trade_id = old.out_trade_id
            sign = old.sign
            sign_type = old.sign_type
            biz_content = old.biz_content
            biz_device_info = old.biz_device_info
            payments = old.payments
            cvv = old.cvv
            pay_password_token = old.pay_password_token
            google_pay_token = old.google_pay_token
            three_ds_v2 = old.three_ds_v2
            multi_verify_info = old.multi_verify_info
        }
    }

    /**
     * Reports how a payment ended to the server (scene, "failed"/..., why), fire and forget.
     */
    fun payBehavior(actionScene: String, status: String, actionType: String, result: CPayResult) {
        val body = mapOf<String, Any?>(
            "out_trade_id" to mOutTradeId,
            "product_id" to mProductId,
            "action_scene" to actionScene,
            "status" to status,
            "action_type" to actionType,
            "err_code" to result.errCode,
            "err_msg" to result.errMsg
        )
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            runCatching { rpc.payBehavior(body) }.onFailure { CashierLog.e("payBehavior", it) }
        }
    }

    override fun onBackPressed(type: String?) {
        cancel()
    }

    /**
     * Ends what the flow started for its page when the page closes: the polling and the action
     * handlers.
     */
    open fun unBind() {
        stopSyncPayResult()
        actionInterceptor?.onDestroy()
    }

    override fun cancel() {
        mSyncStatusStrategy.stopPollingFlag = true
        pollJob?.cancel()
        operate { it.dismissLoading() }
        actionInterceptor?.onDestroy()
        PayInfoManager.getInstance().remove(uniqueId)
    }

    private fun operate(block: (ICashierOperateProcessor) -> Unit) {
        processorsOf(ICashierOperateProcessor::class.java).forEach(block)
    }

    /**
     * One request off the main thread: the answer's data goes to onData on the main thread; no
     * answer or an errno other than 0 goes to the dialog processors (and, for prepay, the prepay
     * processors).
     */
    private fun <T> request(
        api: IGlobalCashierNetPresenter.API,
        call: () -> CashierBaseResponse<T>?,
        onData: (T?) -> Unit
    ) {
        operate { it.loading(false) }
        lifecycleOwner.lifecycleScope.launch {
            val answer = withContext(Dispatchers.IO) {
                runCatching { call() }.onFailure { CashierLog.e("cashier $api", it) }.getOrNull()
            }
            if (answer != null && answer.errno == 0) {
                if (api != IGlobalCashierNetPresenter.API.PRE_PAY) operate { it.dismissLoading() }
                onData(answer.data)
                return@launch
            }
            operate { it.dismissLoading() }
            val error = if (answer == null) CashierError.NET_ERROR else toError(answer, null)
            if (api == IGlobalCashierNetPresenter.API.PRE_PAY) {
                processorsOf(ICashierPrepayProcessor::class.java).forEach { it.onPrePayFail(error.errno, error.message) }
            }
            processorsOf(ICashierDialogProcessor::class.java).forEach { it.netError(error, api) }
        }
    }

    private fun toError(answer: CashierBaseResponse<*>, info: FailedInfo?): CashierError {
        val detail = FailedDetail().apply {
            payStatus = "failed"
            failedInfo = info ?: FailedInfo().apply {
                code = answer.errno
                message = answer.errmsg
            }
        }
        return CashierError(answer.errno, detail.failedInfo?.title, detail.failedInfo?.message ?: answer.errmsg, detail)
    }

    companion object {
        /**
         * The cashier server; a run points the *.example hosts at the local API server.
         */
        const val CASHIER_HOST = "https://cashier.example"

        /**
         * The errno of a next step that no action handler could run.
         */
        const val NO_HANDLER_ERRNO = -20005
    }
}
