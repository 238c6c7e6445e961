package com.didi.global.fintech.cashier.ui.kts

import android.content.Context
import com.didi.payment.base.utils.TextHighlightUtil

/**
 * The text in [defaultColor] with its marked parts in [highlightColor].
 */
fun String.highlight(context: Context, defaultColor: Int, highlightColor: Int): CharSequence =
    TextHighlightUtil.highlight(this, defaultColor, highlightColor)
