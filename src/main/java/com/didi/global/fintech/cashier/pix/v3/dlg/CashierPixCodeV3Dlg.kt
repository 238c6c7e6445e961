/*
 * Shows a bottom-sheet dialog that polls the payment status of a Pix code and switches between a
 * loading view and a result view with retry and cancel buttons. newInstance stores the action,
 * param and id in the arguments, and onCreate reads them back and fetches the activity-scoped
 * PixCodeVM. onViewCreated builds the presenter, wires the buttons and starts polling, in that
 * order, because startPolling uses the lateinit presenter. curState links the parts: updateState
 * sets it and stops syncing on RESULT_STATE, and onResult ignores results while it is
 * RESULT_STATE. finish publishes the result to the view model and dismisses the dialog.
 */
package com.didi.global.fintech.cashier.pix.v3.dlg

import android.animation.LayoutTransition
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.utils.CashierAppUtils
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.vm.PixCodeVM
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDialogFragment
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.strategy.SyncStatusStrategy
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.pix.prepayflow.GlobalCashierPixPrePayPresenter
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.ui.theme.CashierThemeManager
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.payment.wallet_ui.WalletButton
import com.didi.sdk.util.UiThreadHandler

class CashierPixCodeV3Dlg : GlobalCashierBaseDialogFragment(), IPaySyncUICallbackV2 {

    /**
     * Pix 码状态界面
     * */
    private var mRootView: ViewGroup? = null
    private var ivClose: ImageView? = null

    private var loadingContainerView: ViewGroup? = null
    private var failContainerView: ViewGroup? = null

    private var btnFailViewRetry: WalletButton? = null
    private var btnFailViewCancel: WalletButton? = null

    private var pixCodeVM: PixCodeVM? = null

    private var uniqueId: String? = null
    private var cashierAction: CashierAction? = null
    private var cashierParam: CashierParam? = null

    private lateinit var mPixPresenter: GlobalCashierPixPrePayPresenter

    /**
     * Runs the delayed success finish on the main thread; onDestroy clears it so finish never runs
     * after the fragment is destroyed.
     */
    private val finishHandler = Handler(Looper.getMainLooper())

    /**
     * Only LOADING_STATE and RESULT_STATE are used; the dialog starts in loading because
     * onViewCreated begins polling at once.
     */
    private var curState: Int = LOADING_STATE

    companion object {

        private const val TAG: String = "CashierPixCodeV3Dlg"

        private const val LOADING_STATE = 2
        private const val RESULT_STATE = 4

        fun newInstance(
            cashierAction: CashierAction,
            cashierParam: CashierParam,
            uniqueId: String?
        ): CashierPixCodeV3Dlg {
            // These keys must match the ones onCreate reads back.
            val args = Bundle()
            args.putSerializable("param_cashier_action", cashierAction)
            args.putSerializable("param_cashier_param", cashierParam)
            args.putString("param_unique_id", uniqueId)
            val fragment = CashierPixCodeV3Dlg()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the system recreated the fragment; this is only logged, and the
        // arguments are still read again below.
        if (savedInstanceState != null) {
            trackExceptionEvent("CashierPixCodeV3Dlg recreate")
        }
        // Back press cannot dismiss the dialog, so it only closes through the buttons or finish.
        this.isCancelable = false
        // API 33+ uses the typed getSerializable; older versions use the untyped call with a safe
        // cast, so a value of the wrong type becomes null instead of throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cashierAction = (arguments?.getSerializable("param_cashier_action",
                CashierAction::class.java))
            cashierParam = (arguments?.getSerializable("param_cashier_param",
                CashierParam::class.java))
        } else {
            cashierAction = (arguments?.getSerializable("param_cashier_action") as?
                    CashierAction)
            cashierParam = (arguments?.getSerializable("param_cashier_param") as?
                    CashierParam)
        }
        uniqueId = arguments?.getString("param_unique_id")

        // The view model is scoped to the activity, so innerCloseEvent is shared with other users
        // of that activity; without an activity pixCodeVM stays null and finish posts nothing.
        activity?.let {
            val vm = ViewModelProvider(it)
            pixCodeVM = vm[PixCodeVM::class.java]
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The transparent background, bottom gravity, zero padding and full-width wrap-height
        // layout make the inflated view act as a bottom sheet.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.attributes?.windowAnimations = R.style.pix_dialog_style_animation

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflater is cloned with the cashier theme wrapper so the layout resolves its
        // attributes from that theme.
        val newInflater = LayoutInflater.from(context).cloneInContext(
            CashierThemeManager.getContextThemeWrapper(
                requireContext()
            )
        )
        mRootView = newInflater.inflate(R.layout.gc_dlg_pix_code_v3, container, false) as? ViewGroup
        // Animates the visibility swaps that updateState makes between the loading and fail
        // containers.
        mRootView?.layoutTransition = LayoutTransition()

        // 初始化按钮
        ivClose = mRootView?.findViewById(R.id.iv_pix_code_close)

        // 初始化Loading View
        loadingContainerView = mRootView?.findViewById(R.id.pix_prepay_loading_view)

        // 初始化失败View
        btnFailViewRetry = mRootView?.findViewById(R.id.btn_pix_code_paid)
        btnFailViewCancel = mRootView?.findViewById(R.id.btn_pix_code_cancel)
        failContainerView = mRootView?.findViewById(R.id.pix_prepay_fail_view)
        return mRootView
    }

    private fun trackExceptionEvent(message: String) {
        CashierOmegaSDK.trackExceptionEvent("scene_soda", message)
    }

    /**
     * dismissAllowingStateLoss avoids an exception when the result arrives after the host state is
     * saved.
     */
    private fun finish(payResult: CPayResult) {
        trackExceptionEvent("pix pay result_code = ${payResult.errCode}")
        pixCodeVM?.innerCloseEvent?.value = Event(payResult)
        dismissAllowingStateLoss()
    }

    /**
     * Returns an empty string when the action, its data or the QR data is missing; the retry
     * button treats that as nothing to do.
     */
    private fun getPixCode(): String = cashierAction?.actionData?.qrCodeData ?: ""

    private fun initLoadingViewListener() {
        // Closing during loading does not dismiss the dialog; it moves to the result view, which
        // also stops polling.
        ivClose?.click {
            CashierPixUT.trackPixCodePollingDlgCK()
            CashierPixUT.trackPixCodePollingDlgSWTime()
            updateState(RESULT_STATE)
        }
    }

    private fun initFailViewListener() {
        // The click is tracked before the checks, so it is logged even when a null context or an
        // empty code stops the retry. Otherwise the code is copied to the clipboard again and
        // polling restarts.
        btnFailViewRetry?.click {
            CashierPixUT.trackPixCodeResultDlgCK("confirm")
            val ctx = context ?: return@click
            val pixCode = getPixCode()
            if (TextUtils.isEmpty(pixCode)) {
                return@click
            }
            CashierAppUtils.doClip(ctx, pixCode)
            startPolling()
        }
        // Unlike finish, cancel posts no result to innerCloseEvent.
        btnFailViewCancel?.click {
            CashierPixUT.trackPixCodeResultDlgCK("exit")
            dismissAllowingStateLoss()
        }
    }

    private fun startPolling() {
        // Shows the loading view first, so a retry from the fail view swaps back before syncing
        // resumes.
        updateState(LOADING_STATE)
        // If the action data has no values, the defaults apply: for example the presenter receives
        // SyncStatusStrategy(20, 3, normal).
        val pollTimes = cashierAction?.actionData?.pollingTimes ?: 20
        val pollFrequency = cashierAction?.actionData?.pollingFrequency ?: 3
        val defaultStrategy = SyncStatusStrategy.normal
        mPixPresenter.startSyncPayResult(
            SyncStatusStrategy(
                pollTimes,
                pollFrequency,
                defaultStrategy
            )
        )
    }

    /**
     * Callback from the presenter, which was given this fragment in onViewCreated. SUCCESS keeps
     * the loading view for 1000 ms and then finishes. PENDING switches to the result view and
     * stops syncing. Any other status finishes at once.
     */
    override fun onResult(result: CPayResult) {
        if (curState == RESULT_STATE) return
        when (result.payStatus) {
            CPayStatus.SUCCESS -> {
                finishHandler.postDelayed({
                    finish(result)
                }, 1000)
            }
            CPayStatus.PENDING -> {
                updateState(RESULT_STATE)
            }
            else -> {
                finish(result)
            }
        }
    }

    override fun onDestroy() {
        finishHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        if (activity != null) {
            // The dim amount is set in onStart, once the dialog window exists.
            dialog?.window?.setDimAmount(0.7f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is passed for several presenter parameters; init with cashierParam and then
        // onBind run before startPolling uses the presenter.
        activity?.let {
            mPixPresenter =
                GlobalCashierPixPrePayPresenter(
                    it,
                    this, this, uniqueId, this
                )
            mPixPresenter.init(cashierParam)
            mPixPresenter.onBind()
        }
        initLoadingViewListener()
        initFailViewListener()
        startPolling()
    }

    /**
     * Tracks the show event for the new state, stops syncing on RESULT_STATE, then shows one
     * container and hides the other; any other value is stored but changes no views.
     */
    fun updateState(status: Int) {
        curState = status
        when (curState) {
            LOADING_STATE -> CashierPixUT.trackPixCodePollingDlgSW()
            RESULT_STATE -> CashierPixUT.trackPixCodeResultDlgSW()
        }
        if (curState == RESULT_STATE) {
            mPixPresenter.stopSyncPayResult()
        }
        when (curState) {
            LOADING_STATE -> {
                failContainerView?.visibility = View.GONE
                loadingContainerView?.visibility = View.VISIBLE
            }
            RESULT_STATE -> {
                loadingContainerView?.visibility = View.GONE
                failContainerView?.visibility = View.VISIBLE
            }
        }
    }
}
