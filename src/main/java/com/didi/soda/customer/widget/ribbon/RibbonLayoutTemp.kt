/*
 * Shows RibbonEntity items in an AdapterViewFlipper inflated from a layout, cycling them with a
 * fade-and-slide animation. Construction inflates the layout, looks up the flipper and gives it a
 * new RibbonAdapterTemp and its animators. Callers then pass data through setData, which sets
 * visibility and decides whether the flipper cycles.
 */
package com.didi.soda.customer.widget.ribbon

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterViewFlipper
import android.widget.LinearLayout
import com.didi.soda.customer.R

class RibbonLayoutTemp @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    internal var adapter: RibbonAdapterTemp? = null
    /**
     * Null if the inflated layout lacks the flipper id; every flipper call below is then skipped
     * through ?.
     */
    var flipper: AdapterViewFlipper? = null


    init {
        inflate(context, R.layout.customer_base_ribbon_layout, this)
        flipper = findViewById(R.id.customer_ribbon_flipper)
        setupFlipper()
    }

    fun setupFlipper() {
        adapter = RibbonAdapterTemp()
        flipper?.adapter = adapter

        // The animators get no target here because the flipper applies them to each child it
        // shows. The incoming child fades in while rising from 88 px below to its resting place.
        val inAnimator = ObjectAnimator()
        inAnimator.setValues(
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationY", 88f, 0f)
        )
        flipper?.inAnimation = inAnimator

        // The outgoing child fades out while moving from its place to 88 px above.
        val outAnimator = ObjectAnimator()
        outAnimator.setValues(
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            PropertyValuesHolder.ofFloat("translationY", 0f, -88f)
        )
        flipper?.outAnimation = outAnimator
    }

    @JvmOverloads
    fun setData(
        items: List<RibbonEntity>?
    , borderRadius : Int = 0) {
        // Null or empty input only hides the view and leaves the flipper and adapter as they were.
        if (!items.isNullOrEmpty()) {
            visibility = View.VISIBLE
            // Only several items cycle; a single item stops flipping so it stays fixed.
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
            adapter?.setItems(items, borderRadius)
        } else {
            visibility = View.GONE
        }
    }


}
