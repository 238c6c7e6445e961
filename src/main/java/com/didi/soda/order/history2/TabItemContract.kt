/*
 * Declares a nested presenter contract for a tab item: two nullable views, a callback for
 * bottom-tab selection changes, and scroll-to-top.
 */
package com.didi.soda.order.history2

import android.view.View
import android.view.ViewGroup

interface TabItemContract {
    interface PresenterContract {
        val tabItemHeaderView: View?
        val logicParentView: ViewGroup?
        fun onTabVisibleChanged(isBottomTabSelected: Boolean)
        fun scrollToTop()
    }
}
