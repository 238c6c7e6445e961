/*
 * Limits fling speed on a recycler view using the value from GlideConfig.getMaxFlingVelocity(),
 * but only when that value is above a fixed threshold.
 */
package com.didi.soda.customer.widget

import android.content.Context
import android.util.AttributeSet
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView
import com.didi.soda.customer.foundation.util.GlideConfig

class LimitedVelocityRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NovaRecyclerView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "LimitedVelocityRecyclerView"
        const val MAX_FLING_VELOCITY = 2000
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val remoteMax = GlideConfig.getMaxFlingVelocity()

        // At or below 2000 the fling passes through unchanged. Above it, the value is scaled by
        // screen density and both axes are clamped: 3000 at density 2 clamps each axis to ±6000.
        return if (remoteMax <= MAX_FLING_VELOCITY) {
            super.fling(velocityX, velocityY)
        } else {
            val density = context.resources.displayMetrics.density
            val maxFlingVelocity = (remoteMax * density).toInt()

            val limitedX = velocityX.coerceIn(-maxFlingVelocity, maxFlingVelocity)
            val limitedY = velocityY.coerceIn(-maxFlingVelocity, maxFlingVelocity)

            super.fling(limitedX, limitedY)
        }
    }

}
