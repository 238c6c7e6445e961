/*
 * Computes the height of the empty-filter-result view as the screen height minus a top area and a
 * title area, overriding HomeFilterNoResultView's calculation. The top area is the status bar plus
 * go_dimen_50. The title area depends on GlobalContext.isBrazil(), and the result is logged before
 * it is returned.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet

import com.didi.app.nova.support.util.DisplayUtils
import com.didi.go_design.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import logging.AppLogger

/**
 * 过滤为空的页面
 */
class ShopCategoryFilterNoResultView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : HomeFilterNoResultView(context, attrs, defStyleAttr) {

    override fun calculateViewHeight(): Int {
        val showViewHeight = CustomerSystemUtil.getStatusBarHeight(context) + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_50)
        val titleHeight = if (GlobalContext.isBrazil()) {
            DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_65)
        } else {
            // Outside Brazil, the title area adds go_dimen_120 and go_dimen_65, then subtracts
            // go_dimen_260.
            DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_120) + DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_65) - DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_260)
        }
        // Example: a 2000 px screen, a 60 px top area and a 100 px title give 1840 px; no lower
        // bound is applied.
        val viewHeight = DisplayUtils.getScreenHeight(context) - (showViewHeight + titleHeight)
        AppLogger.info(TAG, "isBrazil:${GlobalContext.isBrazil()} , calculateViewHeight:${viewHeight}")
       return  viewHeight
    }

    companion object {
        const val TAG = "ShopCategoryFilterNoResultView"
    }
}
