/*
 * Gives a no-result view its height for the search filter page: screen height minus a fixed 112 dp
 * offset and the status bar height.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.soda.blocks.utils.DPUtil
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import logging.AppLogger

class SearchFilterNoResultView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : HomeFilterNoResultView(context, attributeSet, defStyle) {

    companion object {
        const val TAG = "SearchFilterNoResultView"
    }

    override fun calculateViewHeight(): Int {
        // The status bar height is converted to dp so it can be added to 112 dp; for a 24 dp bar,
        // 136 dp is converted back to pixels and subtracted.
        val px = DPUtil.px2dp(context, CustomerSystemUtil.getStatusBarHeight(context))
        val extraTopPadding = 112 + px
        val result = DisplayUtils.getScreenHeight(context) - DisplayUtils.dip2px(context, extraTopPadding)
        AppLogger.info(TAG, "calculateViewHeight:${result}")
        return result
    }
}
