/*
 * Runs one sign at a time through shared state. doSign, doVerify and reqWithholdPollingQuery each
 * call cancel first. Then they fill channelId, signNo, bizScope and cardIndex, which later steps
 * and every result query reuse, so a doVerify after doSign sends the sign's own number and scope.
 * A sign reply either hands a URL to jump or starts polling, while doVerify and
 * reqWithholdPollingQuery go straight to polling. Polling is a chain of query calls: each answer
 * either ends it through finish or has next schedule the following query on the main-thread
 * handler. finish stamps the shared ids onto every result before the callback gets it.
 */
package com.didi.payment.base.sign

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.didi.drouter.api.DRouter
import com.didi.payment.base.sign.net.ChannelSignNetModel
import com.didi.payment.base.sign.response.ACTION_APP_TO_APP_REDIRECT
import com.didi.payment.base.sign.response.ACTION_INNER_APP_REDIRECT
import com.didi.payment.base.sign.response.ACTION_INNER_TO_WX_AUTH
import com.didi.payment.base.sign.response.ACTION_INNER_WEB_H5
import com.didi.payment.base.sign.response.ACTION_UNION_PAY_VERIFY
import com.didi.payment.base.sign.response.ACTION_VERIFY
import com.didi.payment.base.sign.response.ChannelSignResultPollResp
import com.didi.payment.base.sign.response.ChannelSignResultResp
import com.didi.payment.base.sign.response.ChannelSignResultVerifyResp
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.ut.log.FinLogUT
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * Runs one channel sign against the server: the sign request, then what its next step asks
 * (open the channel's app or an inner page through the callback, or query the result at once),
 * the check of the channel's return ([doVerify]) and the result query, repeated every polling
 * interval until the sign is done, has failed or the tries run out.
 *
 * Results reach [ISignVerifyFlowCallback.showSignResult] as a ResultTipData: status 0 signed,
 * 2 still pending when the tries ran out, 1 failed.
 */
class SignFlowHandler(context: Context, private val callback: ISignVerifyFlowCallback) {

    /**
     * The handler calls hideLoading before each showSignResult it makes, so a host can close its
     * loading before showing the result tip.
     */
    interface ISignVerifyFlowCallback {
        fun showSignResult(resultData: ResultTipDataFactory.ResultTipData)
        fun showLoading()
        fun hideLoading()
    }

    /**
     * A callback that does not implement this still works for redirects: jump then starts the URL
     * itself through DRouter from the application context.
     */
    interface ISignFlowCallback : ISignVerifyFlowCallback {
        /** Opens a page of this app (a route or a web page). */
        fun jump2InnerApp(jumpUrl: String)

        /** Opens the channel's own app; it comes back through a return link. */
        fun jump2ThirdApp(jumpUrl: String)
    }

    /**
     * STATUS_* values are what the result carries, while SIGN_STATUS_* are the server's
     * sign_status values in a poll reply; note that the server's 1 (done) becomes result status 0.
     */
    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_FAIL = 1
        const val STATUS_PENDING = 2

        private const val SIGN_STATUS_DONE = 1
        private const val SIGN_STATUS_PROCESSING = 0
    }

    /**
     * Keeps the application context where there is one, so the network model and router calls do
     * not hold the page; it falls back to the given context when there is none.
     */
    private val appContext: Context = context.applicationContext ?: context
    private val netModel by lazy { ChannelSignNetModel(appContext) }
    /**
     * A main-looper handler: delayed queries run on the main thread, and cancel clears everything
     * posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var channelId = 0
    private var signNo: String? = null
    private var bizScope: String? = null
    private var cardIndex: String? = null
    private var signExtraInfo: String? = null
    /**
     * isFromCashier and signBizType are set only by reqWithholdPollingQuery; doSign and doVerify
     * leave whatever value they had, and every query sends them.
     */
    private var isFromCashier = 0
    private var signBizType = 0
    /**
     * The defaults of 5000 ms and 10 tries hold only until a sign or verify reply sets its own.
     */
    private var pollingIntervalMillis = 5000L
    private var pollingTimes = 10
    /**
     * Counts the queries of the current polling from 1 and is sent as polling_index; it is reset
     * by startPolling, cancel and finish.
     */
    private var pollingRound = 0
    /** Bumped by [cancel], so answers of a cancelled query are dropped. */
    private var generation = 0

    /** Starts a sign of the channel from the given source (scene). */
    @JvmOverloads
    fun doSign(
        channelId: Int,
        sourceId: Int,
        bizScope: String? = null,
        signExtraInfo: String? = null,
        extras: Map<String, Any?>? = null
    ) {
        // Stops any earlier poll, so its late answers are dropped and they cannot report over this
        // sign.
        cancel()
        this.channelId = channelId
        this.bizScope = bizScope
        this.signExtraInfo = signExtraInfo
        this.signNo = null
        this.cardIndex = null
        val params = HashMap<String, Any?>()
        extras?.let { params.putAll(it) }
        params["channel_id"] = channelId
        params["source_id"] = sourceId
        params["biz_scope"] = bizScope ?: ""
        signExtraInfo?.let { params["sign_extra_info"] = it }
        callback.showLoading()
        netModel.sign(params, object : RpcService.Callback<ChannelSignResultResp> {
            override fun onSuccess(value: ChannelSignResultResp?) {
                callback.hideLoading()
                if (value == null || value.errNo != 0) {
                    finish(failData(value?.errMsg))
                    return
                }
                // cardIndex is overwritten even when the reply has none, whereas bizScope keeps
                // the caller's value unless the reply gives one.
                signNo = value.signNo
                value.bizScope?.let { this@SignFlowHandler.bizScope = it }
                cardIndex = value.cardIndex
                // For example, a pollingFrequency of 5 gives 5000 ms, 3000 stays 3000 ms, and 0,
                // 100 or 500 all become 1000 ms.
                pollingIntervalMillis = value.pollingFrequency.toMillis()
                pollingTimes = value.pollingTimes
                onNextStep(value)
            }

            override fun onFailure(exception: IOException?) {
                callback.hideLoading()
                finish(failData(null))
            }
        })
    }

    private fun onNextStep(resp: ChannelSignResultResp) {
        val url = resp.nextStep?.url
        FinLogUT.logInfo(FinLogUT.M_NAME_SIGN_FLOW, "next step: ${resp.nextStep?.action}")
        // Redirect actions need a URL and fail without one; the verify actions poll at once, with
        // no return from another page.
        when (resp.nextStep?.action) {
            ACTION_APP_TO_APP_REDIRECT, ACTION_INNER_TO_WX_AUTH ->
                if (url.isNullOrEmpty()) finish(failData(null)) else jump(url, true)
            ACTION_INNER_APP_REDIRECT, ACTION_INNER_WEB_H5 ->
                if (url.isNullOrEmpty()) finish(failData(null)) else jump(url, false)
            ACTION_VERIFY, ACTION_UNION_PAY_VERIFY -> startPolling()
            else -> if (signNo.isNullOrEmpty()) {
                finish(ResultTipDataFactory.ResultTipData().apply {
                    status = STATUS_SUCCESS
                    title = resp.dlgTitle
                    firstBtnTxt = resp.buttonConfirm
                    secondBtnTxt = resp.buttonCancel
                })
            } else {
                startPolling()
            }
        }
    }

    private fun jump(url: String, thirdApp: Boolean) {
        val flowCallback = callback as? ISignFlowCallback
        when {
            flowCallback == null -> DRouter.build(url).start(appContext)
            thirdApp -> flowCallback.jump2ThirdApp(url)
            else -> flowCallback.jump2InnerApp(url)
        }
    }

    /**
     * Checks the channel's return (its auth code and state, or the sign number) and then queries
     * the result.
     */
    @JvmOverloads
    fun doVerify(channelId: Int, authCode: String?, authState: String?, channelExtraInfo: String? = null) {
        cancel()
        this.channelId = channelId
        val params = HashMap<String, Any?>()
        params["channel_id"] = channelId
        authCode?.let { params["auth_code"] = it }
        // The state from the channel's return wins over the sign number kept from doSign.
        params["sign_no"] = authState ?: signNo ?: ""
        params["biz_scope"] = bizScope ?: ""
        cardIndex?.let { params["card_index"] = it }
        signExtraInfo?.let { params["sign_extra_info"] = it }
        channelExtraInfo?.let { params["channel_extra_info"] = it }
        callback.showLoading()
        netModel.verify(params, object : RpcService.Callback<ChannelSignResultVerifyResp> {
            override fun onSuccess(value: ChannelSignResultVerifyResp?) {
                callback.hideLoading()
                if (value == null || value.errNo != 0) {
                    finish(failData(value?.errMsg))
                    return
                }
                // This keeps the first non-null value of the reply's number, the returned state
                // and the kept number, in that order.
                signNo = value.signNo ?: authState ?: signNo
                value.bizScope?.let { bizScope = it }
                value.cardIndex?.let { cardIndex = it }
                pollingIntervalMillis = value.pollingFrequency.toMillis()
                pollingTimes = value.pollingTimes
                startPolling()
            }

            override fun onFailure(exception: IOException?) {
                callback.hideLoading()
                finish(failData(null))
            }
        })
    }

    /** Queries the result of a withholding sign already made (e.g. on return from the channel's app). */
    fun reqWithholdPollingQuery(
        channelId: Int,
        isFromCashier: Int,
        signBizType: Int,
        bizScope: String?,
        signNo: String?,
        index: String?,
        signExtraInfo: String?
    ) {
        // Replaces all shared state with the caller's values, so it needs no earlier doSign on
        // this handler.
        cancel()
        this.channelId = channelId
        this.isFromCashier = isFromCashier
        this.signBizType = signBizType
        this.bizScope = bizScope
        this.signNo = signNo
        this.cardIndex = index
        this.signExtraInfo = signExtraInfo
        startPolling()
    }

    /** Stops a running result query. */
    fun cancel() {
        // The first step removes a pending delayed query. The generation bump then makes the
        // answer of a query already in flight be ignored.
        handler.removeCallbacksAndMessages(null)
        generation++
        pollingRound = 0
    }

    /**
     * Loading is shown once for the whole poll; each path that ends it hides it.
     */
    private fun startPolling() {
        pollingRound = 0
        callback.showLoading()
        query()
    }

    /**
     * The round is counted before the request. With pollingTimes 10, rounds 1 to 10 are sent, and
     * a still-processing answer to round 10 ends as pending. Even with pollingTimes 0, one query
     * is sent.
     */
    private fun query() {
        pollingRound++
        val params = HashMap<String, Any?>()
        params["channel_id"] = channelId
        params["sign_no"] = signNo ?: ""
        params["biz_scope"] = bizScope ?: ""
        cardIndex?.let { params["card_index"] = it }
        signExtraInfo?.let { params["sign_extra_info"] = it }
        params["is_from_cashier"] = isFromCashier
        params["sign_biz_type"] = signBizType
        params["polling_index"] = pollingRound
        // This captures the generation current at send time; an answer counts only if no cancel
        // came between.
        val gen = generation
        netModel.queryResult(params, object : RpcService.Callback<ChannelSignResultPollResp> {
            override fun onSuccess(value: ChannelSignResultPollResp?) {
                if (gen != generation) return
                when {
                    // A missing reply is treated like a failed request and uses up a round, rather
                    // than ending the sign.
                    value == null -> next(null)
                    // A server error ends the sign at once, with no further rounds.
                    value.errNo != 0 -> {
                        callback.hideLoading()
                        finish(failData(value.errMsg))
                    }
                    value.sign_status == SIGN_STATUS_DONE -> {
                        callback.hideLoading()
                        finish(ResultTipDataFactory.ResultTipData().apply {
                            status = STATUS_SUCCESS
                            title = value.dialogTitle ?: value.dlgTitle
                            content = value.notice_msg ?: value.hint_msg
                            firstBtnTxt = value.buttonConfirm
                            secondBtnTxt = value.buttonCancel
                        })
                    }
                    // The still-processing reply is passed on, so that its texts are used if the
                    // tries run out.
                    value.sign_status == SIGN_STATUS_PROCESSING -> next(value)
                    else -> {
                        callback.hideLoading()
                        finish(ResultTipDataFactory.ResultTipData().apply {
                            status = STATUS_FAIL
                            title = value.dlgTitle ?: value.dialogTitle
                            content = value.layer_msg ?: value.notice_msg ?: value.hint_msg
                            firstBtnTxt = value.buttonConfirm
                            secondBtnTxt = value.buttonCancel
                        })
                    }
                }
            }

            // A network failure uses up a round like a missing reply, and only for the current
            // generation.
            override fun onFailure(exception: IOException?) {
                if (gen == generation) next(null)
            }
        })
    }

    /** Queries again after the interval, or reports the sign as still pending when the tries ran out. */
    private fun next(last: ChannelSignResultPollResp?) {
        // With the defaults, the last query is sent about 9 × 5 s after the first, not counting
        // request time.
        if (pollingRound < pollingTimes) {
            handler.postDelayed({ query() }, pollingIntervalMillis)
            return
        }
        callback.hideLoading()
        finish(ResultTipDataFactory.ResultTipData().apply {
            status = STATUS_PENDING
            title = last?.dialogTitle ?: last?.dlgTitle
            // With no last reply, or none of its texts set, the common request-failure message is
            // shown.
            content = last?.processingMsg ?: last?.hint_msg ?: WBaseResp().onRequestFail().errmsg
        })
    }

    private fun failData(msg: String?) = ResultTipDataFactory.ResultTipData().apply {
        status = STATUS_FAIL
        // An empty or null server message is replaced by the same common request-failure text.
        content = if (msg.isNullOrEmpty()) WBaseResp().onRequestFail().errmsg else msg
    }

    /**
     * This is the one place results leave the handler; it sets channelId and signNo on every
     * result, and fills in cardIndex only when the result has none.
     */
    private fun finish(data: ResultTipDataFactory.ResultTipData) {
        data.channelId = channelId
        data.signNo = signNo
        if (data.cardIndex == null) data.cardIndex = cardIndex
        pollingRound = 0
        callback.showSignResult(data)
    }

    /** The server gives the interval in ms, or in seconds when it is a small number. */
    private fun Int.toMillis(): Long = if (this in 1..99) this * 1000L else this.coerceAtLeast(1000).toLong()
}
