/*
 * A collapsible FAQ row: tapping the title flips expanded, and updateExpandState redraws the arrow
 * and shows or hides the answer. The row starts collapsed, and each toggle sends a click event
 * naming the question.
 */
package com.didi.payment.utilities.installment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.widget.click
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse

class FaqItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    lateinit var titleView: TextView
    lateinit var textView: TextView
    lateinit var arrowIcon: ImageView
    lateinit var titleLayout: LinearLayout
    /**
     * Starts false, so a new row is collapsed. Only the title tap handler changes it.
     */
    var expanded = false


    init {
        View.inflate(context, R.layout.installment_faq_item, this)
        titleView = findViewById(R.id.title_view)
        textView = findViewById(R.id.text_view)
        arrowIcon = findViewById(R.id.faq_arrow_icon_view)
        titleLayout = findViewById(R.id.title_layout)

    }

    /**
     * Expanded shows the down arrow and the answer. Collapsed shows the up arrow and hides the
     * answer.
     */
    fun updateExpandState() {
        arrowIcon.setImageResource(if (expanded) R.drawable.faq_arrow_down_icon else R.drawable.faq_arrow_up_icon)
        textView.isVisible = expanded
    }

    /**
     * Hides this row's divider, which looks it up again by id on every call.
     */
    fun hideLine() {
        findViewById<View>(R.id.line_view).isVisible = false
    }

    fun setData(data: PageResponse.ChoseComponent?) {
        // A null item leaves the row unchanged and attaches no click handler.
        data ?: return
        titleView.text = data.title ?: ""
        textView.text = data.text ?: ""
        // Brings the arrow and answer in line with the current flag before the first tap.
        updateExpandState()
        // Each setData call replaces the listener, which captures this data item for the event
        // fields.
        titleLayout.click {
            expanded = !expanded
            updateExpandState()

            FinOmegaSDK.trackEventV2(
                "fin_wallet_installment_integration_common_question_ck",
                mutableMapOf<String, Any?>(
                    "click_action" to if (expanded) "expand" else "collapse",
                    "question_id" to data.priority,
                    "question_name" to data.title,
                )
            )
        }
    }
}
