package com.didi.soda.home.topgun.binder

import android.view.View
import com.didi.soda.home.topgun.model.FilterModel

/**
 * Shows and hides the pop tip of a filter item in the filter bar.
 */
interface ShowTipCallback {
    fun show(anchor: View, tip: FilterModel.PopTip)

    fun hide()
}
