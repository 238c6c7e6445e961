/*
 * Shows RibbonEntity items in an AdapterViewFlipper inflated from a second layout, cycling them
 * with a fade-and-slide animation. Construction inflates the layout, finds the flipper and
 * attaches a RibbonAdapterV2 with its in and out animators. setData then controls visibility and
 * flipping, and hands the items to the adapter together with a horizontal margin in pixels.
 */
package com.didi.soda.customer.widget.ribbon

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterViewFlipper
import android.widget.LinearLayout
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.R.id as ViewIds

class RibbonLayoutV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    internal var adapter: RibbonAdapterV2? = null
    /**
     * Null if the layout lacks the flipper id, in which case every flipper call is skipped through
     * ?.
     */
    var flipper: AdapterViewFlipper? = null


    init {
        inflate(context, com.didi.soda.customer.R.layout.customer_base_ribbon_layout_v2, this)
        flipper = findViewById(ViewIds.customer_ribbon_flipper)
        setupFlipper()
    }

    fun setupFlipper() {
        adapter = RibbonAdapterV2()
        flipper?.adapter = adapter

        // The flipper sets each shown child as the animator target. A child enters by fading in
        // from 88 px below and leaves by fading out toward 88 px above.
        val inAnimator = ObjectAnimator()
        inAnimator.setValues(
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationY", 88f, 0f)
        )
        flipper?.inAnimation = inAnimator

        val outAnimator = ObjectAnimator()
        outAnimator.setValues(
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            PropertyValuesHolder.ofFloat("translationY", 0f, -88f)
        )
        flipper?.outAnimation = outAnimator
    }

    /**
     * The default margin is read from a dimension resource and converted to pixels each time the
     * default is used.
     */
    @JvmOverloads
    fun setData(
        items: List<RibbonEntity>?
    ,marginPxHorizontal: Int = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_32), borderRadius: Int = 0) {
        // Null or empty input hides the view and keeps the previous flipper state and items.
        if (!items.isNullOrEmpty()) {
            visibility = View.VISIBLE
            // Flipping starts only for two or more items. A lone item stops any earlier flipping.
            if (items.size > 1) {
                flipper?.run {
                    isAutoStart = true
                    startFlipping()
                }
            } else {
                flipper?.run {
                    isAutoStart = false
                    stopFlipping()
                }
            }
            adapter?.setItems(items,marginPxHorizontal)
        } else {
            visibility = View.GONE
        }
    }


}
