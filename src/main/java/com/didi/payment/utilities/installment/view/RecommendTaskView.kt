/*
 * Compound row that inflates its own layout and renders one FunctionInfo task: an optional icon, a
 * title, an optional subtitle and a row of promotional labels. Callers create the row and then
 * call setData. setData fills the views and sends a tap anywhere on the row to the listener, along
 * with the same FunctionInfo.
 */
package com.didi.payment.utilities.installment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse.FunctionInfo

class RecommendTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var labelContainer: LinearLayout

    interface ClickTaskListener{
        fun click(info: FunctionInfo)
    }

    init {
        inflate(context, R.layout.installment_recommend_task_view, this)
        iconView = findViewById(R.id.card_icon_view)
        titleView = findViewById(R.id.title_text_view)
        subTitleView = findViewById(R.id.sub_title_text_view)
        labelContainer = findViewById(R.id.label_container_layout)
    }

    fun setData(dataInfo: FunctionInfo?, listener: ClickTaskListener?){
        // A null dataInfo leaves every view as it was, including any earlier click handler.
        dataInfo?.apply {
            titleView.text = title ?: ""
            subTitleView.text = subTitle ?: ""
            subTitleView.visibility = if (subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            iconView.visibility = if (icon.isNullOrBlank()) View.GONE else View.VISIBLE
            icon?.let {
                GlideUtils.with2load2into(context, it, iconView)
            }
            // Labels are cleared first, so calling setData again replaces them instead of
            // appending to them.
            labelContainer.removeAllViews()
            labelContainer.visibility = if (promoComponentList.isNullOrEmpty()) View.GONE else View.VISIBLE
            promoComponentList?.forEach {
                // With a null root the label keeps none of its own layout parameters, so addView
                // gives it the container's defaults.
                val labelItem = LinearLayout.inflate(context, R.layout.installment_main_label_view, null)
                labelItem.findViewById<TextView>(R.id.marketing_text_view).text = it.text
                labelContainer.addView(labelItem)
            }
            this@RecommendTaskView.click {
                listener?.click(this@apply)
              }
        }
    }

}
