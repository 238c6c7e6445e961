/*
 * Builds a card view that inflates its layout on construction, looks up its child views once, and
 * gives the center container a white card background. setData then fills the icon, title,
 * subtitle, button text and promo labels from one PageResponse.Function. Both the button and the
 * center container report clicks to the same ClickActionListener, passing that Function. setData
 * can be called again to rebind: labels are rebuilt and click handlers re-registered each time.
 */
package com.didi.payment.utilities.installment.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.global.fintech.membership.utils.dp2px
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.withCardBg

class TopCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var iconView: ImageView
    lateinit var titleView: TextView
    lateinit var subTitleView: TextView
    lateinit var goButton: WalletButton
    lateinit var labelContainer: LinearLayout
    lateinit var centerPageContainer: ConstraintLayout

    init {
        inflate(context, R.layout.installment_top_card_view, this)
        // Views can only be looked up after the layout has been inflated
        iconView = findViewById(R.id.top_icon_view)
        titleView = findViewById(R.id.title_view)
        subTitleView = findViewById(R.id.sub_title_view)
        goButton = findViewById(R.id.go_button_view)
        labelContainer = findViewById(R.id.label_container_layout)
        centerPageContainer = findViewById(R.id.center_page_container)

        centerPageContainer.apply {
            withCardBg(
                UiUtils.floatSize(16),
                Color.WHITE,
                UiUtils.floatSize(20),
                ColorsUtils.parseColor("#dbe3f0"),
                4f.dp2pxInt()
            )
        }
    }

    fun setData(dataFunction: PageResponse.Function?, listener: ClickActionListener) {
        // A null Function returns before any view is touched, so the previous content and click
        // handlers stay in place.
        dataFunction ?: return
        dataFunction.icon?.let { GlideUtils.with2load2into(context, it, iconView) }
        titleView.text = dataFunction.title ?: ""
        subTitleView.text = dataFunction.subTitle ?: ""

        // The subtitle is replaced by the promo labels when there are any
        subTitleView.visibility =
            if (dataFunction.promoComponentList.isNullOrEmpty()) View.VISIBLE else View.GONE

        // Clearing first keeps repeated setData calls from piling up labels from earlier data.
        labelContainer.removeAllViews()
        // Example: with two promo components, the container shows two labels and the subtitle is
        // hidden; with none or a null list, only the subtitle shows.
        labelContainer.visibility =
            if (dataFunction.promoComponentList.isNullOrEmpty()) View.GONE else View.VISIBLE
        dataFunction.promoComponentList?.forEach { component ->
            val label = LinearLayout.inflate(context, R.layout.installment_main_label_view, null)
            label.findViewById<TextView>(R.id.marketing_text_view).text = component.text
            label.setPadding(0, dp2px(6), 0, 0)
            labelContainer.addView(label)
        }

        goButton.text = dataFunction.buttonTitle
        // Each handler captures the Function passed to this call, so a rebind makes later clicks
        // report the newest data.
        goButton.click {
            listener.click(dataFunction)
        }

        centerPageContainer.click {
            listener.click(dataFunction)
        }
    }

    /**
     * Both click targets deliver the same Function, so an implementation cannot tell from the
     * argument which one was tapped.
     */
    interface ClickActionListener {
        fun click(dataFunction: PageResponse.Function?)
    }
}
