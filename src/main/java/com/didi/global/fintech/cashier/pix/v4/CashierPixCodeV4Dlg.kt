/*
 * Shows a full-screen Pix payment code with its amount, a countdown and copy actions, while a
 * presenter polls the payment status and a timer expires the code. newInstance packs the
 * arguments, onCreate reads them, builds the PixCodeVM and presenter and starts the timer,
 * onViewCreated binds the views, and onStart/onStop start and stop polling. Results from the
 * presenter's onResult, the timer's onFinish and the confirmed back action all pass through
 * finish. finish tracks the outcome, emits it to PixCodeVM and dismisses the dialog. A close event
 * from the VM sets isCanceledByCaller and dismisses, and after that finish drops every result.
 */
package com.didi.global.fintech.cashier.pix.v4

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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayErrCode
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

/**
 * Implements IPaySyncUICallbackV2 and passes itself to the presenter, which hands payment results
 * back through onResult.
 */
class CashierPixCodeV4Dlg : GlobalCashierBaseDialogFragment(), IPaySyncUICallbackV2 {
    companion object {
        @JvmStatic
        fun newInstance(
            cashierAction: CashierAction,
            cashierParam: CashierParam,
            uniqueId: String?
        ): CashierPixCodeV4Dlg {
            // The bundle keys must match the ones initParamData reads; a null uniqueId is stored
            // as a null string and read back as null.
            return CashierPixCodeV4Dlg().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        "param_cashier_action",
                        cashierAction
                    )
                    putSerializable(
                        "param_cashier_param",
                        cashierParam
                    )
                    putString(
                        "param_unique_id",
                        uniqueId
                    )
                }
            }
        }

        private const val PIX_CODE_FRAGMENT_TAG =
            "com.didi.global.fintech.cashier.pix.pix_code_fragment_tag_prepayflow"

        private const val TAG = "CashierPixCodeV4Dlg"
    }

    /**
     * Holds the leave and guide dialogs opened from this page, so removeFragment can close them
     * together with this dialog.
     */
    private val dlgMgr = CashierPixCodeV4DlgMgr()

    private var tvAmount: TextView? = null
    private var tvCountDownTimer: TextView? = null
    private var tvPixCode: TextView? = null
    private var tvDesc: TextView? = null
    /**
     * Set only by the closeEventV2 collector, and checked first in finish so that later results
     * are neither tracked nor emitted.
     */
    var isCanceledByCaller = false     // 如果是因为caller取消，不返回任何结果

    private var progressBar: CircularProgressBar? = null
    private var ivBack: ImageView? = null
    private var tvPixCodeTipTitle: TextView? = null
    private var btnCopyPay: TextView? = null

    private var cashierParam: CashierParam? = null
    private var cashierAction: CashierAction? = null
    private var uniqueId: String? = null
    private var mPixPresenter: GlobalCashierPixPrePayPresenter? = null
    private var payTimerProcessor: PayTimerProcessor? = null
    private var pixCodeVM: PixCodeVM? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelable off, the system back key and outside touches do not dismiss the dialog,
        // so leaving goes through the close icon's confirm dialog or finish.
        isCancelable = false
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.pix_dialog_full_screen)
        // A non-null state means the fragment was recreated; this is only tracked, and the data is
        // re-read from the arguments below.
        if (savedInstanceState != null) {
            CashierLog.d("CashierPixCodeV4Dlg onReCreate")
            CashierOmegaSDK.trackExceptionEvent(
                "scene_trip_pix_prepay_v2",
                "recreate"
            )
        }
        // initParamData must run first because initData reads the polling settings and countdown
        // from cashierAction.
        initParamData()
        initData()

        // Runs in lifecycleScope, so collection ends when the fragment is destroyed; it exits
        // early when no VM was created or the VM has no closeEventV2 flow.
        lifecycleScope.launch {
            pixCodeVM ?: return@launch
            pixCodeVM?.closeEventV2 ?: return@launch
            pixCodeVM?.closeEventV2?.collect {
                CashierOmegaSDK.trackExceptionEvent(
                    "scene_trip_pix_prepay_v2",
                    "cancel by caller"
                )
                CashierLog.e("CashierPixCodeV4Dlg cancel by caller")
                isCanceledByCaller = true
                removeFragment("srcFrom = closeEvent")
            }
        }
        CashierPixUT.trackPixCodePageSW("travel")
    }

    private fun initParamData() {
        // API 33 has the type-checked getSerializable; older levels use the untyped call, where
        // the cast yields null for a missing key and throws on a wrong type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cashierAction = arguments?.getSerializable(
                "param_cashier_action",
                CashierAction::class.java
            )
            cashierParam = arguments?.getSerializable(
                "param_cashier_param",
                CashierParam::class.java
            )
        } else {
            cashierAction =
                arguments?.getSerializable("param_cashier_action") as CashierAction?
            cashierParam =
                arguments?.getSerializable("param_cashier_param") as CashierParam?
        }

        uniqueId = arguments?.getString("param_unique_id")
    }

    /**
     * When the activity is not a FragmentActivity, no VM or presenter is created, so nothing polls
     * and no result is emitted, but the countdown timer below still runs.
     */
    private fun initData() {
        val fa = activity as? FragmentActivity
        if (fa != null) {
            pixCodeVM = VMFactory.getPixCodeVM(fa)
            val mPixPresenter = GlobalCashierPixPrePayPresenter(
                fa,
                this,
                this,
                uniqueId,
                this@CashierPixCodeV4Dlg
            )
            this.mPixPresenter = mPixPresenter
            mPixPresenter.init(cashierParam)
            mPixPresenter.onBind()

            // Falls back to 20 polls with a frequency of 3 when the action data does not supply
            // them.
            val pollingTimes =
                cashierAction?.actionData?.pollingTimes ?: 20
            val pollingFrequency = cashierAction?.actionData?.pollingFrequency
                ?: 3
            mPixPresenter.updatePollingStrategy(
                SyncStatusStrategy(
                    pollingTimes,
                    pollingFrequency,
                    SyncStatusStrategy.normal
                )
            )
        }

        //二维码失效时间
        val qrCodeTimeMills = cashierAction?.actionData?.countDownTime ?: 0L
        // onTick turns elapsed time into a percentage: with a total of 300 and 75 left, (300 - 75)
        // * 100 / 300 = 75.
        payTimerProcessor = PayTimerProcessor(
            qrCodeTimeMills,
            object : PayTimerProcessor.ICallback {
                override fun onTick(leftTime: Long) {
                    tvCountDownTimer?.text = "${secondsToHHMMSS(leftTime)}"
                    progressBar?.setProgress(((qrCodeTimeMills - leftTime) * 100 / qrCodeTimeMills).toFloat())
                }

                // When the countdown ends, builds a timeout failure with a localized message and
                // sends it through finish like any other result.
                override fun onFinish() {
                    val errorMsg =
                        CashierFacade.getInstance().application.getString(com.didi.global.fintech.cashier.base.R.string.Fintech_Payment_optimization_WOXI_eOIy)
                    finish(
                        CPayResultFactory.newPixPayMaxWaitTimeOutFailResult(
                            errorMsg
                        )
                    )
                }
            }
        )
        payTimerProcessor?.startTimer()
    }

    /**
     * Splits seconds into parts and drops the hour field when it is zero, e.g. 3725 gives
     * "01:02:05" and 125 gives "02:05"; negative input gives "00:00".
     */
    private fun secondsToHHMMSS(totalSeconds: Long): String {
        if (totalSeconds < 0) {
            return "00:00"
        }

        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours == 0L) {
            // 仅分秒
            String.format("%02d:%02d", minutes, seconds)
        } else {
            // 时分秒
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gc_fragment_cashier_pix_code_v3, container, false)
    }


    /**
     * Stopping the timer here keeps onTick and onFinish from touching views or calling finish
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        CashierLog.d("CashierPixCodeV4Dlg onDestroy")
        payTimerProcessor?.stopTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.gc_title_bar_iv_back)
        tvPixCodeTipTitle = view.findViewById(R.id.tv_pix_code_tip_title)
        tvAmount = view.findViewById(R.id.tv_pix_pay_amount)
        tvPixCode = view.findViewById(R.id.tv_pix_code)
        tvCountDownTimer = view.findViewById(R.id.tv_pix_pay_count_down_time)
        tvDesc = view.findViewById(R.id.tv_pix_pay_desc)
        progressBar = view.findViewById(R.id.v_progress_bar)
        btnCopyPay = view.findViewById(R.id.btn_pix_copy)
        ivBack?.apply {
            setImageResource(R.drawable.gc_pix_code_v3_close)
        }
        tvPixCodeTipTitle?.apply {
            text =
                getString(R.string.Fintech_Payment_optimization_xvHI_TBkl)
        }
        val pixActionData = cashierAction?.actionData
        val pixAmount = pixActionData?.payAmount

        tvAmount?.apply {
            text = pixAmount?.display
        }
        tvPixCode?.apply {
            text = pixActionData?.qrCodeData
        }
        //二维码失效时间
        if (pixActionData != null) {
            // Sets the initial state before the first tick: the full time with an empty bar, or a
            // full bar when there is no positive countdown.
            val qrCodeTimeMills = pixActionData.countDownTime
            if (qrCodeTimeMills > 0) {
                tvCountDownTimer?.text = "${secondsToHHMMSS(qrCodeTimeMills)}"
                progressBar?.setProgress(0f)
            } else {
                progressBar?.setProgress(100f)
            }
        }

        // The back icon is swapped for a close icon; a cancel result is produced only if the user
        // confirms in the leave dialog.
        ivBack?.click {
            CashierPixUT.trackPixCodePageCK("return")
            //展示离开支付弹窗
            dlgMgr.showTripPrePayLeaveDlg(context) {
                finish(CPayResultFactory.newPixPayCancelResult())
            }
        }
        tvDesc?.click {
            CashierPixUT.trackPixCodePageCK("operate_demo")
            dlgMgr.showPayGuideDlg(context)
        }
        // Tapping the code text and the copy button both copy the code; only their tracking labels
        // differ.
        tvPixCode?.click {
            CashierPixUT.trackPixCodePageCK("copy")
            onClkPixCode()
        }
        btnCopyPay?.click {
            CashierPixUT.trackPixCodePageCK("copy_key")
            onClkPixCode()
        }
    }

    /**
     * The success toast is shown before the copy; getPixCode returns an empty string when there is
     * no code, and that empty string is what gets copied.
     */
    private fun onClkPixCode() {
        val snackTxt = getString(R.string.Fintech_Payment_payment_fmkP_hGnB)
        WalletToast.toastSuccess(context, snackTxt)
        context?.apply {
            CashierAppUtils.doClip(this, getPixCode())
        }
    }

    private fun getPixCode(): String {
        return cashierAction?.actionData?.qrCodeData ?: ""
    }

    /**
     * The presenter calls this with polling outcomes; they take the same path as timer and cancel
     * results.
     */
    override fun onResult(result: CPayResult) {
        finish(result)
    }

    private fun finish(
        payResult: CPayResult,
    ) {
        CashierLog.d("CashierPixCodeV4Dlg  finish $payResult")
        // Order matters: a caller cancel is checked before the attachment state, so results after
        // either event are dropped without tracking or emitting.
        if (isCanceledByCaller) {
            //主动取消，不需要返回结果
            CashierOmegaSDK.trackExceptionEvent(
                "scene_trip_pix_prepay_v2",
                "isCanceledByCaller"
            )
            CashierLog.d("CashierPixCodeV4Dlg ignore result because payment is canceled by caller")
            return
        }
        // Besides skipping results after dismissal, this check keeps getString below from running
        // on a detached fragment.
        if (!isAdded) {
            CashierOmegaSDK.trackExceptionEvent(
                "scene_trip_pix_prepay_v2",
                "dlg dismiss"
            )
            CashierLog.d("CashierPixCodeV4Dlg ignore result because fragment is not existed")
            return
        }

        when (payResult.payStatus) {
            CPayStatus.SUCCESS -> {
                WalletToast.toastSuccess(
                    context,
                    getString(R.string.Fintech_Payment_optimization_AaWK_ENmU)
                )
                CashierUT.trackActionSucEx("pix_code")
            }
            CPayStatus.CANCEL -> {
                CashierUT.trackActionCancelEx("pix_code")
            }
            else -> {
                CashierUT.trackActionFailEx("pix_code")
            }
        }
        // Only the user-cancel and timeout error codes report a pay behavior to the presenter,
        // with an empty action when none is present.
        if (payResult.errCode == CPayErrCode.CODE_PIX_USER_CANCEL) {
            mPixPresenter?.payBehavior(
                cashierAction?.action ?: "", "failed", "user_cancel", payResult
            )
        } else if (payResult.errCode == CPayErrCode.CODE_PIX_MAX_PAY_WAIT_TIME_OUT) {
            mPixPresenter?.payBehavior(
                cashierAction?.action ?: "", "failed", "due_time", payResult
            )
        }
        // The result is emitted to the shared VM before dismissal, so the VM receives it even
        // though the dialog then goes away.
        pixCodeVM?.emitPayResult(payResult)
        removeFragment("srcFrom = selfFinish")
    }

    /**
     * Called both by finish and by the close-event collector; dismissAllowingStateLoss lets it
     * dismiss even after the host state has been saved.
     */
    fun removeFragment(srcFrom: String) {
        CashierLog.d("CashierPixCodeV4Dlg  start removeFragment $srcFrom")
        CashierPixUT.trackPixCodePageExitSW()
        dlgMgr.dismissAll()
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Makes the status bar white with dark icons, using the insets controller on API 30 and
        // above and the legacy flag below it; a failure is only tracked.
        dialog?.apply {
            window?.apply {
                // 白色状态栏，深色状态栏图标
                statusBarColor = Color.WHITE
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        insetsController?.setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        )
                    } else {
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } catch (e: Exception) {
                    CashierOmegaSDK.trackExceptionEvent(
                        "scene_trip_pix_prepay_v2",
                        e.toString()
                    )
                }
            }
        }
        CashierLog.d("CashierPixCodeV4Dlg onStart")
        // Polling runs only between onStart and onStop, so it pauses while the dialog is not
        // visible and resumes on return.
        mPixPresenter?.startPolling()
    }

    override fun onStop() {
        super.onStop()
        CashierLog.d("CashierPixCodeV4Dlg onStop")
        mPixPresenter?.stopPolling()
    }
}
