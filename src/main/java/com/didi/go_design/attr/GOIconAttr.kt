/*
 * Holds optional icon text or string resource, a color and a click handler; setIcon prefers resId
 * over icon.
 */
package com.didi.go_design.attr

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

data class GOIconAttr(val icon : String? = null,@StringRes val resId: Int? = null,
                      @ColorInt val colorResId : Int? = null,
                      val onClick: View.OnClickListener? = null)
