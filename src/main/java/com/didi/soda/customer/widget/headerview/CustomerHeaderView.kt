/*
 * The header a list's pull-to-refresh layout shows while it refreshes: the layout's spinner, in
 * the colour of the list's style (orange on the order history, grey over a white page).
 */
package com.didi.soda.customer.widget.headerview

import android.content.Context
import android.view.View
import com.didi.app.nova.support.view.pullToRefresh.IRefreshView
import com.didi.app.nova.support.view.pullToRefresh.NovaPullRefreshLayout
import com.didi.soda.customer.foundation.util.ResourceUtils

class CustomerHeaderView(context: Context) : View(context), IRefreshView {

    enum class HeaderStyle {
        HISTORY, WHITE
    }

    private var style = HeaderStyle.HISTORY

    fun setHeaderStyle(style: HeaderStyle) {
        this.style = style
    }

    override fun getView(): View = this

    fun attachTo(layout: NovaPullRefreshLayout) {
        layout.setColorSchemeColors(ResourceUtils.getColor(
            if (style == HeaderStyle.HISTORY) com.didi.soda.customer.R.color.customer_color_FF5F14
            else com.didi.rfusion.R.color.rf_color_v2_neutral_1_100))
    }
}
