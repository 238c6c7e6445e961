/*
 * Tracks one withdrawal's progress for the screen: a first query shows a loading state and
 * publishes the result through LiveData, and when polling has been armed by initPollingParam it
 * keeps re-querying the same withdrawal on the main-thread Handler until the status leaves 1 or 2
 * or the poll budget runs out. Polling state lives in private fields shared by the network
 * callbacks, the posted Runnable and a process-wide lifecycle observer that pauses in the
 * background and resumes in the foreground. initPollingParam must be called before
 * loadWithdrawalDetail, because that load only chains into polling when shouldPolling is already
 * true. A separate query fetches service-fee rules and toasts on failure.
 */
package com.didi.global.fintech.cashier.driver_cuenta.vm

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.viewModelScope
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.net.DriverCuentaNetModel
import com.didi.global.fintech.cashier.driver_cuenta.resp.PaymentRuleResp
import com.didi.global.fintech.cashier.driver_cuenta.resp.TransferOutItem
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawalProgressData
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawalProgressResp
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import kotlinx.coroutines.launch

class WithdrawalProgressVM(private val application: Application) : CashierCommonVM(application) {

    /**
     * Created on first use, so no network model is built until a query runs.
     */
    private val request by lazy { DriverCuentaNetModel(application) }

    private val _withdrawalData = MutableLiveData<WithdrawalProgressData>()
    val withdrawalData: LiveData<WithdrawalProgressData> = _withdrawalData

    private val _serviceFeeContentList = MutableLiveData<List<TransferOutItem>>()
    val serviceFeeContentList: LiveData<List<TransferOutItem>> = _serviceFeeContentList

    // Polling configuration
    private var pollingWithdrawId: String? = null
    /**
     * Seconds between polls, converted to milliseconds when posted.
     */
    private var pollingInterval: Int = 0
    /**
     * Upper bound on silent polls; the first visible load is not counted.
     */
    private var pollingMaxCount: Int = 0
    /**
     * Counts completed silent polls and is reset to 0 by stopPolling and initPollingParam.
     */
    private var pollingCurrentCount: Int = 0
    /**
     * Master switch checked by every polling step; only initPollingParam sets it true.
     */
    private var shouldPolling: Boolean = false
    /**
     * Lets resumePolling act only after a real pause, so a repeated onStart does not post a second
     * Runnable.
     */
    private var isAppInForeground: Boolean = true
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so the pending callback can be removed on pause or stop; only the latest one is
     * tracked.
     */
    private var pollingRunnable: Runnable? = null

    // Remember withdraw ID for loadData()
    private var currentWithdrawId: String? = null

    /**
     * Lifecycle observer to monitor app foreground/background state
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            // App enters foreground
            resumePolling()
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            // App enters background
            pausePolling()
        }
    }

    /**
     * If the process is already started, adding the observer delivers onStart at once, and
     * resumePolling returns early because polling is not armed yet.
     */
    init {
        // Register lifecycle observer for the whole app process
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Retries the last query; with no id remembered it can only report a network error.
     */
    override fun loadData() {
        val withdrawId = currentWithdrawId
        if (withdrawId.isNullOrBlank()) {
            isNetErrorLD().postValue(true)
            return
        }
        loadWithdrawalDetail(withdrawId)
    }

    /**
     * Visible query that shows loading and remembers the id for loadData; afterwards it hands over
     * to polling, which runs only if initPollingParam armed it.
     */
    fun loadWithdrawalDetail(withdrawId: String) {
        if (withdrawId.isBlank()) {
            isNetErrorLD().postValue(true)
            return
        }

        currentWithdrawId = withdrawId

        isLoadingLD().postValue(true)

        val params = HashMap<String, Any?>()
        params["withdrawId"] = withdrawId

        request.queryWithdrawalProgress(params, object : RpcService.Callback<WithdrawalProgressResp> {
            override fun onSuccess(response: WithdrawalProgressResp?) {
                isLoadingLD().postValue(false)
                // A response counts as usable only with errNo 0 and non-null data; anything else
                // is shown as a network error.
                if (response != null && response.errNo == ERROR_NO_SUCCESS && response.data != null) {
                    isNetErrorLD().postValue(false)
                    _withdrawalData.postValue(response.data)
                    response.data?.let { data ->
                        if (!shouldContinuePolling(data.withdrawalStatus)) {
                            // A status outside 1 and 2 is final, so polling is disarmed and the
                            // following scheduleNextPolling returns without posting.
                            stopPolling()
                        }
                        // Schedule next polling
                        scheduleNextPolling()
                    }
                } else {
                    // Failures still try to schedule, so an error on the first load does not end
                    // polling.
                    isNetErrorLD().postValue(true)
                    // Schedule next polling even if response failed
                    scheduleNextPolling()
                }
            }

            override fun onFailure(e: IOException) {
                isLoadingLD().postValue(false)
                isNetErrorLD().postValue(true)
                // Schedule next polling even on failure
                scheduleNextPolling()
            }
        })
    }

    /**
     * Callback after each polling request completes
     * Schedules next polling if conditions are met
     */
    private fun onPollingRequestCompleted() {
        // Ignores callbacks that arrive after stopPolling or onCleared.
        if (!shouldPolling) return

        // With maxCount 5, the fifth completed silent poll brings the count to 5 and stops
        // polling, so at most five silent requests follow the first load.
        pollingCurrentCount++

        if (pollingCurrentCount >= pollingMaxCount) {
            // Reached max polling count, stop
            stopPolling()
            return
        }

        scheduleNextPolling()
    }

    /**
     * Pause polling when app enters background
     */
    private fun pausePolling() {
        if (!shouldPolling) return
        isAppInForeground = false
        // Cancels the pending Runnable so no new poll starts while the app is in the background.
        pollingRunnable?.let { mainHandler.removeCallbacks(it) }
        pollingRunnable = null
    }

    /**
     * Resume polling when app enters foreground
     */
    private fun resumePolling() {
        // Acts only after a pause, and waits a full interval before the next request instead of
        // firing at once.
        if (!shouldPolling || isAppInForeground) return
        isAppInForeground = true
        // Schedule next polling
        scheduleNextPolling()
    }

    /**
     * Schedule next polling after the configured interval
     */
    private fun scheduleNextPolling() {
        // Refuses to post once stopped, while the app is in the background, or once the
        // silent-poll budget is used up.
        if (!shouldPolling || !isAppInForeground || pollingCurrentCount >= pollingMaxCount) return
        pollingRunnable?.let { mainHandler.removeCallbacks(it) }

        // The Runnable rechecks shouldPolling and reads pollingWithdrawId when it runs, so a stop
        // between posting and running makes it a no-op.
        pollingRunnable = Runnable {
            // Double-check polling state before making request
            if (!shouldPolling) return@Runnable

            pollingWithdrawId?.let { withdrawId ->
                loadWithdrawalDetailSilent(withdrawId)
            }
        }

        // An interval of 3 gives a 3000 ms delay; multiplying by 1000L widens to Long so large
        // intervals cannot overflow Int.
        mainHandler.postDelayed(pollingRunnable!!, pollingInterval * 1000L)
    }

    /**
     * Load withdrawal detail silently for polling
     * Does not show loading state
     */
    private fun loadWithdrawalDetailSilent(withdrawId: String) {
        // Posts no loading or error state, so a failing poll leaves the last shown data on screen.
        val params = HashMap<String, Any?>()
        params["withdrawId"] = withdrawId

        request.queryWithdrawalProgress(params, object : RpcService.Callback<WithdrawalProgressResp> {
            override fun onSuccess(response: WithdrawalProgressResp?) {
                // Same success test as the visible load; a final status stops polling but still
                // publishes that data so the screen shows the end state.
                if (response != null && response.errNo == ERROR_NO_SUCCESS && response.data != null) {
                    val data = response.data
                    data?.let {
                        // Check if polling should stop based on status
                        if (!shouldContinuePolling(it.withdrawalStatus)) {
                            // Status is not 1 or 2, stop polling
                            stopPolling()
                            _withdrawalData.postValue(it)
                            return
                        }
                        // Post data and continue polling
                        _withdrawalData.postValue(it)
                    }
                    // Schedule next polling
                    onPollingRequestCompleted()
                } else {
                    // Error response, continue polling
                    onPollingRequestCompleted()
                }
            }

            override fun onFailure(e: IOException) {
                // Error occurred, continue polling
                onPollingRequestCompleted()
            }
        })
    }

    /**
     * Determine if polling should continue based on status
     * Polling continues only for status 1 or 2
     */
    private fun shouldContinuePolling(status: Int): Boolean {
        // Statuses 1 and 2 mean still in progress; every other value, including 0, ends polling.
        return status == 1 || status == 2
    }

    /**
     * Also callable by the screen; it resets the count and drops the pending Runnable but leaves
     * the interval and max count as they were.
     */
    fun stopPolling() {
        shouldPolling = false
        pollingWithdrawId = null
        pollingCurrentCount = 0
        pollingRunnable?.let { mainHandler.removeCallbacks(it) }
        pollingRunnable = null
    }

    fun initPollingParam(withdrawId: String, interval: Int, maxCount: Int) {
        // Blank ids and non-positive interval or count are ignored, leaving any current polling
        // untouched.
        if (withdrawId.isBlank() || interval <= 0 || maxCount <= 0) return

        // Stop any previous polling first
        stopPolling()

        shouldPolling = true
        // Arming assumes the app is in the foreground.
        isAppInForeground = true
        pollingWithdrawId = withdrawId
        pollingInterval = interval
        pollingMaxCount = maxCount
        pollingCurrentCount = 0
    }

    fun queryPaymentRule() {
        // The RPC reports through a callback, so the coroutine only starts the call and returns.
        viewModelScope.launch {
            isLoadingLD().postValue(true)
            val params = HashMap<String, Any?>()
            request.queryPaymentRule(params, object : RpcService.Callback<PaymentRuleResp> {
                override fun onSuccess(response: PaymentRuleResp?) {
                    isLoadingLD().postValue(false)
                    if (response != null && response.errNo == ERROR_NO_SUCCESS && response.data != null) {
                        _serviceFeeContentList.value = response.data?.cuentaServiceFee
                    } else {
                        // The server's message is shown when present; otherwise onError falls back
                        // to a string resource.
                        onError(response?.errMsg)
                    }
                }

                override fun onFailure(ex: IOException) {
                    isLoadingLD().postValue(false)
                    onError()
                }
            })
        }
    }

    /**
     * Failure toast for the payment-rule query only; polling errors never reach it.
     */
    private fun onError(message: String? = null) {
        val toastMessage = message
            ?: application.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
        WalletToast.toastFail(toastMessage)
    }

    override fun onCleared() {
        stopPolling()
        // Remove lifecycle observer
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        super.onCleared()
    }
}
