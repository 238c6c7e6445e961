/*
 * Shows the result screen of a penalty review. It reads ids from the launching intent into the
 * view model and asks the view model to load. It then renders the returned page info as an icon, a
 * title, a subtitle and a dismiss button. onCreate must call observeData before parseIntent,
 * because observeData assigns vm and parseIntent writes into it. Leaving the screen by the button
 * or by back always logs a click event carrying the governance id before finishing.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.penalty.resp.PageInfo
import com.didi.payment.wallet_ui.WalletButton
import com.didiglobal.pay.utils.isNotEmptyAndBlank

@Router(
    scheme = ".*",
    host = "one|wallet",
    path = "/ddw_penalty_reviewdetail"
)
class PenaltyReviewDetailActivity : WBaseActivity<PenaltyReviewDetailVM>() {
    lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvSubTitle: TextView
    lateinit var ivIcon: ImageView
    lateinit var btnConfirm: WalletButton
    lateinit var titleBar: FrameLayout

    private fun observeData() {
        // Every later use of vm depends on this assignment.
        vm = ViewModelProvider(this).get(PenaltyReviewDetailVM::class.java)
        subscribeUi(vm)
        // A null pageInfo leaves the layout untouched, because showPageInfo returns early.
        vm.penaltyReviewInfoLiveData.observe(this) {
            showPageInfo(it.data)
        }

        vm.urgeOrderLiveData.observe(this) {
            // A valid urge response shows a fixed success toast, and any other response shows the
            // server's errmsg.
            if (it.isValid()) {
                WalletToastNew.showSuccessMsg(
                    this,
                    getString(R.string.Fintech_Payment_reconstruction_dfti_oKee)
                )
            } else {
                WalletToastNew.showFailedMsg(this, it.errmsg)
            }
        }
    }

    private fun parseIntent() {
        // With no intent nothing is loaded. Missing ids become empty strings, never null.
        intent?.let {
            vm.setGovernanceId(it.getStringExtra("governanceId") ?: "")
            vm.setExternalId(it.getStringExtra("externalId") ?: "")
            val ddrPriorityFlag = it.getStringExtra("ddrPriorityFlag") ?: ""
            // Any non-blank flag value switches PenaltyRouter to its new mode, whatever the value
            // is.
            if (ddrPriorityFlag.isNotEmptyAndBlank()) {
                PenaltyRouter.setPenaltyNew(true)
            }
            vm.loadData()
        }
    }

    fun showPageInfo(data: PageInfo?) {
        data ?: return
        // The icon view only becomes visible when the page info carries an icon.
        data.icon?.let {
            ivIcon.visibility = View.VISIBLE
            GlideUtils.with2load2into(this, it, ivIcon)
        }
        tvTitle.text = data.title
        tvSubTitle.text = data.subtitle
        btnConfirm.visibility = View.VISIBLE
        btnConfirm.text = data.jumpButton?.text
        // Confirming logs the click with button_name "got", then closes the screen.
        btnConfirm.click {
            val omegaMap = mutableMapOf<String, Any>()
            omegaMap["ddr"] = vm.getGovernanceId() ?: ""
            omegaMap["button_name"] = "got"
            FinOmegaSDK.trackEvent("fin_penalty_progress_track_ck", omegaMap)
            finish()
        }
        // The show event fires each time page info is rendered, after the button is wired.
        FinOmegaSDK.trackEvent(
            "fin_penalty_progress_track_sw",
            mutableMapOf<String, Any>().apply {
                put("ddr", vm.getGovernanceId() ?: "")
            })

    }


    override fun onInflateContentLayout(): Int = R.layout.activity_penalty_review_detail
    override fun getTitleBarView(): View? {
        return titleBar
    }

    /**
     * The title bar and back arrow are bound separately in initTitleBar.
     */
    override fun initContentView() {
        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        tvSubTitle = findViewById(R.id.tv_subtitle)
        btnConfirm = findViewById(R.id.review_konw_btn)
    }

    override fun initStatusBar() {
        StatusBarLightingCompat.setStatusBarBgLightning(
            this, true, ContextCompat.getColor(
                this, com.didi.payment.base.core.R.color.transparent
            )
        )
    }

    override fun initTitleBar() {
        titleBar = findViewById(R.id.title_bar)
        ivBack = findViewById(R.id.iv_back)
        ivBack.click {
            onBackPressed()
        }
    }

    /**
     * Both the system back and the title-bar arrow log the click as "return", then finish without
     * calling super.
     */
    override fun onBackPressed() {
        val omegaMap = mutableMapOf<String, Any>()
        omegaMap["ddr"] = vm.getGovernanceId() ?: ""
        omegaMap["button_name"] = "return"
        FinOmegaSDK.trackEvent("fin_penalty_progress_track_ck", omegaMap)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeData()
        parseIntent()
    }
}
