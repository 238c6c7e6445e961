/*
 * A dish card of the category dish topic (212) shown in two lines of small cards: the card of one
 * line, its picture beside its texts.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class DishTwoLinesView(context: Context) : DishOneLineView(context, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_128)) {

    init {
        orientation = HORIZONTAL
        setPadding(0, 0, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24))
        texts.layoutParams = LayoutParams(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_208), LayoutParams.WRAP_CONTENT)
        texts.setPadding(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16), 0, 0, 0)
    }
}
