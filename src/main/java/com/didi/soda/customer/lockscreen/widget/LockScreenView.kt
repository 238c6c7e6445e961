/*
 * Base FrameLayout for lock-screen order views. bindOrderData and setTitleIcon do nothing here and
 * are left for subclasses to override. showProgressBars rebuilds a row of progress segments by
 * calling addProgressBar once for each entry that qualifies. mLogic can be set either directly or
 * through setLogic.
 */
package com.didi.soda.customer.lockscreen.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.OrderData
import com.didi.soda.customer.foundation.rpc.entity.ProcessBar
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.lockscreen.LockScreenLogic

open class LockScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mLogic: LockScreenLogic? = null

    fun setLogic(logic: LockScreenLogic?) {
        mLogic = logic
    }

    companion object {
        const val TAG = "LockScreenView"
        const val STATE_ONE: Int = 1
        const val STATE_TWO: Int = 2
        const val STATE_THREE: Int = 3
        const val STATE_FIVE: Int = 5
    }

    open fun bindOrderData(orderData: OrderData?) {}

    /**
     * Each segment gets weight 1, so the segments share the box width equally. A state of 0 gets
     * the default background, and any other state gets the other drawable.
     */
    open fun addProgressBar(processBar: ProcessBar, lastProgressBar: Boolean, progressBarBox: LinearLayout?) {
        val view = View(progressBarBox?.context)
        view.setBackgroundResource(when (processBar.state) {
            0 -> R.drawable.customer_lock_screen_progress_default_bg
            else -> R.drawable.customer_lock_screen_progress_bg
        })
        with(LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_6))) {
            weight = 1f
            // Only the segment flagged as last has no right margin, so there is no trailing gap
            // after the final segment.
            rightMargin = if (lastProgressBar)
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_0)
            else
                ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_12)
            progressBarBox?.addView(view, this)
        }
    }

    open fun setTitleIcon(@DrawableRes resId: Int) {}

    open fun showProgressBars(processBarList: List<ProcessBar?>, progressBarBox: LinearLayout?) {
        // Old segments are cleared first so that repeated calls never stack up. An empty list
        // leaves the box empty.
        progressBarBox?.removeAllViews()
        if (!processBarList.isEmpty()) {
            val lastShownIndex = processBarList.indexOfLast { it != null && it.cate == 2 && it.state != null }
            processBarList.forEachIndexed { index, it ->
                // only bars of category 2 that carry a state are shown
                if (it != null && it.cate == 2 && it.state != null) {
                    // The last flag comes from the position among the qualifying entries. For
                    // example, with three qualifying entries, only the third one is flagged.
                    addProgressBar(it, index == lastShownIndex, progressBarBox)
                }
            }
        }
    }
}
