package com.didi.go_design.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

object GODrawableUtils {

    /**
     * One background for the press states: disabled wins, then pressed (while enabled), else the
     * default. A null pressed or disabled drawable leaves that state on the default.
     */
    @JvmStatic
    fun getStateDrawableForPressState(
        defaultDrawable: Drawable,
        pressedDrawable: Drawable?,
        disabledDrawable: Drawable?
    ): StateListDrawable {
        val states = StateListDrawable()
        disabledDrawable?.let { states.addState(intArrayOf(-android.R.attr.state_enabled), it) }
        pressedDrawable?.let {
            states.addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), it)
        }
        states.addState(intArrayOf(), defaultDrawable)
        return states
    }
}
