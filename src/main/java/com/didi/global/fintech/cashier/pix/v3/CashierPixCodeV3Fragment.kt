/*
 * Runs a Pix payment page that shows the amount, the Pix code and a countdown with a circular
 * progress bar, and copies the code to the clipboard on tap. injectIn places the fragment over the
 * activity's content under a fixed tag, with the action, param and id in its arguments. onCreate
 * reads those arguments and starts the timer before any view exists, then onViewCreated binds
 * views and click handlers. Back, timer expiry and the view model's innerCloseEvent each end in
 * finish. finish tracks the outcome, posts it on the activity-scoped PixCodeVM and removes the
 * fragment by the same tag.
 */
package com.didi.global.fintech.cashier.pix.v3

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels

import com.didi.global.fintech.cashier.base.R
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.base.utils.CashierAppUtils
import com.didi.global.fintech.cashier.core.processor.PayTimerProcessor
import com.didi.global.fintech.cashier.core.vm.PixCodeVM
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.pix.v3.dlg.CashierPixCodeV3DlgMgr
import com.didi.global.fintech.cashier.pix.v3.view.CircularProgressBar
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.payment.base.ui.FinBaseFragment
import com.didi.payment.wallet_ui.WalletToast
import com.didi.sdk.util.UiThreadHandler

/**
 * Pix 码支付页：展示金额、Pix 码和倒计时，支持复制 Pix 码
 */
class CashierPixCodeV3Fragment: FinBaseFragment() {

    companion object {

        private const val TAG = "CashierPixCodeV3Fragment"

        /**
         * Uses the same tag that finish later searches for, so the page can remove itself. replace
         * swaps out whatever sits in android.R.id.content. commitAllowingStateLoss lets the
         * transaction run even after the activity's state has been saved.
         */
        @JvmStatic
        fun injectIn(activity: FragmentActivity,
                     cashierAction: CashierAction,
                     cashierParam: CashierParam,
                     uniqueId: String?
        ) {
            var fm = activity.supportFragmentManager
            var existingFragment = fm.findFragmentByTag("com.didi.global.fintech.cashier.pix.pix_code_fragment_tag")
            val fragment = CashierPixCodeV3Fragment()
            val bundle = Bundle()
            bundle.putSerializable("param_cashier_action", cashierAction)
            bundle.putSerializable("param_cashier_param", cashierParam)
            bundle.putString("param_unique_id", uniqueId)
            fragment.arguments = bundle
            fm.beginTransaction()
                .replace(android.R.id.content, fragment, "com.didi.global.fintech.cashier.pix.pix_code_fragment_tag")
                .commitAllowingStateLoss()
        }
    }

    /**
     * Scoped to the activity rather than this fragment, so whoever observes payResult there still
     * receives the outcome after this fragment is removed.
     */
    private val pixCodeVM: PixCodeVM by activityViewModels()

    private val dlgMgr = CashierPixCodeV3DlgMgr()

    private var cashierAction: CashierAction? = null
    private var cashierParam: CashierParam? = null
    private var uniqueId: String? = null
    private var payTimerProcessor: PayTimerProcessor? = null

    private var ivBack: ImageView? = null
    private var tvAmount: TextView? = null
    private var tvPixCode: TextView? = null
    private var tvCountDownTimer: TextView? = null
    private var tvDesc: TextView? = null
    private var progressBar: CircularProgressBar? = null
    private var btnCopyPay: TextView? = null

    /**
     * Tracks SUCCESS and CANCEL by name and counts every other status as a failure. It then
     * publishes the result wrapped in an Event and removes the tagged fragment. With no activity
     * attached, nothing is removed.
     */
    private fun finish(cPayResult: CPayResult) {
        when(cPayResult.payStatus) {
            CPayStatus.SUCCESS -> {
                CashierUT.trackActionSucEx("pix_code")
            }
            CPayStatus.CANCEL -> {
                CashierUT.trackActionCancelEx("pix_code")
            }
            else -> {
                CashierUT.trackActionFailEx("pix_code")
            }
        }
        pixCodeVM.payResult.value = Event(cPayResult)
        var fm = activity?.supportFragmentManager
        var existingFragment = fm?.findFragmentByTag("com.didi.global.fintech.cashier.pix.pix_code_fragment_tag")
        if (existingFragment != null) {
            fm?.beginTransaction()?.remove(existingFragment)?.commitAllowingStateLoss()
        }
    }

    /**
     * Falls back to an empty string when the action, its data or the code is absent, so copying
     * still runs.
     */
    private fun getPixCode(): String {
        return cashierAction?.actionData?.qrCodeData ?: ""
    }


    private fun initData() {
        // The value is treated as seconds, matching secondsToHHMMSS. A missing action or data
        // gives 0.
        var countDownTime = (cashierAction?.actionData?.countDownTime) ?: 0L
        payTimerProcessor = PayTimerProcessor(countDownTime, object : PayTimerProcessor.ICallback {

            override fun onTick(leftTime: Long) {
                tvCountDownTimer?.text = secondsToHHMMSS(leftTime)
                // Elapsed share as a whole percent, because the integer division happens before
                // toFloat. For example, countDownTime 600 and leftTime 450 give 150*100/600 = 25.
                val progress = ((countDownTime - leftTime) * 100 / countDownTime)
                progressBar?.setProgress(progress.toFloat())
            }

            // Open dialogs are dismissed first so none is left over the page that finish removes.
            override fun onFinish() {
                // 倒计时结束，关闭弹框并返回超时失败结果
                dlgMgr.dismissAll()
                var msg = CashierFacade.getInstance().application.getString(
                    R.string.Fintech_Payment_installment__PcOt)
                val result = CPayResultFactory.newPixPayMaxWaitTimeOutFailResult4Soda(msg)
                finish(result)
            }
        })
        payTimerProcessor?.startTimer()
    }

    /**
     * The toast appears before the text is actually copied. The Pix code dialog follows 2000 ms
     * later, and only if the page is still visible then, so a page finished in between shows no
     * dialog.
     */
    private fun onClkPixCode() {
        // 复制成功
        WalletToast.toastSuccess(context, getString(com.didi.global.fintech.cashier.pix.R.string.Fintech_Payment_payment_fmkP_hGnB))
        // 复制内容到剪切板
        context?.let { CashierAppUtils.doClip(it, getPixCode()) }
        // 延迟显示
        UiThreadHandler.postDelayed({
            if (isVisible) {
                // 展示 Pix 码弹框
                dlgMgr.showPixCodeV3Dlg(activity, cashierAction, cashierParam, uniqueId)
            }
        }, 2000)
    }

    /**
     * 将秒数转换为MM:SS格式，有小时数时为HH:MM:SS格式，不足两位补0。
     * @param totalSeconds 总秒数
     * @return 格式化后的时间字符串
     */
    private fun secondsToHHMMSS(totalSeconds: Long): String {
        // Negative input is clamped to "00:00". For example, 125 gives "02:05" and 3725 gives
        // hours 1, remainder 125, so "01:02:05". Hours are not capped, so 90000 gives "25:00:00".
        if (totalSeconds < 0) return "00:00"
        val hours = totalSeconds / 3600 // 计算小时数
        val remainingSeconds = totalSeconds % 3600 // 剩余秒数
        val minutes = remainingSeconds / 60 // 计算分钟数
        val seconds = remainingSeconds % 60 // 剩余秒数计算秒
        return if (hours == 0L) {
            // 格式化输出，确保每部分都是两位数
            "%02d:%02d".format(minutes, seconds)
        } else {
            // 格式化输出，确保每部分都是两位数
            "%02d:%02d:%02d".format(hours, minutes, seconds)
        }
    }

    /**
     * On recreation the event is logged and tracked as an exception. The arguments are still
     * re-read and the timer restarts from the full countDownTime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            CashierLog.d("CashierPixCodeV3Fragment onReCreate")
            CashierOmegaSDK.trackExceptionEvent("scene_soda", "CashierPixCodeV3Fragment recreate")
        }
        // From API 33 the typed getSerializable overload is used. Older versions use the untyped
        // call with a nullable cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cashierAction = arguments?.getSerializable("param_cashier_action", CashierAction::class.java)
            cashierParam = arguments?.getSerializable("param_cashier_param", CashierParam::class.java)
        } else {
            cashierAction = arguments?.getSerializable("param_cashier_action") as CashierAction?
            cashierParam = arguments?.getSerializable("param_cashier_param") as CashierParam?
        }

        // initData must run after the arguments are read, because it takes countDownTime from
        // cashierAction. Its callbacks touch nullable views, so ticks before onViewCreated do
        // nothing visible.
        uniqueId = arguments?.getString("param_unique_id")
        initData()
        // 埋点
        CashierPixUT.trackPixCodePageSW("food")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.didi.global.fintech.cashier.pix.R.layout.gc_fragment_cashier_pix_code_v3, container, false)
    }

    /**
     * The timer lives from onCreate to onDestroy, not with the view, so it is stopped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        CashierLog.d( "CashierPixCodeV3Fragment onDestroy")
        payTimerProcessor?.stopTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are kept in nullable fields so the timer callbacks, which may run without a view,
        // can use safe calls.
        ivBack = view.findViewById(com.didi.global.fintech.cashier.pix.R.id.gc_title_bar_iv_back)
        tvAmount = view.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_pay_amount)
        tvPixCode = view.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_code)
        tvCountDownTimer = view.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_pay_count_down_time)
        tvDesc = view.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_pay_desc)
        progressBar = view.findViewById(com.didi.global.fintech.cashier.pix.R.id.v_progress_bar)
        btnCopyPay = view.findViewById(com.didi.global.fintech.cashier.pix.R.id.btn_pix_copy)

        // 金额
        val actionData = cashierAction?.actionData
        tvAmount?.text = actionData?.payAmount?.display

        // Pix Code
        tvPixCode?.text = cashierAction?.actionData?.qrCodeData

        // 倒计时
        actionData?.let {
            // A positive countdown shows the starting time and an empty bar. Zero or less leaves
            // the time text unset and fills the bar.
            if (it.countDownTime > 0) {
                tvCountDownTimer?.text = secondsToHHMMSS(it.countDownTime)
                progressBar?.setProgress(0f)
            } else {
                progressBar?.setProgress(100f)
            }
        }

        // Leaving by the back icon reports a cancel result, which finish tracks as a cancel.
        ivBack?.click {
            CashierPixUT.trackPixCodePageCK("return")
            // 返回，关闭本页
            finish(CPayResultFactory.newPixPayCancelResult())
        }

        // Opens the payment guide dialog and does not leave the page.
        tvDesc?.click {
            CashierPixUT.trackPixCodePageCK("operate_demo")
            dlgMgr.showPayGuideDlg(context)
        }

        // Tapping the code text and the copy button run the same copy flow and differ only in the
        // tracking key.
        tvPixCode?.click {
            CashierPixUT.trackPixCodePageCK("copy")
            onClkPixCode()
        }

        btnCopyPay?.click {
            CashierPixUT.trackPixCodePageCK("copy_key")
            onClkPixCode()
        }

        // Bound to viewLifecycleOwner, so close events are handled only while the view exists.
        // Dialogs are dismissed, then the page finishes with the result carried by the event.
        pixCodeVM.innerCloseEvent.observe(viewLifecycleOwner, EventObserver {
            CashierLog.e(TAG,"close by self")
            dlgMgr.dismissAll()
            finish(it)
        })
    }
}
