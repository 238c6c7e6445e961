/*
 * Reports a filter item's first appearance on screen by watching the view's pre-draw passes until
 * the view is visible, then flagging the model as exposed.
 */
package com.didi.soda.home.topgun.component.filter.panel

import android.view.View
import android.view.ViewTreeObserver
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.model.FilterModel

/**
 * @function 观察埋点条目的曝光情况
 * @param itemModel 埋点条目信息
 * @param view 条目在屏幕中显示的view
 * @param onExposed 曝光后的回调
 */
fun observeExposure(
    itemModel: FilterModel.FilterItemRvModel,
    view: View,
    onExposed: () -> Unit
) {
    // Models already flagged as exposed get no listener at all.
    if (itemModel.isExposed) {
        return
    }
    var listener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            if (DimenUtil.isVisibleOnScreen(view)) {
                itemModel.isExposed = true
                // The listener removes itself as soon as the view is visible, so later draws no
                // longer run it.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                onExposed.invoke()
            }
            // Returning true lets every draw go ahead, because the listener only watches.
            return true
        }
    }
    view.viewTreeObserver.addOnPreDrawListener(listener)
}
