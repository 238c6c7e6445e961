/*
 * A frame layout that inflates a fixed empty or error state and shows an image, title, subtitle
 * and action button taken from a TopGunAbnormalViewModel. The four child views are looked up once
 * at construction. bindAbnormalState can be called again to switch states, because each call sets
 * every child's visibility explicitly.
 */
package com.didi.soda.order.history

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.go_design.widget.button.GOButton
import com.didi.soda.customer.R
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalViewModel

class HistoryAbnormalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val abnormalImage: ImageView
    val titleView: TextView
    val subtitleView: TextView
    val actionButton: GOButton

    init {
        // Inflation must come before the lookups below, because the ids exist only once the layout
        // is attached to this frame.
        inflate(context, R.layout.customer_history_abnormal, this)

        abnormalImage = findViewById(R.id.customer_history_ab_img)
        titleView = findViewById(R.id.customer_history_ab_title)
        subtitleView = findViewById(R.id.customer_history_ab_subtitle)
        actionButton = findViewById(R.id.customer_history_ab_btn)
    }

    /**
     * Each part is shown only when its value is usable: a positive image resource id, or text that
     * is not empty. Otherwise the view is set to GONE, so it takes no space.
     */
    fun bindAbnormalState(viewModel: TopGunAbnormalViewModel) {
        if (viewModel.imgId > 0) {
            abnormalImage.setImageResource(viewModel.imgId)
            abnormalImage.visibility = View.VISIBLE
        } else {
            abnormalImage.visibility = View.GONE
        }

        if (!viewModel.title.isNullOrEmpty()) {
            titleView.text = viewModel.title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        if (!viewModel.subtitle.isNullOrEmpty()) {
            subtitleView.text = viewModel.subtitle
            subtitleView.visibility = View.VISIBLE
        } else {
            subtitleView.visibility = View.GONE
        }

        if (!viewModel.btnText.isNullOrEmpty()) {
            actionButton.text = viewModel.btnText
            actionButton.visibility = View.VISIBLE

            // A listener is set only when the model supplies one. A null listener leaves whatever
            // listener the button already had.
            viewModel.btnClickListener?.let {
                actionButton.setOnClickListener(it)
            }
        } else {
            actionButton.visibility = View.GONE
        }
    }
}
