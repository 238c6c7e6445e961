/*
 * Shows a full-screen dialog that cannot be cancelled by the user. It displays a Pix payment
 * amount and a copyable Pix code, counts down to a deadline and polls the payment status through a
 * presenter. onCreate reads the arguments and builds the presenter, the shared PixCodeVM and the
 * timer. onViewCreated fills in and wires up the views. Polling runs only between onStart and
 * onStop, while the timer runs until onDestroy. Every outcome (timer expiry, the back icon, a
 * presenter result) goes through finish, which tracks the status, posts the result to the view
 * model and dismisses this dialog along with any helper dialogs.
 */
package com.didi.global.fintech.cashier.pix.v6

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.base.utils.CashierAppUtils
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.processor.PayTimerProcessor
import com.didi.global.fintech.cashier.core.vm.PixCodeVM
import com.didi.global.fintech.cashier.core.vm.factory.VMFactory
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDialogFragment
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.strategy.SyncStatusStrategy
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.pix.prepayflow.GlobalCashierPixPrePayPresenter
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.pix.v6.view.CashierRoundRectProgressBar
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.text.WalletText
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * Implements IPaySyncUICallbackV2 so the presenter, which receives this instance, can hand payment
 * results back through onResult.
 */
class CashierPixCodeV6Dlg : GlobalCashierBaseDialogFragment(), IPaySyncUICallbackV2 {

    /**
     * Becomes true only when the view model's close event arrives. From then on, finish drops
     * every result, so nothing is posted to payResult after the caller has closed the flow.
     */
    var isCanceledByCaller = false
    private var pixCodeVM: PixCodeVM? = null
    private var payTimerProcessor: PayTimerProcessor? = null

    private var ivBack: ImageView? = null
    private var tvAmount: TextView? = null
    private var tvPixCode: TextView? = null
    private var tvCountDownTimer: TextView? = null
    private var progressBar: CashierRoundRectProgressBar? = null
    private var btnCopyPay: TextView? = null
    private var layoutShowQrCode: LinearLayout? = null
    private var ivQuestion: ImageView? = null
    private var tvQuestion: WalletText? = null
    private var btnBankList: WalletText? = null

    private var cashierAction: CashierAction? = null
    private var cashierParam: CashierParam? = null
    private var uniqueId: String? = null
    private var mPixPresenter: GlobalCashierPixPrePayPresenter? = null

    /**
     * Owns the QR, bank-list and guide dialogs opened from this screen, so that removeFragment can
     * close them all together with this dialog.
     */
    private val dlgMgr = CashierPixCodeV6DlgMgr()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CashierPixUT.onPageEnter()
        // Back presses and outside touches do nothing. The dialog closes only through finish or
        // removeFragment.
        isCancelable = false
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.pix_dialog_full_screen)
        CashierOmegaSDK.trackExceptionEvent("scene_food_pix_prepay_v6", "isRecreate:${savedInstanceState != null}")
        // Must run before initData, because initData reads cashierAction, cashierParam and
        // uniqueId, which initParamData fills from the arguments.
        initParamData()
        initData()
        // Runs in the fragment's lifecycleScope. If pixCodeVM or its close event is null, the
        // coroutine ends without collecting. A close event calls removeFragment directly, skipping
        // finish, so no result is posted for it.
        lifecycleScope.launch {
            pixCodeVM?.closeEventV2?.collect {
                CashierOmegaSDK.trackExceptionEvent("scene_food_pix_prepay_v6", "cancel by caller")
                CashierLog.e("$TAG cancel by caller")
                isCanceledByCaller = true
                removeFragment("srcFrom = closeEvent")
            }
        }
        CashierPixUT.trackPixCodePageSW("food", 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gc_fragment_cashier_pix_code_v6, container, false)
    }

    private fun initParamData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, uses the typed getSerializable. Older levels use the untyped
            // call with a nullable cast. A missing key leaves the field null.
            cashierAction = arguments?.getSerializable(
                "param_cashier_action",
                CashierAction::class.java
            )
            cashierParam =
                arguments?.getSerializable("param_cashier_param", CashierParam::class.java)
        } else {
            cashierAction = arguments?.getSerializable("param_cashier_action") as CashierAction?
            cashierParam = arguments?.getSerializable("param_cashier_param") as CashierParam?
        }
        uniqueId = arguments?.getString("param_unique_id")
    }

    private fun initData() {
        // The presenter and view model exist only if an activity is attached. Without one, polling
        // never starts, but the timer below is still created and started.
        activity?.let {
            pixCodeVM = VMFactory.getPixCodeVM(it)
            mPixPresenter = GlobalCashierPixPrePayPresenter(
                it, this, this@CashierPixCodeV6Dlg,
                uniqueId,
                this@CashierPixCodeV6Dlg
            )
            // The presenter gets its param, is bound, and then gets its polling strategy, all
            // before onStart calls startPolling.
            mPixPresenter!!.init(cashierParam)
            mPixPresenter?.onBind()
            // When the action data leaves these values out, 20 and 3 are used.
            val pollingTim = (cashierAction?.actionData?.pollingTimes ?: 20)
            val pollingFrequency = (cashierAction?.actionData?.pollingFrequency ?: 3)
            val pollingStrategy = SyncStatusStrategy(
                pollingTim,
                pollingFrequency,
                SyncStatusStrategy.normal
            )
            mPixPresenter?.updatePollingStrategy(pollingStrategy)
        }
        // With no countdown in the action data, the timer gets 0.
        val countDownTime = cashierAction?.actionData?.countDownTime ?: 0L

        payTimerProcessor = PayTimerProcessor(countDownTime,
            object : PayTimerProcessor.ICallback {
                // On expiry, builds a timeout failure result with a localized message from the
                // application context. Because it goes through finish, the result is ignored if
                // the caller already cancelled or the fragment is detached.
                override fun onFinish() {
                    finish(
                        CPayResultFactory.newPixPayMaxWaitTimeOutFailResult(
                            CashierFacade.getInstance()
                                .getApplication()
                                .getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_optimization_WOXI_eOIy)
                        )
                    )
                }

                override fun onTick(leftTime: Long) {
                    // leftTime is formatted as seconds. For example, with countDownTime 600 and
                    // leftTime 150, the text is "02:30" and the bar is set to 25.
                    tvCountDownTimer?.text = secondsToHHMMSS(leftTime)
                    // remaining share of the countdown, in percent
                    val p = leftTime.toFloat() / countDownTime * 100

                    progressBar?.setProgress(p, true)
                }

            })
        // Starts in onCreate, before any view exists. The tick handler null-checks the views, so
        // early ticks change nothing until onViewCreated assigns them.
        payTimerProcessor?.startTimer()

    }

    /**
     * The success toast is shown first. The code is copied only when a context is available.
     */
    private fun onClkPixCode() {
        WalletToast.toastSuccess(
            context,
            getString(R.string.Fintech_Payment_payment_fmkP_hGnB)
        )
        context?.let {
            CashierAppUtils.doClip(it, getPixCode())
        }
    }

    /**
     * Falls back to an empty string when there is no QR data, so copying never receives null.
     */
    private fun getPixCode(): String {
        return cashierAction?.actionData?.qrCodeData ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.gc_title_bar_iv_back)
        tvAmount = view.findViewById(R.id.tv_pix_pay_amount)
        tvPixCode = view.findViewById(R.id.tv_pix_code)
        tvCountDownTimer = view.findViewById(R.id.tv_pix_pay_count_down_time)
        progressBar = view.findViewById(R.id.v_progress_bar)
        btnCopyPay = view.findViewById(R.id.btn_pix_copy)
        layoutShowQrCode = view.findViewById(R.id.layout_pix_qr_code)
        ivQuestion = view.findViewById(R.id.iv_question)
        tvQuestion = view.findViewById(R.id.tv_question)
        btnBankList = view.findViewById(R.id.tv_bank_apps)

        val actionData = cashierAction?.actionData
        tvAmount?.text = actionData?.payAmount?.display
        tvPixCode?.text = actionData?.qrCodeData
        // The initial countdown text is set only for a positive time. Otherwise the layout's own
        // text stays until the first tick.
        if ((actionData?.countDownTime ?: 0L) > 0L) {
            tvCountDownTimer?.text = secondsToHHMMSS(actionData?.countDownTime ?: 0L)
        }

        // Since the dialog is not cancelable, this icon is the user's way out, and it reports a
        // cancel result rather than just closing.
        ivBack?.click {
            CashierPixUT.trackPixCodePageCK("return")
            finish(CPayResultFactory.newPixPayCancelResult())
        }
        tvQuestion?.click { showQuestion() }
        ivQuestion?.click { showQuestion() }
        tvPixCode?.click {
            CashierPixUT.trackPixCodePageCK("copy")
            onClkPixCode()
        }
        btnCopyPay?.click {
            CashierPixUT.trackPixCodePageCK("copy_key")
            onClkPixCode()
        }
        // Opens the QR display and the bank list through dlgMgr, passing the same action, so
        // removeFragment can dismiss them later.
        layoutShowQrCode?.click(1000L) {
            CashierPixUT.trackPixCodePageCK("qr_code")
            dlgMgr.showPixCodeV6Dlg(activity, cashierAction)
        }
        btnBankList?.click {
            CashierPixUT.trackPixCodePageCK("open_bank_app")
            dlgMgr.showPixBankListDlg(activity, cashierAction)
        }
    }

    private fun showQuestion() {
        CashierPixUT.trackPixCodePageCK("operate_demo")
        dlgMgr.showPayGuideDlg(context)
    }

    /**
     * The presenter delivers polled results here, and they take the same path as timer and
     * back-button outcomes.
     */
    override fun onResult(result: CPayResult) {
        finish(result)
    }

    private fun finish(payResult: CPayResult) {
        CashierLog.d("$TAG  finish $payResult")
        // The caller's cancellation is checked first, so it wins even while the fragment is still
        // attached.
        if (isCanceledByCaller) {
            CashierOmegaSDK.trackExceptionEvent("scene_food_pix_prepay_v6", "isCanceledByCaller")
            CashierLog.d("$TAG ignore result because payment is canceled by caller")
            return
        }
        // Results arriving after the fragment has been removed are dropped without tracking or
        // posting.
        if (!isAdded) {
            CashierOmegaSDK.trackExceptionEvent("scene_food_pix_prepay_v6", "dlg dismiss")
            CashierLog.d("$TAG ignore result because fragment is not existed")
            return
        }
        // SUCCESS also records timing events and shows a toast. CANCEL and every other status only
        // record the matching action event.
        when (payResult.payStatus) {
            CPayStatus.SUCCESS -> {
                CashierPixUT.trackPixCodeTimeBT()
                CashierPixUT.trackPixPayTimeSW()
                WalletToast.toastSuccess(
                    context,
                    getString(R.string.Fintech_Payment_optimization_AaWK_ENmU)
                )
                CashierUT.trackActionSucEx("pix_code")
            }

            CPayStatus.CANCEL -> CashierUT.trackActionCancelEx(
                "pix_code"
            )

            else -> CashierUT.trackActionFailEx(
                "pix_code"
            )
        }
        // The result is posted to the shared view model before dismissal, so observers receive it
        // wrapped in Event even though the dialog closes right after.
        pixCodeVM?.payResult?.value = Event(payResult)
        removeFragment("srcFrom = selfFinish")
    }

    /**
     * Called both from finish and from the close-event collector. Helper dialogs are dismissed
     * first, then this one. dismissAllowingStateLoss lets the dismissal run even after the host
     * state has been saved.
     */
    internal fun removeFragment(srcFrom: String) {
        CashierLog.d("$TAG  start removeFragment $srcFrom")
        CashierPixUT.trackPixCodePageExitSW()
        dlgMgr.dismissAll()
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Makes the status bar white with dark icons: insetsController on API 30 and later, the
        // legacy systemUiVisibility flag below that. Any exception is reported to tracking instead
        // of being thrown.
        dialog?.window?.apply {
            statusBarColor = Color.WHITE
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.insetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    this.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } catch (e: Exception) {
                CashierOmegaSDK.trackExceptionEvent(
                    "scene_food_pix_prepay_v6",
                    e.toString()
                )
            }
        }
        CashierLog.d("$TAG onStart")
        // Polling runs only while the dialog is started and is paused in onStop, whereas the
        // countdown keeps going in the background.
        mPixPresenter?.startPolling()
        CashierPixUT.onPageStart()
    }

    override fun onStop() {
        super.onStop()
        CashierLog.d("$TAG onStop")
        mPixPresenter?.stopPolling()
        CashierPixUT.onPageStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        CashierLog.d("$TAG onDestroy")
        // The timer is stopped only here, so onFinish can still fire while the dialog is stopped
        // but not yet destroyed.
        payTimerProcessor?.stopTimer()
        CashierPixUT.onPageDestroy()
    }

    /**
     * Formats seconds as MM:SS, or HH:MM:SS once there is at least one hour. For example, 3725
     * gives hours 1, minutes 2, seconds 5, which is "01:02:05"; 150 gives "02:30"; any negative
     * value gives "00:00".
     */
    private fun secondsToHHMMSS(totalSeconds: Long): String {
        if (totalSeconds < 0) {
            return "00:00"
        }
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours == 0L) {
            String.format("%02d:%02d", minutes, seconds)
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    companion object {
        private const val TAG = "CashierPixCodeV6Dlg"

        /**
         * Stores the arguments under the same keys that initParamData reads back, so the two must
         * be changed together. uniqueId may be null.
         */
        @JvmStatic
        fun newInstance(
            cashierAction: CashierAction,
            cashierParam: CashierParam,
            uniqueId: String?
        ): CashierPixCodeV6Dlg {
            return CashierPixCodeV6Dlg().apply {
                arguments = Bundle().apply {
                    putSerializable("param_cashier_action", cashierAction)
                    putSerializable("param_cashier_param", cashierParam)
                    putString("param_unique_id", uniqueId)
                }
            }
        }
    }

}
