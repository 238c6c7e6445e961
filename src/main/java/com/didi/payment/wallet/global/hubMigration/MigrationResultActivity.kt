/*
 * Shows the result of a wallet hub migration or account opening. On launch it either asks
 * MigrationVM to open an account with the face session and agreements passed in, or fetches the
 * migration result. Observers on the view model's LiveData then render the title, description,
 * icon and up to two buttons, start DiFace verification, or switch to the error view. A button on
 * a pending result hides the page behind a 120-second countdown that polls the view model every 20
 * seconds. Responses marked fromPoll decide whether to keep waiting, render, or close.
 */
package com.didi.payment.wallet.global.hubMigration

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.base.widget.CircleLoadingView
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.wallet.R
import com.didi.payment.wallet.global.hubMigration.resp.DiFaceParamsResp
import com.didi.payment.wallet.global.hubMigration.resp.MigrationResp
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.diface.DiFace
import com.didichuxing.diface.DiFaceParam

/**
 * Registered with DRouter for this path on the one or wallet hosts, with WalletRouterInterceptor
 * attached to the route.
 */
@Router(scheme = ".*", path = "/ddw_hub_migration_result", host = "one|wallet", interceptor = WalletRouterInterceptor::class)
class MigrationResultActivity : WBaseActivity<MigrationVM>() {

    private var normalContainer: ConstraintLayout? = null
    private var netErrorContainer: LinearLayout? = null
    private var countdownContainer: ConstraintLayout? = null
    private var titleBarLayout: RelativeLayout? = null

    private var countdownView: CircleLoadingView? = null
    private var mainTitleView: TextView? = null
    private var subTitleView: TextView? = null
    private var tipsView: TextView? = null
    private var firstButton: WalletButton? = null
    private var secondButton: WalletButton? = null
    private var leftImageView: ImageView? = null
    private var imageView: ImageView? = null
    private var pollingTitleView: TextView? = null
    private var pollingSubTitleView: TextView? = null

    private var countDownTimer: CountDownTimer? = null

    private var scene: String? = null
    /**
     * Read from the launch extras and sent with the first open-account request; the retry after
     * face verification uses the session id from the face-params response instead.
     */
    var faceSessionId: String? = null
    /**
     * Starts from the launch extras and is replaced whenever a rendered response carries its own
     * list, so a later open-account request sends the latest agreements.
     */
    private var signAgreements: List<Int>? = null

    /**
     * Both the countdown length and the progress maximum; multiplied by tickInterval it gives a
     * 120000 ms timer.
     */
    private val timeoutSeconds = 120
    private val tickInterval = 1000L

    /**
     * The scene value that selects the open-account request on launch, and the scene sent when
     * requesting face-verify parameters.
     */
    private val accountScene = "accountToTransfer"
    private val bannerType = "banner"

    /**
     * Null until initView runs inside onCreate.
     */
    override fun getTitleBarView(): View? {
        return titleBarLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migration_result)
        initView()
        // The view model must be assigned before subscribeUi and loadPageData, since both use vm.
        vm = ViewModelProvider(this)[MigrationVM::class.java]
        subscribeUi(vm)
        loadPageData()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun subscribeUi(vm: MigrationVM) {
        super.subscribeUi(vm)
        vm.pageData.observe(this) { data ->
            if (data.fromPoll) {
                when (data.status) {
                    // Status 1 during polling changes nothing, so the timer keeps running and its
                    // next 20-second tick requests again.
                    1 -> {
                        /* continue polling */
                    }
                    2 -> {
                        hidePolling()
                        renderPageData(data)
                    }
                    // Status 3 means the work is done, so the page toasts and closes instead of
                    // rendering.
                    3 -> {
                        hidePolling()
                        WalletToast.toastSuccess(this, data.toastMsg)
                        finish()
                    }
                    else -> showNetError()
                }
            } else {
                // Only non-polling results send the page-status tracking event.
                renderPageData(data)
                trackPageStatus(data)
            }
        }
        // Each face-params emission starts verification, which is ignored unless its status is 1.
        vm.diFaceParams.observe(this) { data ->
            startFaceVerify(data)
        }
        // A false or null value does nothing, so the current view stays as it is.
        vm.isNetError.observe(this) { value ->
            if (value == true) showNetError()
        }
        vm.finishPage.observe(this) { value ->
            if (value == true) finish()
        }
    }

    private fun initView() {
        normalContainer = findViewById(R.id.normal_container)
        countdownContainer = findViewById(R.id.countdown_container)
        netErrorContainer = findViewById(R.id.net_error_container)
        mainTitleView = findViewById(R.id.tv_main_title)
        subTitleView = findViewById(R.id.tv_sub_title)
        tipsView = findViewById(R.id.tips_tv)
        firstButton = findViewById(R.id.btn_first)
        secondButton = findViewById(R.id.btn_second)
        titleBarLayout = findViewById(R.id.layout_title_bar)
        leftImageView = findViewById(R.id.iv_left)
        imageView = findViewById(R.id.iv_img)
        countdownView = findViewById(R.id.countdown_view)
        pollingTitleView = findViewById(R.id.tv_polling_title)
        pollingSubTitleView = findViewById(R.id.tv_polling_subTitle)
        leftImageView?.click { finish() }
    }

    private fun loadPageData() {
        // Missing extras leave scene null, which never equals accountScene, so the
        // migration-result request is made.
        intent?.extras?.let {
            scene = it.getString("scene")
            faceSessionId = it.getString("faceSessionId")
            signAgreements = it.getIntegerArrayList("signAgreements")
        }
        // For example, scene "accountToTransfer" sends requestOpenAccount(true, ...), while any
        // other scene sends requestMigrationResult(false, "banner").
        if (scene == accountScene) {
            vm.requestOpenAccount(true, faceSessionId, signAgreements)
        } else {
            vm.requestMigrationResult(false, bannerType)
        }
    }

    private fun renderPageData(data: MigrationResp.Data?) {
        data ?: return
        // Status 3 is a finished result whether or not it arrived from polling, so it toasts and
        // closes before any view is touched.
        if (data.status == 3) {
            WalletToast.toastSuccess(this, data.toastMsg)
            finish()
            return
        }
        normalContainer?.visibility = View.VISIBLE
        netErrorContainer?.visibility = View.GONE
        // A response without a list keeps the stored agreements instead of clearing them.
        data.signAgreements?.let { signAgreements = it }
        if (!data.icon.isNullOrEmpty()) {
            GlideUtils.with2load2into(this, data.icon, imageView)
        }
        mainTitleView?.text = data.title
        subTitleView?.text = TextHighlightUtil.highlight(data.desc, Color.parseColor("#666666"), true)
        // A final failure with no retry shows the description at 14sp.
        if (data.status == 2 && data.canRetry == false) {
            subTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        // A null or empty list hides the text link and both buttons, and the block below is
        // skipped.
        if (data.btnList.isNullOrEmpty()) {
            tipsView?.visibility = View.GONE
            firstButton?.visibility = View.GONE
            secondButton?.visibility = View.GONE
        }
        // The second button shows only when the list holds a second item.
        data.btnList?.takeIf { it.isNotEmpty() }?.let { btnList ->
            if (btnList[0].showTextStyle) {
                // With the text style, the first item becomes a tappable text link rather than a
                // button, and the first button is hidden.
                tipsView?.apply {
                    visibility = View.VISIBLE
                    text = btnList[0].btnLabel
                    click { onTextButtonClick(data, btnList, it) }
                }
                firstButton?.visibility = View.GONE
                secondButton?.apply {
                    visibility = if (btnList.size > 1) View.VISIBLE else View.GONE
                    text = btnList.getOrNull(1)?.btnLabel
                    // The click handler is attached even while the button is hidden, but it only
                    // reads btnList[1] when tapped.
                    click { onSecondStyledButtonClick(data, btnList, it) }
                }
            } else {
                tipsView?.visibility = View.GONE
                firstButton?.apply {
                    visibility = View.VISIBLE
                    text = btnList[0].btnLabel
                    click { onFirstButtonClick(data, btnList, it) }
                }
                secondButton?.apply {
                    visibility = if (btnList.size > 1) View.VISIBLE else View.GONE
                    text = btnList.getOrNull(1)?.btnLabel
                    click { onSecondButtonClick(data, btnList, it) }
                }
            }
        }
    }

    private fun startFaceVerify(data: DiFaceParamsResp.Data?) {
        data ?: return
        // Only status 1 starts face recognition, and any other status is dropped silently.
        if (data.status != 1) return
        val diFaceParam = DiFaceParam()
        data.extraInfo?.let { extra ->
            diFaceParam.sessionId = extra.sessionId
            // A missing or non-numeric bizCode keeps the parameter's default.
            extra.bizCode?.toIntOrNull()?.let { diFaceParam.bizCode = it }
        }
        // The session token is attached to the face parameters alongside the session id and
        // bizCode.
        diFaceParam.token = WalletCommonParamsUtil.getToken(this)
        // Only result codes below 100 trigger the follow-up open-account request, sent with the
        // first-call flag set to false.
        DiFace.startFaceRecognition(diFaceParam) { result ->
            if (result.code < 100) {
                vm.requestOpenAccount(false, data.faceSessionId, signAgreements)
            }
        }
    }

    private fun showPolling(title: String?, subTitle: String?) {
        normalContainer?.visibility = View.GONE
        netErrorContainer?.visibility = View.GONE
        titleBarLayout?.visibility = View.GONE
        countdownContainer?.visibility = View.VISIBLE
        countdownView?.setbackAndForeColor(
            Color.parseColor("#EAEAEA"),
            Color.parseColor("#FFDD00")
        )
        countdownView?.setWholeProgress(timeoutSeconds)
        pollingTitleView?.text = title
        pollingSubTitleView?.text = subTitle
        // Ticks once per second over 120000 ms; a new timer replaces the reference on each call to
        // showPolling.
        countDownTimer = object : CountDownTimer(timeoutSeconds * tickInterval, tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value, so 99500 ms becomes 99 seconds and the
                // progress bar is set to 21 of 120.
                val remainSeconds = (millisUntilFinished / tickInterval).toInt()
                countdownView?.text = "${remainSeconds}S"
                countdownView?.setProgress(timeoutSeconds - remainSeconds)
                // Poll the result every 20 seconds while counting down
                if (remainSeconds % 20 == 0 && remainSeconds != 0) {
                    // For example, this fires at 100, 80, 60, 40 and 20 seconds remaining; zero is
                    // excluded because onFinish makes the final request.
                    vm.requestMigrationResult(true)
                }
            }

            // When time runs out, a final non-polling request with the banner type reloads the
            // normal page, and the countdown is hidden.
            override fun onFinish() {
                vm.requestMigrationResult(false, bannerType)
                hidePolling()
            }
        }
        // One request is sent at once, so the first check does not wait for the first 20-second
        // mark.
        vm.requestMigrationResult(true)
        countDownTimer?.start()
    }

    private fun hidePolling() {
        // Cancelling the timer stops further poll requests after a final result, an error, or
        // onDestroy.
        countDownTimer?.cancel()
        countdownContainer?.visibility = View.GONE
        titleBarLayout?.visibility = View.VISIBLE
    }

    private fun showNetError() {
        titleBarLayout?.visibility = View.VISIBLE
        normalContainer?.visibility = View.GONE
        netErrorContainer?.visibility = View.VISIBLE
        // The retry view inside the shared error layout is hidden, so this error screen offers no
        // retry.
        netErrorContainer?.findViewById<LinearLayout>(com.didi.payment.commonsdk.R.id.w_common_sdk_net_error_view_retry)?.visibility =
            View.GONE
        // Hiding the countdown here also stops polling once the error view is shown.
        hidePolling()
    }

    private fun trackButtonClick(data: MigrationResp.Data, buttonName: String) {
        val params = mutableMapOf<String, Any>()
        params["page_status"] = getPageStatus(data)
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent("fin_page_status_ck", params)
    }

    private fun trackPageStatus(data: MigrationResp.Data) {
        FinOmegaSDK.trackEvent("fin_page_status_sw", "page_status", getPageStatus(data))
    }

    /**
     * Maps status 1 to "1", status 2 with retry to "2", status 2 without retry to "3", and
     * anything else, including null data, to an empty string.
     */
    private fun getPageStatus(data: MigrationResp.Data?): String {
        return when (data?.status) {
            1 -> "1"
            2 -> if (data?.canRetry == true) "2" else "3"
            else -> ""
        }
    }

    private fun onFirstButtonClick(data: MigrationResp.Data, btnList: List<MigrationResp.BtnItem>, view: View) {
        trackButtonClick(data, btnList[0].btnLabel)
        // A pending result enters polling, and a failure that allows retry requests face-verify
        // parameters, which start DiFace through the diFaceParams observer.
        if (data.status == 1) {
            showPolling(data.pollingTitle, data.pollingDesc)
        }
        if (data.status == 2 && data.canRetry == true) {
            vm.getDiFaceParams(accountScene)
        }
        scene = ""
    }

    /**
     * Tracks the second item's label, then closes the page.
     */
    private fun onSecondButtonClick(data: MigrationResp.Data, btnList: List<MigrationResp.BtnItem>, view: View) {
        trackButtonClick(data, btnList[1].btnLabel)
        finish()
    }

    private fun onTextButtonClick(data: MigrationResp.Data, btnList: List<MigrationResp.BtnItem>, view: View) {
        trackButtonClick(data, btnList[0].btnLabel)
        // The text-style first item opens its own link through DRouter instead of polling or
        // retrying.
        DRouter.build(btnList[0].btnLink).start(this)
    }

    /**
     * Same as the plain second button: track the click, then close.
     */
    private fun onSecondStyledButtonClick(data: MigrationResp.Data, btnList: List<MigrationResp.BtnItem>, view: View) {
        trackButtonClick(data, btnList[1].btnLabel)
        finish()
    }
}
