/*
 * Drives a bottom dialog that shows a PIX code and an amount, copies the code to the clipboard,
 * and then waits for the payment status through polling by GlobalCashierPixPrePayPresenter.
 * onCreateView reads the arguments from newInstance, and onViewCreated wires the views. Every
 * screen change goes through updateState, which keeps curState, the close icon's visibility and
 * action, and the visible container in step. onResult turns pay results into new states or calls
 * finish, which reports the outcome, posts it into the activity-scoped PixCodeVM as an Event and
 * dismisses the dialog; PixCodeVM can also push states in or close the dialog from outside.
 */
package com.didi.global.fintech.cashier.pix.prepayflow

import android.animation.LayoutTransition
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayErrCode
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.base.utils.CashierAppUtils
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.vm.PIX_COPY_CODE_FAIL
import com.didi.global.fintech.cashier.core.vm.PIX_COPY_CODE_INIT
import com.didi.global.fintech.cashier.core.vm.PIX_COPY_CODE_LOADING
import com.didi.global.fintech.cashier.core.vm.PIX_COPY_CODE_SUCCESS
import com.didi.global.fintech.cashier.core.vm.PixCodeVM
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDialogFragment
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.strategy.SyncStatusStrategy
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.ui.theme.CashierThemeManager
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.wallet_ui.WalletToast
import com.didi.sdk.util.UiThreadHandler

/**
 * The dialog is its own IPaySyncUICallbackV2 and is handed to the presenter, so results come back
 * to onResult.
 */
class GlobalCashierPixPrePayDlg : GlobalCashierBaseDialogFragment(), IPaySyncUICallbackV2 {

    /**
     * Scoped to the host activity, so the caller and this dialog share states, close requests and
     * the final result through it.
     */
    private val pixCodeVM: PixCodeVM by activityViewModels()

    private var cashierParam: CashierParam? = null
    private var cashierAction: CashierAction? = null
    /**
     * Empty when the argument is missing; it is passed to the presenter as is.
     */
    private var uniqueId: String? = null

    /**
     * 1 为第一次拉起，pix 码还没展示且可以取消
     * 2 为拉起后，轮训中，pix 码已经拷贝且可以看详情但不能取消
     * 3 为交易成功
     * 4 为超时或失败
     */
    private var curState = PIX_COPY_CODE_INIT

    /**
     * 初始界面的 View
     ***/
    private var mRootView: ViewGroup? = null
    /**
     * Set only in onViewCreated when an activity is attached; updateState and finish both use it,
     * so it must exist before the first updateState call.
     */
    private lateinit var mPixPresenter: GlobalCashierPixPrePayPresenter

    /**
     * Holds only the delayed finish after success, so onDestroy can drop it without touching other
     * main-thread work.
     */
    private val finishHandler = Handler(Looper.getMainLooper())

    private var initContainerView: ViewGroup? = null
    private var tvInitViewSubTitle: TextView? = null
    private var tvInitViewFee: TextView? = null
    private var btnInitViewConfirm: Button? = null
    private var ivClose: ImageView? = null
    private var tvInitViewChangeChannel: TextView? = null

    /**
     * 失败界面的 View
     ***/
    private var failContainerView: ViewGroup? = null
    private var tvFailViewSubTitle: TextView? = null
    private var llFailViewPixCode: LinearLayout? = null
    private var tvFailViewPixCode: TextView? = null
    private var btnFailViewRetry: Button? = null
    private var btnFailViewCancel: Button? = null

    /**
     * 加载视图的 View
     ***/
    private var loadingContainerView: ViewGroup? = null
    private var tvLoadingTitle: TextView? = null

    /**
     * 成功界面的 View
     ***/
    private var sucContainerView: ViewGroup? = null

    companion object {

        private const val ARG_PARAM = "param"
        private const val ARG_ACTION = "param_action"
        private const val ARG_UNIQUE_ID = "uniqueId"
        private const val TAG = "GlobalCashierPixPrePayDlg"

        /**
         * Stores the action, param and uniqueId in the arguments Bundle so they survive fragment
         * re-creation; onCreateView reads them back under the same keys.
         */
        fun newInstance(
            action: CashierAction,
            param: CashierParam,
            uniqueId: String?
        ): GlobalCashierPixPrePayDlg {
            return GlobalCashierPixPrePayDlg().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_ACTION, action)
                    putString(ARG_UNIQUE_ID, uniqueId)
                    putSerializable(ARG_PARAM, param)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with setCanceledOnTouchOutside(false), neither back press nor an outside tap
        // dismisses the dialog; it closes only through the close icon, the buttons or closeEvent.
        isCancelable = false
    }

    /**
     * Makes the window a full-width, content-height panel pinned to the bottom, with no title, no
     * padding, a transparent background and the pix dialog animation.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setGravity(Gravity.BOTTOM)
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window?.attributes?.windowAnimations = R.style.pix_dialog_style_animation
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initInitView and startPolling run later and rely on cashierAction being read here.
        cashierParam = arguments?.getSerializable(ARG_PARAM) as CashierParam?
        cashierAction = arguments?.getSerializable(ARG_ACTION) as CashierAction?
        uniqueId = arguments?.getString(ARG_UNIQUE_ID) ?: ""
        // Inflates through a clone bound to the cashier theme wrapper so the layout picks up that
        // theme; the root is kept only if it is a ViewGroup.
        LayoutInflater.from(context)
            .cloneInContext(CashierThemeManager.getContextThemeWrapper(requireContext()))
            .inflate(R.layout.dialog_global_cashier_pix_prepay_flow, container, false).apply {
                mRootView = this as? ViewGroup
            }
        // Animates the visibility swaps that updateState makes between the init, loading, success
        // and fail containers.
        mRootView?.layoutTransition = LayoutTransition()
        ivClose = mRootView?.findViewById(R.id.iv_pix_prepay_close)
        // 初始视图
        tvInitViewSubTitle = mRootView?.findViewById(R.id.tv_pix_prepay_code_subtitle)
        tvInitViewFee = mRootView?.findViewById(R.id.tv_pix_prepay_fee)
        btnInitViewConfirm = mRootView?.findViewById(R.id.btn_pix_prepay_confirm)
        tvInitViewChangeChannel = mRootView?.findViewById(R.id.tv_pix_prepay_other_channel)
        initContainerView = mRootView?.findViewById(R.id.pix_prepay_init_view)
        // 失败
        btnFailViewRetry = mRootView?.findViewById(R.id.btn_pix_prepay_retry)
        btnFailViewCancel = mRootView?.findViewById(R.id.btn_pix_prepay_cancel)
        tvFailViewSubTitle =
            mRootView?.findViewById(R.id.tv_pix_prepay_code_tips)
        llFailViewPixCode =
            mRootView?.findViewById(R.id.ll_pix_prepay_copy_container)
        tvFailViewPixCode =
            mRootView?.findViewById(R.id.tv_pix_prepay_pixcode)
        failContainerView = mRootView?.findViewById(R.id.pix_prepay_fail_view)
        // 成功
        sucContainerView = mRootView?.findViewById(R.id.pix_prepay_suc_view)
        // loading
        tvLoadingTitle = mRootView?.findViewById(R.id.tv_pix_prepay_loading_title)
        loadingContainerView = mRootView?.findViewById(R.id.pix_prepay_loading_view)
        // Null if the layout root is not a ViewGroup, and in that case every lookup above is null
        // too.
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay", "show")
        // States pushed into PixCodeVM from outside go through the same updateState path as local
        // changes.
        pixCodeVM.curPixStatus.observe(viewLifecycleOwner, EventObserver {
            updateState(it)
        })
        // This path dismisses directly without finish, so no result is posted to payResult.
        pixCodeVM.closeEvent.observe(viewLifecycleOwner, EventObserver {
            CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay", "cancel by caller")
            CashierLog.e(TAG, "cancel by caller")
            dismissAllowingStateLoss()
        })
        // The presenter is created only when an activity is attached, and it must exist before the
        // updateState call below, whose INIT branch calls stopSyncPayResult.
        activity?.let {
            mPixPresenter = GlobalCashierPixPrePayPresenter(it,
                this, this, this.uniqueId, this)
            mPixPresenter.init(this.cashierParam)
            mPixPresenter.onBind()
        }
        // Forces the initial screen and the close-icon behaviour, whatever state was set before.
        updateState(PIX_COPY_CODE_INIT)
        initInitView()
        initFailView()
    }

    private fun initInitView() {
        val prefix: String =
            getString(R.string.GRider_Prepay_Transaction_code_rmjK)
        val pixCode = cashierAction?.actionData?.qrCodeData ?: ""
        // For prefix P and code ABC this gives "P: {ABC}"; that string and two colors go to
        // TextHighlightUtil.highlight.
        val tips = String.format("%s: {%s}", prefix, pixCode)

        val shownText =
            TextHighlightUtil.highlight(tips, Color.parseColor("#000000"),
                Color.parseColor("#FF8040"))
        tvInitViewSubTitle?.text = shownText

        val symbol = cashierAction?.actionData?.payAmount?.symbol()
        val price = cashierAction?.actionData?.payAmount?.price()
        val builder = SpannableStringBuilder(symbol ?: "")
        // The price follows the symbol at twice the text size. For symbol S and price 10 the text
        // is S10, with 10 drawn larger; with no payAmount both parts are empty.
        builder.append(price ?: "", RelativeSizeSpan(2.0f), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvInitViewFee?.text = builder

        // Switching channel ends the flow with the change result, and finish reports that as a
        // user_cancel behaviour.
        tvInitViewChangeChannel?.click {
            finish(CPayResultFactory.newPixPayChangeResult())
        }
        // After copying, the dialog waits 3000 ms before polling. The delay is posted on
        // UiThreadHandler, not finishHandler, so onDestroy does not remove it, and the isAdded
        // check guards it instead.
        btnInitViewConfirm?.click {
            context?.let {
                // With no code there is nothing to copy, so the tap does nothing and polling never
                // starts from here.
                if (TextUtils.isEmpty(pixCode)) return@click
                WalletToast.toastSuccess(it, getString(R.string.GRider_payment_Copy_successfully_Lycd))
                CashierAppUtils.doClip(it, pixCode)
                UiThreadHandler.postDelayed({
                    // Polls only if the dialog is still attached and nothing moved the state off
                    // INIT during the wait, for example a close tap or an external curPixStatus
                    // update.
                    if (isAdded && curState == PIX_COPY_CODE_INIT) {
                        startPolling(1)
                    }
                }, 3000L)
            }
        }
    }

    private fun initFailView() {
        // Builds two lines; the second string takes another localized string as its format
        // argument.
        val subTitle = getString(R.string.GRider_Prepay_You_can_KanG) + "\n" +
                getString(R.string.GRider_Prepay_If_you_kess, getString(R.string.GRider_Prepay_2_hour_qidq))
        tvFailViewSubTitle?.text = subTitle
        // Uses the pixCode property, which reads the same qrCodeData as the local copy in
        // initInitView.
        tvFailViewPixCode?.text = this.pixCode
        llFailViewPixCode?.click {
            context?.let {
                if (TextUtils.isEmpty(pixCode)) return@click
                WalletToast.toastSuccess(it, getString(R.string.GRider_payment_Copy_successfully_Lycd))
                CashierAppUtils.doClip(it, pixCode)
            }
        }
        // Retry copies the code again without a toast and polls with source 4, which selects the
        // second loading title.
        btnFailViewRetry?.click {
            context?.let {
                if (TextUtils.isEmpty(pixCode)) return@click
                CashierAppUtils.doClip(it, pixCode)
                startPolling(4)
            }
        }
        btnFailViewCancel?.click {
            finish(CPayResultFactory.newPixPayCancelResult())
        }
    }

    /**
     * Recomputed on every read; empty when the action or its data is absent.
     */
    private val pixCode: String
        get() = (cashierAction?.actionData?.qrCodeData) ?: ""

    /**
     * srcFrom only picks the loading title: 1 comes from the first confirm, and any other value
     * gets the retry title. The state moves to LOADING before the sync starts, so the close icon
     * can return to the state held before polling.
     */
    private fun startPolling(srcFrom: Int) {
        if (srcFrom == 1) {
            tvLoadingTitle?.text = getString(R.string.GRider_Prepay_Open_your_gBTO)
        } else {
            tvLoadingTitle?.text = getString(R.string.GRider_1_odOJ_qRps)
        }
        updateState(PIX_COPY_CODE_LOADING)
        // Without actionData the strategy is SyncStatusStrategy(20, 3, normal); server values
        // replace each default separately.
        val pollingTime = cashierAction?.actionData?.pollingTimes ?: 20
        val pollingFre = cashierAction?.actionData?.pollingFrequency ?: 3
        mPixPresenter.startSyncPayResult(
            SyncStatusStrategy(
                pollingTime,
                pollingFre, SyncStatusStrategy.normal))
    }

    /**
     * Results that arrive while curState is INIT or FAIL are dropped, so a late poll after the
     * user left the loading screen cannot change the screen or finish.
     */
    override fun onResult(result: CPayResult) {
        if (curState == PIX_COPY_CODE_INIT || curState == PIX_COPY_CODE_FAIL) return
        when (result.payStatus) {
            // Shows the success view for 1000 ms before finishing; the delayed finish sits on
            // finishHandler so onDestroy can cancel it.
            CPayStatus.SUCCESS -> {
                updateState(PIX_COPY_CODE_SUCCESS)
                finishHandler.postDelayed({
                    finish(result)
                }, 1000L)
            }
            // A still-pending result becomes the fail screen, where the user can retry or cancel;
            // updateState's FAIL branch stops the sync.
            CPayStatus.PENDING -> {
                updateState(PIX_COPY_CODE_FAIL)
            }
            else -> {
                // Any other status ends the flow at once with that result.
                finish(result)
            }
        }
    }

    /**
     * Removes the delayed success finish so it cannot run on a destroyed fragment.
     */
    override fun onDestroy() {
        finishHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun finish(payResult: CPayResult) {
        CashierOmegaSDK.trackExceptionEvent("scene_trip_pix_prepay",
            "pix prepay result_code = "
                    + payResult.errCode)
        // Any status other than SUCCESS, failures included, is tracked as a cancel.
        if (payResult.payStatus == CPayStatus.SUCCESS) {
            CashierUT.trackActionSucEx("pix_code")
        } else {
            CashierUT.trackActionCancelEx("pix_code")
        }
        // The user cancel and channel change results send the same failed/user_cancel behaviour;
        // other error codes send none.
        if (payResult.errCode == CPayErrCode.CODE_PIX_USER_CANCEL) {
            mPixPresenter.payBehavior(cashierAction?.action ?: "",
                "failed",
                "user_cancel", payResult)
        } else if (payResult.errCode == CPayErrCode.CODE_PIX_USER_CHANGE) {
            mPixPresenter.payBehavior(cashierAction?.action ?: "",
                "failed",
                "user_cancel", payResult)
        }
        // Posted before dismissAllowingStateLoss, which dismisses even after the fragment state
        // has been saved.
        pixCodeVM.payResult.value = Event(payResult)
        dismissAllowingStateLoss()
    }

    /**
     * Applies a state in three passes: close-icon visibility, then close-icon action and polling
     * control, then which container is shown. The close icon is visible only in INIT and LOADING.
     */
    fun updateState(status: Int) {
        val oldState = curState
        curState = status
        // 刷新顶部叉的状态
        when (curState) {
            PIX_COPY_CODE_INIT, PIX_COPY_CODE_LOADING -> {
                ivClose?.visibility = View.VISIBLE
            }
            else -> {
                ivClose?.visibility = View.GONE
            }
        }
        // In INIT and FAIL, close ends the flow with a cancel result, and any running sync is
        // stopped.
        when (curState) {
            PIX_COPY_CODE_INIT, PIX_COPY_CODE_FAIL -> {
                ivClose?.click {
                    finish(CPayResultFactory.newPixPayCancelResult())
                }
                mPixPresenter.stopSyncPayResult()
            }
            PIX_COPY_CODE_LOADING -> {
                // From LOADING, close goes back to the state held before polling: INIT after the
                // first confirm, FAIL after a retry or any other earlier state. Either target
                // stops the sync in the branch above.
                if (oldState == PIX_COPY_CODE_INIT) {
                    ivClose?.click {
                        updateState(PIX_COPY_CODE_INIT)
                    }
                } else {
                    ivClose?.click {
                        updateState(PIX_COPY_CODE_FAIL)
                    }
                }
            }
            else -> {

            }
        }
        // Exactly one of the four containers is visible for each known state; an unknown value
        // leaves visibility unchanged.
        when (curState) {
            PIX_COPY_CODE_INIT -> {
                loadingContainerView?.visibility = View.GONE
                failContainerView?.visibility = View.GONE
                sucContainerView?.visibility = View.GONE
                initContainerView?.visibility = View.VISIBLE
            }
            PIX_COPY_CODE_LOADING -> {
                initContainerView?.visibility = View.GONE
                failContainerView?.visibility = View.GONE
                sucContainerView?.visibility = View.GONE
                loadingContainerView?.visibility = View.VISIBLE
            }
            PIX_COPY_CODE_SUCCESS -> {
                initContainerView?.visibility = View.GONE
                loadingContainerView?.visibility = View.GONE
                failContainerView?.visibility = View.GONE
                sucContainerView?.visibility = View.VISIBLE
            }
            PIX_COPY_CODE_FAIL -> {
                initContainerView?.visibility = View.GONE
                loadingContainerView?.visibility = View.GONE
                sucContainerView?.visibility = View.GONE
                failContainerView?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

}
