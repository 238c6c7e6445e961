/*
 * Shows the "why choose us" reasons in a horizontal list, a stack of expandable FAQ rows and an
 * underlined footer link. setData stores the page data and rebuilds each section from it. The
 * footer click handler reads pageData when tapped, so it follows the latest setData call. Display
 * events fire during binding, but only for sections that have items.
 */
package com.didi.payment.utilities.installment.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse

class ChooseFaqView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {


    /**
     * Read by the footer click handler; stays null until setData is called.
     */
    var pageData: PageResponse.Data? = null
    lateinit var titleView: TextView
    lateinit var reasonListView: RecyclerView
    lateinit var faqContainer: LinearLayout
    lateinit var endTipsView: TextView

    init {
        View.inflate(context, R.layout.installment_why_choose_layout, this)
        titleView = findViewById(R.id.title_view)
        reasonListView = findViewById<RecyclerView>(R.id.reason_list_view).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        faqContainer = findViewById(R.id.faq_container_layout)
        endTipsView = findViewById<TextView>(R.id.end_tips_view).apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
        }
        endTipsView.click {
            // With no footer link the tap returns early, so no routing happens and no event is
            // sent.
            val link = pageData?.footer?.link ?: return@click
            DRouter.build(link).start(context, RouterKtx.WalletRouterCallBack())

            FinOmegaSDK.trackEvent(
                "fin_wallet_installment_integration_common_question_ck",
                "click_action",
                "more_information"
            )
        }
    }

    fun setData(data: PageResponse.Data?) {
        pageData = data
        // When whyChooseUs is missing, the title, list visibility and adapter keep whatever an
        // earlier call set.
        data?.whyChooseUs?.let {
            titleView.text = it.regionTitle ?: ""
            val reasonList = it.componentList
            if (!reasonList.isNullOrEmpty()) {
                FinOmegaSDK.trackEventV2(
                    "fin_wallet_installment_integration_why_choose_sw",
                    it.logData
                )
                reasonListView.isVisible = true
            } else {
                reasonListView.isVisible = false
            }
            // A new adapter is attached whenever the list is non-null, even if it is empty (and
            // then hidden). A null list leaves the old adapter in place.
            reasonList?.let {rl -> reasonListView.adapter = ReasonListAdapter(rl) }
        }
        // Clears the earlier rows first, so calling setData again does not stack duplicate FAQ
        // items.
        faqContainer.removeAllViews()
        val faqList = pageData?.faq?.componentList
        if (!faqList.isNullOrEmpty()) {
            FinOmegaSDK.trackEvent("fin_wallet_installment_integration_common_question_sw")
            faqContainer.isVisible = true
        } else {
            faqContainer.isVisible = false
        }
        faqList?.forEach {
            // Each call builds fresh rows, so any expanded state is lost and every row starts
            // collapsed.
            val faqItemView = FaqItemView(context)
            faqItemView.setData(it)
            faqContainer.addView(faqItemView)
        }
        val endTips = pageData?.footer?.text
        // Text made only of whitespace hides the footer, the same as null.
        endTipsView.isVisible = !endTips.isNullOrBlank()
        endTipsView.text = endTips ?: ""
    }
}
