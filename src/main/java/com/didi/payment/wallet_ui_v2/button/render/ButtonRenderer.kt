/*
 * Defines the contract a button view hands its work to: bind a resolved spec first, then forward
 * text, state, drawing, measuring and attach and detach events.
 */
package com.didi.payment.wallet_ui_v2.button.render

import android.graphics.Canvas
import com.didi.payment.wallet_ui_v2.button.spec.ButtonResolvedSpec

interface ButtonRenderer {
    fun bind(spec: ButtonResolvedSpec)
    fun setText(text: String)
    fun setSubText(subText: String)
    fun setEnabled(enabled: Boolean)
    fun setLoading(loading: Boolean)
    fun onDraw(canvas: Canvas)
    fun getMeasuredSize(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int>?
    fun onAttached()
    fun onDetached()
}
