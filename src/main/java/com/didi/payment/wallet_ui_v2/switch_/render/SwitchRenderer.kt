/*
 * Contract for drawing a switch: size, state changes, painting onto a canvas, and teardown.
 */
package com.didi.payment.wallet_ui_v2.switch_.render

import android.graphics.Canvas

interface SwitchRenderer {
    val measuredSize: Pair<Int, Int>
    var invalidateCallback: (() -> Unit)?
    fun setChecked(checked: Boolean, animate: Boolean)
    fun setEnabled(enabled: Boolean)
    fun draw(canvas: Canvas)
    fun cleanup()
}
