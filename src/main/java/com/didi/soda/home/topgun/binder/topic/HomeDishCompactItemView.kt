/*
 * The dish card of the home's dish topic (206) in the compact dish style: the standard card with a
 * smaller picture.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class HomeDishCompactItemView(context: Context) : HomeDishGoodsItemView(context) {

    init {
        val size = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_208)
        (dishImage.parent as android.view.View).layoutParams.apply { width = size; height = size }
        itemRoot.layoutParams.width = size
    }
}
