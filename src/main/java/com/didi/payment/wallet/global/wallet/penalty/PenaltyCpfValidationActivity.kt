/*
 * Shows a routed page that loads CPF page info through CpfValidationVM and renders an icon, title,
 * highlighted subtitle and expandable FAQ list. The confirm button stays disabled during a
 * five-second countdown unless the page info says the status was already queried. Pressing it
 * starts loading and asks the view model for the CPF status. The status response sets the button's
 * state and text and shows a toast or a result dialog. The dialog finishes the page only for a
 * passed status, and the shared timer is cancelled in onDestroy.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.utils.NViewUtils
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.home.R
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet.global.wallet.penalty.resp.CpfPageInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.CpfStatusInfo
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.WalletTopNavigationBar
import com.didi.payment.wallet_ui.configStatusBarHeight
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.visibilityOrGone

/**
 * Matches any scheme, host one or wallet, and this path, and sends navigation through
 * WalletRouterInterceptor first.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_penalty_cpf_status", interceptor = WalletRouterInterceptor::class)
class PenaltyCpfValidationActivity : WBaseActivity<CpfValidationVM>() {

    /**
     * Assigned in initTitleBar, so getTitleBarView throws UninitializedPropertyAccessException if
     * it is read before that runs.
     */
    lateinit var titleBar: WalletTopNavigationBar

    lateinit var mIvTop: ImageView
    lateinit var mTvTitle: WalletText
    lateinit var mTvSubTitle: WalletText
    lateinit var mBtnConfirm: WalletLoadingButton
    lateinit var mTvFaq: WalletText
    lateinit var mLlFaq: LinearLayout

    /**
     * Built once by startCountDown and reused on later calls; cancelDown stops it when the
     * activity is destroyed.
     */
    @JvmField
    var countDownTimer: CountDownTimer? = null
    /**
     * Latest page info from penaltyInfoLiveData, read by the status observer for tryButton text;
     * null until the first page info arrives.
     */
    @JvmField
    var cpfPageInfo: CpfPageInfo? = null

    override fun getTitleBarView(): View {
        return titleBar
    }

    override fun initContentView() {
        PenaltyRouter.interruptPage(this)
        vm = ViewModelProvider(this).get(CpfValidationVM::class.java)
        subscribeUi(vm)

        mIvTop = findViewById(R.id.iv_icon)
        mTvTitle = findViewById(R.id.tv_title)
        mTvSubTitle = findViewById(R.id.tv_sub_title)
        mBtnConfirm = findViewById(R.id.btn_confirm)
        mTvFaq = findViewById(R.id.tv_faq)
        mLlFaq = findViewById(R.id.ll_faq)

        // Disabled until the countdown's onFinish; on the statusQueried path the observer only
        // changes the text, so the shown code does not enable the button there.
        mBtnConfirm.isEnabled = false
        mBtnConfirm.click {
            mBtnConfirm.startLoading()
            // Sends the step one below the step parsed from the intent, so a current step of 3
            // requests status for 2.
            vm.getCpfStatus(PenaltyRouter.parseCurStep(intent) - 1)
        }

        vm.loadData()
    }

    override fun initStatusBar() {
        setTheme(com.didi.commoninterfacelib.R.style.GlobalActivity50)
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, ContextCompat.getColor(this, com.didi.payment.base.core.R.color.transparent))
    }

    override fun initTitleBar() {
        titleBar = findViewById(R.id.title_view)
        titleBar.configStatusBarHeight {
            titleBar.setPadding(0, it, 0, 0)
        }
        titleBar.configBackBtn {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_cpf_validation
    }

    /**
     * Only these two exact strings count as passed; null or any other value keeps the page open
     * after the dialog.
     */
    fun isCpfStatusPassed(cpfStatus: String?): Boolean {
        return cpfStatus == "REGULAR" || cpfStatus == "PENDING_REGULARIZATION"
    }

    /**
     * Appends views without clearing, so callers must empty mLlFaq first, as subscribeUi does, to
     * avoid duplicates; a null questionList adds nothing.
     */
    fun renderFaqList(cpfInfo: CpfPageInfo) {
        val faqList = cpfInfo.questionList ?: return
        faqList.forEachIndexed { index, faqItem ->
            val faqItemView = LayoutInflater.from(this).inflate(R.layout.layout_faq, mLlFaq, false)
            val faqItemLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The first item sits flush and each later item gets a 50-unit gap, converted by
            // UiUtils.intSize.
            faqItemLayoutParams.topMargin = if (index == 0) 0 else UiUtils.intSize(50)
            faqItemView.layoutParams = faqItemLayoutParams
            val fl = faqItemView.findViewById<FrameLayout>(R.id.fl_title)
            val tvTitle = faqItemView.findViewById<WalletText>(R.id.tv_title)
            val tvContent = faqItemView.findViewById<WalletText>(R.id.tv_content)
            val arrowIndicator = faqItemView.findViewById<ImageView>(R.id.iv_faq_arrow)
            tvTitle.setText(faqItem.questionName)
            tvContent.setText(faqItem.questionDescription)

            // The arrow's selected flag is the only expanded-state record: each tap flips it and
            // shows the answer when selected, otherwise hides it.
            fl.click {
                arrowIndicator.isSelected = !arrowIndicator.isSelected
                tvContent.visibilityOrGone(arrowIndicator.isSelected)
            }

            mLlFaq.addView(faqItemView)
        }
    }

    fun showResultDialog(cpfStatusInfo: CpfStatusInfo?) {
        // A null cpfStatusInfo or data leaves every drawer field null.
        val dialog = WalletDialog.createDrawer(this, false)
        val builder: WalletDrawer.Builder = FintechDrawer.Builder()
        builder.setTitle(cpfStatusInfo?.data?.title)
        builder.setContent(cpfStatusInfo?.data?.subtitle)
        builder.setTopImageUrl(cpfStatusInfo?.data?.icon)
        builder.setFirstBtnText(cpfStatusInfo?.data?.button)
        builder.setFirstClickListener (object : DoubleCheckOnClickListener() {
            override fun doClick(v: View?) {
                dialog.dismiss()
                val cpfStatus = cpfStatusInfo?.data?.cpfStatus
                if (isCpfStatusPassed(cpfStatus)) {
                    this@PenaltyCpfValidationActivity.finish()
                }
            }
        })
        dialog.setContentView(builder.build(this@PenaltyCpfValidationActivity))
        // Gives back and outside taps the same result as the button: the page closes only for a
        // passed status.
        dialog.setOnCancelListener {
            dialog.dismiss()
            val cpfStatus = cpfStatusInfo?.data?.cpfStatus
            if (isCpfStatusPassed(cpfStatus)) {
                this@PenaltyCpfValidationActivity.finish()
            }
        }
        dialog.show()
    }

    override fun subscribeUi(vm: CpfValidationVM) {
        super.subscribeUi(vm)
        vm.penaltyInfoLiveData.observe(this) {
            // Does nothing unless the nested cpfPageInfo is present.
            it.incomePageInfo?.cpfPageInfo?.let { cpfInfo ->
                cpfPageInfo = cpfInfo
                GlideUtils.with2load2into(this, cpfInfo.icon, mIvTop)
                mTvTitle.setText(cpfInfo.title)
                NViewUtils.setText2HighLight(mTvSubTitle, cpfInfo.subtitle, ColorsUtils.parseColor("#858B9C"), ColorsUtils.parseColor("#FF8040"))
                mTvFaq.setText(cpfInfo.faqTitle)
                // Clears earlier FAQ views so a repeated emission does not stack duplicate items.
                mLlFaq.removeAllViews()
                renderFaqList(cpfInfo)
                // True shows tryButton without a countdown; false or null starts the countdown.
                if (cpfInfo.statusQueried == true) {
                    mBtnConfirm.setText(cpfInfo.tryButton)
                } else {
                    startCountDown(cpfInfo)
                }
            }
        }
        vm.cpfStatusLiveData.observe(this) {
            // Runs for every response, including null, so the button never stays in loading state.
            mBtnConfirm.stopLoading()
            // A null response falls to the else branch and toasts a null message; in that branch
            // the button stays enabled for a retry.
            when (it?.errno) {
                0 -> {
                    mBtnConfirm.isEnabled = false
                    val cpfStatus = it.data?.cpfStatus
                    // A passed status keeps the current button text; any other status switches it
                    // to the retry label.
                    if (!isCpfStatusPassed(cpfStatus)) {
                        mBtnConfirm.setText(cpfPageInfo?.tryButton)
                    }
                    showResultDialog(it)
                }
                500 -> {
                    mBtnConfirm.isEnabled = false
                    WalletToast.toastFail(this, it.errmsg)
                }
                // Treated like 500 but also switches the button to the retry label.
                500007 -> {
                    mBtnConfirm.isEnabled = false
                    mBtnConfirm.setText(cpfPageInfo?.tryButton)
                    WalletToast.toastFail(this, it.errmsg)
                }
                else -> WalletToast.toastFail(this, it?.errmsg)
            }
        }
    }

    /**
     * Five-second timer ticking each second: a tick near 4995 ms shows 4+1 = 5s, and the last tick
     * near 995 ms shows 1s.
     */
    fun startCountDown(cpfInfo: CpfPageInfo) {
        // A later call reuses the first timer, whose onFinish still uses the cpfInfo captured on
        // the first call.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    mBtnConfirm.setText("${(millisUntilFinished / 1000).toInt() + 1}s")
                }

                override fun onFinish() {
                    mBtnConfirm.setText(cpfInfo.button)
                    mBtnConfirm.isEnabled = true
                }
            }
        }
        // Restarting an existing timer resets it to the full five seconds.
        countDownTimer?.start()
    }
}
