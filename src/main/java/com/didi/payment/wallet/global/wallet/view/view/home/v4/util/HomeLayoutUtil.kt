package com.didi.payment.wallet.global.wallet.view.view.home.v4.util

import android.content.res.Resources
import android.graphics.Color

/** The width (dp) the home cards and popup images are designed for, margins excluded. */
private const val DESIGN_WIDTH_DP = 343f

/** The home's side margin (dp) on each side of a card. */
private const val CARD_MARGIN_DP = 16f

/** The width of a home card on this screen, in px: the screen less the two margins. */
fun getRatioWidth(): Int {
    val metrics = Resources.getSystem().displayMetrics
    return (metrics.widthPixels - 2 * CARD_MARGIN_DP * metrics.density).toInt().coerceAtLeast(0)
}

/** A designed height (dp, for a card of width designed dp) scaled to the card width on this screen. */
fun getRatioHeight(height: Float, width: Float = DESIGN_WIDTH_DP): Int = (getRatioWidth() * height / width).toInt()

/** The colour of the highlighted {parts} of home texts when the server sends none. */
fun getDefaultHighlightColor(): Int = Color.parseColor("#FF8040")
