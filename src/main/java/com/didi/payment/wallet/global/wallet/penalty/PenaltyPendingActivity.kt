/*
 * Shows the pending-appeal result page of the penalty flow, reading a FeedbackResult from the
 * pendingPageInfo extra and its step position from the shared PenaltyRouter state. On the last
 * step the page shows the server-supplied texts; on other steps it shows fixed local strings.
 * Confirm finishes the page, offers a drawer to continue into the next flow, or restarts
 * PenaltyRouter at the current step. Show, popup and page-duration events are tracked, with
 * buttonName recording how the page was left.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.payment.base.penalty.PenaltyPopupTrack
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.penalty.resp.FeedbackResult
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer

class PenaltyPendingActivity : WBaseActivity<PenaltyIncomeVM>() {

    private lateinit var titleBar:FrameLayout
    private lateinit var ivBack:ImageView
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var btnCancel:WalletButton
    private lateinit var btnConfirm:WalletButton

    /**
     * Set in initContentView. If it is still null, onDestroy uses 0, so the reported duration then
     * equals the raw end timestamp.
     */
    private var startTime:Long? = null
    /**
     * Stays back unless confirm is tapped, which sets homepage before the duration event reads it.
     */
    private var buttonName:String = "back"

    override fun getTitleBarView(): View {
        return titleBar
    }

    override fun initTitleBar() {
        titleBar = findViewById<FrameLayout>(R.id.title_bar)
        ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.click {
            finish()
        }
    }

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_penalty_result
    }

    override fun onReceivePopbackEvent() {
        finish()
    }

    override fun initContentView() {

        startTime = System.currentTimeMillis()

        FinOmegaSDK.trackEventV2("fin_brpay_appealing_page_sw", HashMap<String,Any>().apply {
            put("ddr", PenaltyRouter.governanceId ?: "")
            put("request_id", PenaltyRouter.externalId ?: "")
        })

        // Hands this activity to PenaltyRouter.interruptPage before any views are bound.
        PenaltyRouter.interruptPage(this)

        ivIcon = findViewById<ImageView>(R.id.iv_icon)
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvDesc = findViewById<TextView>(R.id.tv_desc)
        btnCancel = findViewById<WalletButton>(R.id.btn_cancel)
        // Only confirm is used on this page. INVISIBLE hides cancel but still keeps its layout
        // space.
        btnCancel.visibility = View.INVISIBLE
        btnConfirm = findViewById<WalletButton>(R.id.btn_confirm)

        // If the extra is missing or is not a FeedbackResult, the icon and texts keep their layout
        // defaults and showContinueDialog receives null.
        val result: FeedbackResult? = intent.getSerializableExtra("pendingPageInfo") as? FeedbackResult
        result?.let {

            GlideUtils.with2load2into(this, it.icon, ivIcon)

            // Each text takes the server value only on the last step. For example, when
            // isLastPage(currentStep) is false, the title, description and button all use local
            // string resources.
            tvTitle.text = if (PenaltyRouter.isLastPage(PenaltyRouter.currentStep)){
                it.title
            }else{
                getString(R.string.Fintech_Payment_Priority_gQjm_FeuD)
            }

            tvDesc.text = if (PenaltyRouter.isLastPage(PenaltyRouter.currentStep)){
                it.subtitle
            }else{
                getString(R.string.Fintech_Payment_Priority_RChb_ZVWJ)
            }

            btnConfirm.text = if (PenaltyRouter.isLastPage(PenaltyRouter.currentStep)){
                it.button
            }else{
                getString(R.string.Fintech_Payment_Priority_AiMd_DTyN)
            }
        }

        btnConfirm.click {

            buttonName = "homepage"

            // When isPenaltyNew is false, the tap does nothing but finish the page.
            if (PenaltyRouter.isPenaltyNew){
                // new  结束流程
                if (PenaltyRouter.isLastPage(PenaltyRouter.currentStep)){

                    if (PenaltyRouter.isLastFlow){
                        finish()
                    }else{
                        showContinueDialog(result)
                        // The drawer stays over this page until the user picks.
                        return@click
                    }

                }else{

                    // On a step that is not the last, the flow restarts from currentStep with the
                    // flag false, and this page still finishes below.
                    PenaltyRouter.start(this,
                        PenaltyRouter.currentStep, false)

                }
            }
            // Every branch but the continue drawer closes this page when confirm is tapped.
            finish()
        }
    }

    /**
     * Builds a bottom drawer from feedbackResult.hintPageInfo, and any null part leaves that text
     * null. Continue resets the steps and starts the next flow at 0, while not now shows the toast
     * text. Both buttons close the drawer and the page and log their button name together with
     * logData.
     */
    fun showContinueDialog(feedbackResult: FeedbackResult?){

        val dialog = WalletDialog.createDrawer(this, false)

        val drawerBuilder: WalletDrawer.Builder = FintechDrawer.Builder().let {
            it.title = feedbackResult?.hintPageInfo?.title
            it.content = feedbackResult?.hintPageInfo?.subtitle
            it.firstBtnText = feedbackResult?.hintPageInfo?.continueButton
            it.secondBtnText = feedbackResult?.hintPageInfo?.notNowButton
            it
        }

        drawerBuilder.setFirstClickListener(object : DoubleCheckOnClickListener(){
            override fun doClick(v: View?) {
                dialog.dismiss()
                // Steps are reset before start so that the next flow begins from a fresh step
                // count.
                PenaltyRouter.initStep()
                PenaltyRouter.start(this@PenaltyPendingActivity, 0, false)
                finish()

                PenaltyPopupTrack.trackSectionPopupCK(mutableMapOf<String,Any>().apply {
                    put("button_name","continue")
                    PenaltyRouter.logData?.let { putAll(it) }
                })
            }
        })
        drawerBuilder.setSecondClickListener(object : DoubleCheckOnClickListener(){
            override fun doClick(v: View?) {
                dialog.dismiss()
                WalletToastNew.showSuccessMsg(this@PenaltyPendingActivity,feedbackResult?.toast)
                finish()

                PenaltyPopupTrack.trackSectionPopupCK(mutableMapOf<String,Any>().apply {
                    put("button_name","not_now")
                    PenaltyRouter.logData?.let { putAll(it) }
                })
            }
        })

        val contentView = drawerBuilder.build(this)

        dialog.setContentView(contentView)
        dialog.show()


        // The show event carries only the logData entries, or no entries at all when logData is
        // null.
        PenaltyPopupTrack.trackSectionPopupSW(mutableMapOf<String,Any>().apply {
            PenaltyRouter.logData?.let { putAll(it) }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        val endTime = System.currentTimeMillis()

        FinOmegaSDK.trackEventV2("fin_brpay_appealing_page_duration_sw", HashMap<String,Any>().apply {
            put("ddr", PenaltyRouter.governanceId ?: "")
            put("request_id", PenaltyRouter.externalId ?: "")
            // For example, a start at 1000 and an end at 4500 gives 3500 ms.
            put("page_duration", (endTime - (startTime?:0)))
            put("button_name",buttonName)
        })
    }

}
