/*
 * Draws a view's background as a rounded rectangle with a border: its colour (a colour Int or a
 * "#RRGGBB" string), the border's colour and width and the corner radius, each applied to the view
 * as it is set.
 */
package com.didi.soda.blocks.widget.image

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

class BackgroundHelper(context: Context, view: View) {

    private val drawable = GradientDrawable()
    private var borderWidth = 0
    private var borderColor = Color.TRANSPARENT

    init {
        view.background = drawable
    }

    fun setBackgroundColor(color: Any) {
        when (color) {
            is Int -> drawable.setColor(color)
            is String -> drawable.setColor(Color.parseColor(color))
        }
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        drawable.setStroke(borderWidth, borderColor)
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        drawable.setStroke(borderWidth, borderColor)
    }

    fun setBorderRadius(radius: Number) {
        drawable.cornerRadius = radius.toFloat()
    }
}
