/*
 * Base view model for Pix key flows. Most operations turn loading on, send a request for the key
 * type and value held in createPixKeyCacheEntity, and pass the response to analysisResult.
 * analysisResult maps the error code to one of four outcomes: immediate success, status polling, a
 * verification step through pixRcvUtil, or failure. Each outcome is reported back through the
 * caller's resultEvent. Only one polling coroutine is tracked at a time; it is bounded by
 * maxPollCount, which the Apollo toggle may override at construction. Tracking events merge the
 * common params with per-event params.
 */
package com.didi.payment.wallet.global.pix

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.didi.payment.base.net.WalletNet
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.wallet.global.pix.dialog.PixKeyPopUpInfo
import com.didi.payment.wallet.global.pix.net.CreatePixKeyCacheEntity
import com.didi.payment.wallet.global.pix.net.PixKeyMigrateInResp
import com.didi.payment.wallet.global.pix.net.PixKeyNetModel
import com.didi.payment.wallet.global.pix.net.ResultPageData
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class PixKeyViewModel(application: Application) : WBaseViewModel(application) {

    /**
     * Every request goes through this network model, which is built from the application context.
     */
    val pixKeyNetModel = PixKeyNetModel(application)

    var resultPageData: ResultPageData? = null

    val showResultPageLD = MutableLiveData<Boolean>()

    /**
     * Holds the polling coroutine. startPolling cancels the previous job before replacing it, and
     * cancelPolling and onCleared cancel it too.
     */
    private var pollJob: Job? = null

    val popUpLiveData = MutableLiveData<PixKeyPopUpInfo>()

    /**
     * Merged into every pixTrace event before the event's own params, so an event param with the
     * same key wins.
     */
    var pixCommonParams: Map<String, Any?>? = null

    /**
     * Lazy, so the verification helper is only built the first time a response asks for
     * verification.
     */
    val pixRcvUtil: PixRcvUtil by lazy {
        PixRcvUtil(getApplication(), this)
    }

    /**
     * Returns a new mutable map holding only button_name, so callers can add keys without
     * affecting other calls.
     */
    fun getButtonMap(buttonName: String): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            this["button_name"] = buttonName
        }
    }

    /**
     * Every request reads pixKeyValue and pixType from this entity, so replacing it retargets all
     * later calls.
     */
    var createPixKeyCacheEntity = CreatePixKeyCacheEntity()
    /**
     * This initializer runs before the init block further down, because Kotlin runs initializers
     * in declaration order. If the init block were moved above this line, the Apollo value would
     * be overwritten with 10.
     */
    var maxPollCount = 10 // 最大轮询次数，默认为10次
    /**
     * With 10 polls that all stay pending, the loop waits 9 times, about 18 seconds plus request
     * time.
     */
    private var pollIntervalMs = 2000L

    /**
     * Reported as auto_fillin in the verification result trace.
     */
    var autoFill: String = ""

    override fun onCleared() {
        super.onCleared()
        pollJob?.cancel()
    }

    /**
     * 新增Ownership
     */
    fun createOwnership(
        pollType: Int = 6,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit
    ) {
        // Loading is switched on here but not switched off; analysisResult decides when to clear
        // it, depending on the error code.
        viewModelScope.launch {
            updateLoading(true)
            val resp = WalletNet.withContext(viewModelScope, {
                pixKeyNetModel.createOwnership(pixType, pixKeyValue)
            })
            analysisResult(resp, pollType, true, resultEvent)
        }
    }

    /**
     * 新增Portability
     */
    fun createPortability(
        pollType: Int = POLL_TYPE_MIGRATE,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit
    ) {
        updateLoading(true)
        // Uses the callback API rather than a coroutine. On failure analysisResult is never
        // reached, so this callback clears loading and reports failure itself.
        pixKeyNetModel.createPortability(pixType, pixKeyValue, null, object : RpcService.Callback<PixKeyMigrateInResp> {
            override fun onSuccess(resp: PixKeyMigrateInResp?) {
                analysisResult(resp, pollType, true, resultEvent)
            }

            override fun onFailure(exception: IOException?) {
                updateLoading(false)
                resultEvent.invoke(false, null, null)
            }
        })
    }

    /**
     * 取消Portability
     */
    fun cancelPortability(
        pollType: Int = POLL_TYPE_MIGRATE,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit
    ) {
        viewModelScope.launch {
            updateLoading(true)
            val resp = WalletNet.withContext(viewModelScope, {
                pixKeyNetModel.cancelPortability(pixType, pixKeyValue)
            })
            analysisResult(resp, pollType, true, resultEvent)
        }
    }

    /**
     * 确认Ownership
     */
    fun confirmOwnership(
        token: String? = null,
        pollType: Int = POLL_TYPE_CONFIRM,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit
    ) {
        viewModelScope.launch {
            updateLoading(true)
            val resp = WalletNet.withContext(viewModelScope, {
                pixKeyNetModel.confirmOwnership(pixType, pixKeyValue, token)
            })
            // Passes false as verifyOtp, as does rejectOwnership; these are the two calls that
            // forward a token.
            analysisResult(resp, pollType, false, resultEvent)
        }
    }

    /**
     * User申请移户出
     */
    fun reqPixKeyMigrateOut(
        pollType: Int = POLL_TYPE_MIGRATE_OUT,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit
    ) {
        viewModelScope.launch {
            updateLoading(true)
            val resp = WalletNet.withContext(viewModelScope, {
                pixKeyNetModel.reqPixKeyMigrateOut(pixType, pixKeyValue)
            })
            analysisResult(resp, pollType, true, resultEvent)
        }
    }

    /**
     * 拒绝Ownership
     */
    fun rejectOwnership(
        token: String? = null,
        pollType: Int = POLL_TYPE_MIGRATE,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit,
    ) {
        viewModelScope.launch {
            updateLoading(true)
            val resp = WalletNet.withContext(viewModelScope, {
                pixKeyNetModel.rejectOwnership(pixType, pixKeyValue, token)
            })
            analysisResult(resp, pollType, false, resultEvent)
        }
    }

    /**
     * 取消Ownership
     */
    fun cancelOwnership(
        pollType: Int = POLL_TYPE_MIGRATE,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit
    ) {
        viewModelScope.launch {
            updateLoading(true)
            val resp = WalletNet.withContext(viewModelScope, {
                pixKeyNetModel.cancelOwnership(pixType, pixKeyValue)
            })
            analysisResult(resp, pollType, true, resultEvent)
        }
    }

    /**
     * A null response has a null errno and falls into the else branch, which reports failure with
     * no toast text from the server.
     */
    fun analysisResult(
        resp: PixKeyMigrateInResp?,
        pollType: Int,
        verifyOtp: Boolean = true,
        resultEvent: (isSuccess: Boolean, token: String?, pollCount: PollResult?) -> Unit
    ) {
        when (resp?.errno) {
            0 -> {
                WalletToast.toastSuccess(getApplication(), resp?.data?.toast)
                updateLoading(false)
                resultEvent.invoke(true, null, null)
            }

            // Loading is kept on across the whole polling loop and is cleared only when the poll
            // result arrives.
            60201 -> {
                //需要轮询
                updateLoading(true)
                // A Success result can still carry a pending 60201 response if the last attempt
                // was reached, so callers must inspect result rather than treat Success as
                // confirmed.
                this.startPolling(pollType) { result ->
                    when (result) {
                        is PollResult.Success -> {
                            updateLoading(false)
                            resultEvent.invoke(true, null, result)
                        }

                        is PollResult.Failure -> {
                            result.error?.errmsg?.let { msg ->
                                WalletToast.toastFail(getApplication(), msg)
                            }
                            resultEvent.invoke(false, null, result)
                            updateLoading(false)
                        }
                    }
                }
            }

            60237 -> {
                updateLoading(false)
                // Loading is cleared before verification starts. On success the verification token
                // is passed up, and the trace records Y or N together with autoFill.
                pixRcvUtil.rcvRequest(pixType, pixKeyValue, verifyOtp, resp?.data?.atoDomain) { result ->
                    val params = mutableMapOf<String, Any?>()
                    when (result) {
                        is PixKeyRCVEventResult.SUCCESS -> {
                            params["result"] = "Y"
                            resultEvent.invoke(true, result.token, null)
                        }

                        is PixKeyRCVEventResult.FAILURE -> {
                            params["result"] = "N"
                            resultEvent.invoke(false, null, null)
                        }
                    }
                    params["auto_fillin"] = autoFill
                    pixTrace("fin_pixkey_register_result_verify_bt", params)
                }
            }

            else -> {
                updateLoading(false)
                resultEvent.invoke(false, null, null)
                WalletToast.toastFail(resp?.errmsg)
            }
        }
    }

    fun cancelPolling() {
        pollJob?.cancel()
    }

    /**
     * 查询PixKey账户状态
     */
    fun startPolling(pollType: Int, onResult: (PollResult) -> Unit) {
        // Cancelling first ensures a second call does not leave two loops calling onResult.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            try {
                // Example with maxPollCount 3: responses 60201, 60201, 60201 give Success carrying
                // the third pending response. Responses 60201 then 0 give Success on the second
                // attempt.
                for (count in 1..maxPollCount) {
                    val resp = WalletNet.withContext(viewModelScope, {
                        pixKeyNetModel.pollPixKeyStatus(pixType, pixKeyValue, pollType)
                    })
                    // A null response, or any code other than 0, 60200 or 60201, ends the loop at
                    // once with Failure.
                    when (resp?.errno) {
                        0, 60200 -> {
                            onResult.invoke(PollResult.Success(resp))
                            return@launch
                        }

                        60201 -> {
                            if (count >= maxPollCount) {
                                // 最后一次
                                onResult.invoke(PollResult.Success(resp))
                                return@launch
                            }
                            delay(pollIntervalMs)
                        }

                        else -> {
                            onResult.invoke(PollResult.Failure(resp))
                            return@launch
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, from cancelPolling, a new startPolling or
                // onCleared, is never reported to onResult as a failure.
                throw e
            } catch (e: Exception) {
                // Any other exception, such as a network error, is reported as Failure with no
                // response attached.
                onResult.invoke(PollResult.Failure(null))
                return@launch
            }
            // 轮询结束，未查到注册信息
            onResult.invoke(PollResult.Failure(null))
        }
    }

    /**
     * 注销Key
     */
    fun cancelBinding() {
        // Reports nothing to the caller. The only feedback is a toast of the response text when
        // one is present, so a failed call is silent.
        viewModelScope.launch {
            updateLoading(true)
            val resp = WalletNet.withContext(viewModelScope, {
                pixKeyNetModel.cancelBinding(pixType, pixKeyValue)
            })
            updateLoading(false)
            resp?.data?.toast?.toast()
        }
    }

    fun updateLoading(state: Boolean) {
        // Uses Main.immediate because LiveData values must be set on the main thread, and
        // createPortability's callback may arrive elsewhere. On the main thread the update runs
        // without being re-posted.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            isLoading().value = state
        }
    }

    fun pixTrace(eventId: String, params: Map<String, Any?>? = null) {
        val map = mutableMapOf<String, Any?>()
        pixCommonParams?.let {
            map.putAll(it)
        }
        params?.let {
            map.putAll(it)
        }
        // Because params are put after the common ones, per-event keys override common keys of the
        // same name.
        FinOmegaSDK.trackEventV2(eventId, map)
    }

    fun putPixCommonParamsOmega(pixCommonParams: Map<String, Any?>? = null) {
        // Replaces rather than merges; passing null removes the common params from later events.
        this.pixCommonParams = pixCommonParams
    }

    init {
        // Runs after the property initializers above, so the Apollo value overrides the default of
        // 10.
        loadPollCountFromApollo()
    }

    fun loadPollCountFromApollo() {
        val toggle = Apollo.getToggle("fintech_br_common_poll")
        if (toggle?.allow() == true) {
            // Uses 10 when the parameter is absent, and a zero or negative count is ignored, so
            // the loop always makes at least one attempt.
            val count = toggle.experiment.getIntParam("pixkey_poll_count", 10)
            if (count > 0) {
                maxPollCount = count
            }
        }
    }

    fun setKeyValue(keyVal: String?) {
        createPixKeyCacheEntity.keyVal = keyVal
    }

    /**
     * An empty string when no key value is set, so requests never receive null.
     */
    val pixKeyValue: String
        get() = createPixKeyCacheEntity.keyVal ?: ""

    /**
     * -1 when no key type is set.
     */
    val pixType: Int
        get() = createPixKeyCacheEntity.keyType ?: -1
}
