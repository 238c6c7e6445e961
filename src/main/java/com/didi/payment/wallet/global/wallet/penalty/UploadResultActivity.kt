/*
 * Shows the outcome of a penalty upload from a PenaltyResult passed in the launching intent, fills
 * an icon, subtitle and button from its feedback data, and logs a view event once the content is
 * set up. errno 0 counts as success, which hides the back arrow; any other value, or a missing
 * result, counts as fail. The confirm button and the back arrow both close the page and log a
 * click event tagged with the button used, carrying governanceId and externalId from
 * PenaltyRouter.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyResult
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visible
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.text.WalletText

/**
 * 上传结果页
 */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_penalty_result", interceptor = WalletRouterInterceptor::class)
class UploadResultActivity : WBaseActivity<PenaltyIncomeVM>() {

    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: WalletText
    private lateinit var btnConfirm: WalletButton
    private lateinit var titleBar: FrameLayout
    private lateinit var ivBack: ImageView


    /**
     * Stays null when the extra is absent or not a PenaltyResult, so every read below goes through
     * safe calls and the page falls back to the fail branches.
     */
    private var penaltyResult: PenaltyResult? = null

    private fun parseIntent() {
        intent?.run {
            penaltyResult = getSerializableExtra("penaltyResult") as? PenaltyResult
        }
    }


    override fun getTitleBarView(): View {
        return titleBar
    }

    /**
     * ivBack is a lateinit assigned in initTitleBar, so that method must run before this one
     * reaches the visibility check, or the read throws UninitializedPropertyAccessException.
     */
    override fun initContentView() {
        parseIntent()
        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        btnConfirm = findViewById(R.id.btn_confirm)

        // 判断上传成功是否显示返回按钮
        if (penaltyResult?.errno == 0) {
            ivBack.gone()
        } else {
            ivBack.visible()
        }


        GlideUtils.with2load2into(this, penaltyResult?.data?.feedbackResult?.icon, ivIcon)
        tvTitle.setText(penaltyResult?.data?.feedbackResult?.subtitle)
        btnConfirm.setText(penaltyResult?.data?.feedbackResult?.button)
        btnConfirm.click {
            // The comparison is with false, so a null penaltyResult (where isValid() yields null)
            // skips navigation and only closes the page.
            if (penaltyResult?.isValid() == false) {
                val linkUrl = penaltyResult?.data?.feedbackResult?.linkUrl
                val dRoute = DRouter.build(linkUrl)
                dRoute.start(this, RouterKtx.WalletRouterCallBack())
            }

            // The page closes whether or not a link was opened; the click event is logged after
            // the finish call.
            this.finish()

            val eventTrackParams = HashMap<String, Any?>().also {
                it["ddr"] = PenaltyRouter.governanceId
                it["result"] = if (penaltyResult?.errno == 0) "success" else "fail"
                it["button_name"] = "main_button"
                it["request_id"] = PenaltyRouter.externalId
            }
            FinOmegaSDK.trackEventV2("fin_penalty_center_result_ck", eventTrackParams)
        }

        // 曝光
        val eventTrackParams = HashMap<String, Any?>().also {
            it["ddr"] = PenaltyRouter.governanceId
            it["result"] = if (penaltyResult?.errno == 0) "success" else "fail"
            it["request_id"] = PenaltyRouter.externalId
        }
        FinOmegaSDK.trackEventV2("fin_penalty_center_result_sw", eventTrackParams)
    }

    /**
     * Also assigns titleBar, which getTitleBarView returns, so both depend on this running first.
     */
    override fun initTitleBar() {
        titleBar = findViewById(R.id.title_bar)
        ivBack = findViewById(R.id.iv_back)
        ivBack.click {
            onBackPressed()
        }
    }

    /**
     * Reached from the back arrow and the system back action alike, so both log the same return
     * click.
     */
    override fun onBackPressed() {
        finish()


        val eventTrackParams = HashMap<String, Any?>().also {
            it["ddr"] = PenaltyRouter.governanceId
            it["result"] = if (penaltyResult?.errno == 0) "success" else "fail"
            it["button_name"] = "return"
            it["request_id"] = PenaltyRouter.externalId
        }
        FinOmegaSDK.trackEventV2("fin_penalty_center_result_ck", eventTrackParams)
    }


    override fun onInflateContentLayout(): Int {
        return R.layout.activity_penalty_result_success
    }


}
