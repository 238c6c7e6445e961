/*
 * Overlay that starts hidden and, on show, inflates a GOTip placed just under an anchor view by
 * top padding. Each show hides the overlay again after 5000 ms, marks the tip as shown in
 * TopGuideConfig storage, and sends an exposure event. hide only changes visibility and keeps the
 * inflated content.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.go_design.widget.tip.GOTip
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.storage.TopGuideStorage
import com.didi.soda.customer.foundation.storage.model.TopGuideConfig
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.sdk.util.UiThreadHandler
import com.didi.go_design.R as GoDesignR

class HomeOrderTipsView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    init {
        visibility = View.GONE
    }


    /**
     * 隐藏点单提示
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * 在 anchorView 下方展示点单提示，5 秒后自动隐藏，并记录已展示
     */
    fun show(anchorView: View?) {
        // A null anchor leaves the view unchanged, with no storage write or tracking.
        if (anchorView == null) {
            return
        }
        visibility = View.VISIBLE
        LayoutInflater.from(context).inflate(R.layout.customer_layout_tips_for_order, this)
        val tipView: GOTip = findViewById(R.id.tip_for_order)
        // Setting a listener makes the tip clickable, so taps on it are consumed instead of
        // reaching views behind.
        tipView.setOnClickListener {
        }
        tipView.setOnCloseListener {
            OmegaTracker.Builder.create("sailing_c_x_homepage_order_toast_ck")
                    .build().track()
        }
        val screenRect = Rect()
        anchorView.getGlobalVisibleRect(screenRect)
        // Top padding equals the anchor's bottom edge on screen minus go_dimen_16, so the tip
        // overlaps the anchor slightly.
        setPadding(
                0,
                screenRect.top + screenRect.height() - ResourceUtils.getDimensionPixelSize(context, GoDesignR.dimen.go_dimen_16),
                0,
                0
        )
        UiThreadHandler.postDelayed({ visibility = View.GONE }, 5000)
        val storage = ServiceLocator.getService(TopGuideStorage::class.java)
        // A missing stored config is replaced by a new TopGuideConfig; if the storage service is
        // null, nothing is saved.
        var config = storage?.getData() as TopGuideConfig?
        if (config == null) {
            config = TopGuideConfig()
        }
        config.orderTipsShown = 1
        storage?.setData(config)
        OmegaTracker.Builder.create("sailing_c_x_homepage_order_toast_sw")
                .build().track()
    }

}
