/*
 * Shows a full-screen Pix payment screen with the amount, a copyable code and a countdown, while a
 * presenter polls the payment status in the background. In onCreate the arguments are unpacked and
 * initData builds the view model, the presenter and its polling strategy, and the countdown timer.
 * onViewCreated then binds the views. Polling runs between onStart and onStop, and the timer stops
 * in onDestroy. A presenter result (onResult), the back button and the timer expiry all pass
 * through finish, which tracks the outcome, posts it to PixCodeVM.payResult and removes the
 * dialog. A close event from the view model instead sets isCanceledByCaller, so any result
 * arriving later is dropped.
 */
package com.didi.global.fintech.cashier.pix.v5

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.ImageView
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
import com.didi.global.fintech.cashier.pix.v3.view.CircularProgressBar
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.payment.wallet_ui.WalletToast
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class CashierPixCodeV5Dlg: GlobalCashierBaseDialogFragment(),
    IPaySyncUICallbackV2 {

    companion object {
        private const val TAG = "CashierPixCodeV5Dlg"
        @JvmStatic
        fun newInstance(
            cashierAction: CashierAction,
            cashierParam: CashierParam,
            uniqueId : String?
        ): CashierPixCodeV5Dlg {
            // The values go into the arguments Bundle so they survive fragment recreation.
            // initParamData reads them back with these same three keys, so the keys must match.
            return CashierPixCodeV5Dlg().apply {
                arguments = Bundle().apply {
                    putSerializable("param_cashier_action", cashierAction)
                    putSerializable("param_cashier_param", cashierParam)
                    putString("param_unique_id", uniqueId)
                }
            }
        }
    }

    /**
     * Holds the secondary dialogs opened from this screen (the pay guide and the QR view), so
     * removeFragment can close them all together.
     */
    private val dlgMgr = CashierPixCodeV5DlgMgr()

    private var pixCodeVM: PixCodeVM? = null
    private var ivBack: ImageView? = null
    private var tvPixCodeTipTitle: TextView? = null
    private var tvAmount: TextView? = null
    private var tvPixCode: TextView? = null
    private var tvCountDownTimer: TextView? = null
    private var progressBar: CircularProgressBar? = null
    private var btnCopyPay: TextView? = null
    private var tvShowQrCode: TextView? = null
    private var ivQuestion: ImageView? = null

    private var cashierAction: CashierAction? = null
    private var cashierParam: CashierParam? = null
    private var uniqueId: String? = null

    /**
     * Set only by the close-event collector in onCreate. Once it is true, finish returns early, so
     * no tracking, toast or payResult post happens after the caller has cancelled.
     */
    internal var isCanceledByCaller = false

    private var payTimerProcessor: PayTimerProcessor? = null

    /**
     * Results from the payment presenter go through the same finish path as the back button and
     * the timer expiry.
     */
    override fun onResult(result: CPayResult) {
        finish(result)
    }

    private fun finish(payResult: CPayResult) {
        CashierLog.d("${TAG}  finish $payResult")

        // This check comes before the isAdded check, so a caller cancel is tracked as such even
        // though that path also detaches the fragment.
        if (isCanceledByCaller) {
            CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay_v2", "isCanceledByCaller")
            CashierLog.d("${TAG} ignore result because payment is canceled by caller")
            return
        }

        // The timer or the presenter can still fire after dismissal. Returning here avoids calling
        // getString on a detached fragment, which throws, and avoids posting a second result.
        if (!isAdded) {
            CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay_v2", "dlg dismiss")
            CashierLog.d("${TAG} ignore result because fragment is not existed")
            return
        }

        when(payResult.payStatus){
            CPayStatus.SUCCESS -> {
                CashierPixUT.trackPixCodeTimeBT()
                WalletToast.toastSuccess(context, getString(com.didi.global.fintech.cashier.pix.R.string.Fintech_Payment_optimization_AaWK_ENmU))
                CashierUT.trackActionSucEx("pix_code")
            }
            CPayStatus.CANCEL -> {
                CashierUT.trackActionCancelEx("pix_code")
            }
            else -> {
                CashierUT.trackActionFailEx("pix_code")
            }
        }

        // The result is posted to the view model before the dialog is removed, so observers
        // receive it even though this fragment is about to go away.
        pixCodeVM?.payResult?.value = Event(payResult)
        removeFragment("srcFrom = selfFinish")
    }

    /**
     * Returns an empty string when the action or its code is missing, so copying then puts an
     * empty string on the clipboard.
     */
    private fun getPixCode(): String {
        return cashierAction?.actionData?.qrCodeData?:""
    }

    /**
     * Must run after initParamData, because it reads cashierAction, cashierParam and uniqueId. If
     * there is no activity, the view model and presenter stay null, but the countdown timer still
     * starts.
     */
    private fun initData() {
        activity?.let {
            pixCodeVM = VMFactory.getPixCodeVM(it)
            mPixPresenter = GlobalCashierPixPrePayPresenter(it, this, this,uniqueId, this).apply {
                init(cashierParam)
            }
            mPixPresenter?.onBind()
            // The defaults of 20 and 3 apply only when the action data lacks polling values.
            val tickTimes = cashierAction?.actionData?.pollingTimes?:20
            val tickInterval = cashierAction?.actionData?.pollingFrequency?:3
            mPixPresenter?.updatePollingStrategy(SyncStatusStrategy(tickTimes, tickInterval, SyncStatusStrategy.normal))
        }

        // A missing countdown becomes 0, and onViewCreated then shows the progress bar as full.
        val countDownTime = cashierAction?.actionData?.countDownTime?:0L
        payTimerProcessor = PayTimerProcessor(countDownTime, object : PayTimerProcessor.ICallback{
            override fun onTick(leftTime: Long) {
                tvCountDownTimer?.text = secondsToHHMMSS(leftTime)
                // Progress is the elapsed share as a whole-number percent. For example, with
                // countDownTime 300 and leftTime 240, (60 * 100) / 300 gives 20.
                progressBar?.setProgress(((countDownTime - leftTime) * 100 / countDownTime).toFloat())
            }

            // When the timer expires, finish receives a timeout failure result. The message is
            // read through the application context rather than through this fragment.
            override fun onFinish() {
                val finishMsg = CashierFacade.instance.application.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_optimization_WOXI_eOIy)
                finish(CPayResultFactory.newPixPayMaxWaitTimeOutFailResult(finishMsg))
            }
        }).apply { startTimer() }
    }

    /**
     * From API 33 the typed getSerializable is used. Older versions use the untyped call with a
     * nullable cast, so a missing key yields null rather than throwing.
     */
    private fun initParamData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cashierAction = arguments?.getSerializable("param_cashier_action", CashierAction::class.java)
            cashierParam = arguments?.getSerializable("param_cashier_param", CashierParam::class.java)
        } else {
            cashierAction = arguments?.getSerializable("param_cashier_action") as CashierAction?
            cashierParam = arguments?.getSerializable("param_cashier_param") as CashierParam?
        }
        uniqueId = arguments?.getString("param_unique_id")
    }

    private var mPixPresenter: GlobalCashierPixPrePayPresenter? = null

    /**
     * The toast is shown even when there is no context and the copy is skipped.
     */
    private fun onClkPixCode() {
        WalletToast.toastSuccess(context, getString(com.didi.global.fintech.cashier.pix.R.string.Fintech_Payment_payment_fmkP_hGnB))
        context?.let {
            CashierAppUtils.doClip(it, getPixCode())
        }
    }

    /**
     * Because the dialog is not cancelable, back presses and outside touches do not dismiss it.
     * The dialog closes only through finish or removeFragment. On recreation the arguments are
     * restored, so the parameters reload normally, and the event is tracked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.pix_dialog_full_screen)
        if (savedInstanceState != null) {
            CashierLog.d("${TAG} onReCreate")
            CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay_v2", "recreate")
        }
        initParamData()
        initData()

        // The collector lives in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed. The flag is set before removal so that a result arriving at the
        // same time is ignored.
        lifecycleScope.launch {
            pixCodeVM?.closeEventV2?.collect {
                CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay_v2", "cancel by caller")
                CashierLog.e("${TAG} cancel by caller")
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
        return inflater.inflate(R.layout.gc_fragment_cashier_pix_code_v5, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        CashierLog.d("${TAG} onDestroy")
        payTimerProcessor?.stopTimer()
    }

    /**
     * Polling runs only while the dialog is started, and onStop pauses it.
     */
    override fun onStart() {
        super.onStart()
        // Paints the status bar white and requests dark icons so they stay visible. Any exception
        // from the window calls is tracked rather than thrown.
        dialog?.window?.run {
            statusBarColor = Color.WHITE
            try {
                // Dark status bar icons on the white status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    insetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } catch (e: Exception) {
                CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay_v2", e.toString())
            }
        }
        CashierLog.d("${TAG} onStart")
        mPixPresenter?.startPolling()
    }

    override fun onStop() {
        super.onStop()
        CashierLog.d("${TAG} onStop")
        mPixPresenter?.stopPolling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.gc_title_bar_iv_back)
        tvPixCodeTipTitle = view.findViewById(R.id.tv_pix_code_tip_title)
        tvAmount = view.findViewById(R.id.tv_pix_pay_amount)
        tvPixCode = view.findViewById(R.id.tv_pix_code)
        tvCountDownTimer = view.findViewById(R.id.tv_pix_pay_count_down_time)
        progressBar = view.findViewById(R.id.v_progress_bar)
        btnCopyPay = view.findViewById(R.id.btn_pix_copy)
        tvShowQrCode = view.findViewById(R.id.tv_pix_qr_code)
        ivQuestion = view.findViewById(R.id.iv_question)


        // Fills the views from cashierAction, which initParamData has already loaded in onCreate.
        tvPixCodeTipTitle?.text = getString(R.string.Fintech_Payment_optimization_xvHI_TBkl)
        val actionData = cashierAction?.actionData
        tvAmount?.text = actionData?.payAmount?.display
        tvPixCode?.text = actionData?.qrCodeData
        actionData?.let {
            // With time remaining, the full duration is shown and the progress bar starts empty.
            // Otherwise the bar shows as full.
            if (it.countDownTime > 0) {
                tvCountDownTimer?.text = secondsToHHMMSS(it.countDownTime)
                progressBar?.setProgress(0f)
            } else {
                progressBar?.setProgress(100f)
            }
        }
        tvShowQrCode?.text = cashierAction?.actionData?.qrCodeInfo?.qrEntrancePrompt


        // Leaving by the back icon reports a cancel result through finish.
        ivBack?.click {
            CashierPixUT.trackPixCodePageCK("return")
            finish(CPayResultFactory.newPixPayCancelResult())
        }

        ivQuestion?.click {
            CashierPixUT.trackPixCodePageCK("operate_demo")
            dlgMgr.showPayGuideDlg(context)
        }

        // Tapping the code text and tapping the copy button both copy the code, but each is
        // tracked under its own click name.
        tvPixCode?.click {
            CashierPixUT.trackPixCodePageCK("copy")
            onClkPixCode()
        }

        btnCopyPay?.click {
            CashierPixUT.trackPixCodePageCK("copy_key")
            onClkPixCode()
        }

        tvShowQrCode?.click(1000L){
            CashierPixUT.trackPixCodePageCK("qr_code")
            dlgMgr.showPixCodeV5Dlg(activity, cashierAction)
        }
    }


    /**
     * Child dialogs are closed first. dismissAllowingStateLoss lets the removal succeed even after
     * the state is saved, for example when the timer or a close event fires while the screen is in
     * the background.
     */
    internal fun removeFragment(srcFrom: String) {
        CashierLog.d("${TAG}  start removeFragment $srcFrom")
        CashierPixUT.trackPixCodePageExitSW()
        dlgMgr.dismissAll()
        dismissAllowingStateLoss()
    }
    @SuppressLint("DefaultLocale")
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
}
