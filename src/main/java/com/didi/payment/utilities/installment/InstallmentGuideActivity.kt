/*
 * Shows an installment guide screen driven by InstallmentGuideVM. initContentView binds the view
 * model, subscribes to its response, looks up the views and then requests data. A response with
 * errno 0 is stored in guidanceData and rendered as a title, a button and a numbered list of
 * sections, then vm.upload is called; any other response shows a failure toast. guidanceData is
 * shared by rendering, the button click and tracking, which attaches its logData to every event.
 */
package com.didi.payment.utilities.installment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.fintech.FintechButton
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.GuidanceResponse
import com.didi.payment.utilities.installment.vm.InstallmentGuideVM
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.WalletTopNavigationBar

@Router(scheme = ".*", host = "one|wallet", path = "/ddw_installment_guide")
class InstallmentGuideActivity : WBaseActivity<InstallmentGuideVM>() {

    private lateinit var mTitle: WalletTopNavigationBar
    private lateinit var mPageTitleView: TextView
    private lateinit var mGuideContainerView: LinearLayout
    private lateinit var mConfirmButton: FintechButton
    private var guidanceData: GuidanceResponse.Data? = null

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_installment_guide_layout
    }

    override fun getTitleBarView(): View? {
        return mTitle
    }

    override fun initContentView() {
        super.initContentView()
        vm = ViewModelProvider(this).get(InstallmentGuideVM::class.java)
        subscribeUi(vm)
        initView()
        // The views are assigned before loading, so the lateinit fields are set when a response
        // reaches renderGuidance.
        vm.loadData()
    }

    private fun initView() {
        mTitle = findViewById(R.id.title_bar)
        mTitle.configBackBtn {
            finish()
        }

        mPageTitleView = findViewById(R.id.page_title_view)
        mGuideContainerView = findViewById(R.id.guide_content_container_view)
        mConfirmButton = findViewById(R.id.confirm_btn_view)
        // The button stays hidden until a successful response decides its visibility.
        mConfirmButton.setVisibility(View.GONE)

        mConfirmButton.click {
            // Clicks do nothing before data arrives or when buttonLink is null; otherwise the
            // activity routes to the link, tracks the click and closes.
            guidanceData?.buttonLink?.let { url ->
                DRouter.build(url).start(this, RouterKtx.WalletRouterCallBack())
                trackEvent("fin_wallet_installment_guide_ck")
                finish()
            }
        }
    }

    override fun subscribeUi(vm: InstallmentGuideVM) {
        super.subscribeUi(vm)
        vm.guidanceResponse.observe(this, Observer { resp ->
            if (resp != null && resp.errno == 0) {
                guidanceData = resp.data
                renderGuidance()
                vm.upload()
            } else {
                WalletToast.toastFail(this, resp?.errmsg ?: "")
            }
        })
    }

    private fun renderGuidance() {
        guidanceData?.let { data ->
            mPageTitleView.setText(data.title)
            mConfirmButton.setText(data.buttonTitle)
            // A caller can pass the extra "hidden_btn" with value "1" to keep the button hidden
            // even when data supplies one.
            val hiddenBtn = intent.extras?.getString("hidden_btn", "")
            mConfirmButton.setVisibility(if (hiddenBtn == "1") View.GONE else View.VISIBLE)
            // Clearing first keeps a repeated response from stacking duplicate sections.
            mGuideContainerView.removeAllViews()
            val sections = data.infoSections ?: emptyList<GuidanceResponse.Section>()
            for ((idx, section) in sections.withIndex()) {
                val itemView = layoutInflater.inflate(R.layout.installment_guide_item, null)
                val numView = itemView.findViewById<TextView>(R.id.num_view)
                val titleView = itemView.findViewById<TextView>(R.id.title_view)
                val subTitleView = itemView.findViewById<TextView>(R.id.sub_title_view)
                val iconView = itemView.findViewById<ImageView>(R.id.icon_view)
                numView.setText(section.number)
                titleView.setText(section.title)
                subTitleView.setText(section.text)
                GlideUtils.with2load2into(this, section.icon, iconView)
                // Only the last section hides its connector line; with three sections, index 2
                // loses line_view.
                if (idx == sections.size - 1) {
                    itemView.findViewById<View>(R.id.line_view).visibility = View.GONE
                }
                mGuideContainerView.addView(itemView)
            }
        }
        // The show event is tracked even when guidanceData is null.
        trackEvent("fin_wallet_installment_guide_sw")
    }

    /**
     * logData may be null and is passed to the tracker as is.
     */
    fun trackEvent(event: String) {
        val logData = guidanceData?.logData
        FinOmegaSDK.trackEventV2(event, logData)
    }
}
