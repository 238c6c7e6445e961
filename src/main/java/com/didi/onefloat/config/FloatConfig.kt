/*
 * Holds the settings for one floating view in a mutable data class with a default for every
 * property, grouping the tag, content fields, placement, drag and side options, animator, class
 * filter set, callbacks and extra data.
 */
package com.didi.onefloat.config

import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import com.didi.onefloat.animator.DefaultAnimator
import com.didi.onefloat.animator.OnFloatAnimator
import com.didi.onefloat.enums.SidePattern

/**
 * As a data class, copy() is shallow, so copies share the same filterSet and extraInfo instances.
 */
data class FloatConfig(
    var tag: String = "one_float_default",
    @LayoutRes var layoutId: Int = 0,
    var invokeView: OnInvokeView? = null,
    var layoutView: View? = null,
    var locationPair: Pair<Int, Int>? = null,
    var gravity: Int = Gravity.END or Gravity.BOTTOM,
    var offsetPair: Pair<Int, Int> = Pair(-60, -300),
    var dragEnable: Boolean = true,
    var sidePattern: SidePattern = SidePattern.RESULT_HORIZONTAL,
    var sideMargin: Int = 0,
    var floatAnimator: OnFloatAnimator? = DefaultAnimator(),
    var filterSet: MutableSet<Class<*>> = mutableSetOf(),
    var attachAfterCreate: Boolean = true,
    var callback: OnFloatCallback? = null,
    var floatCallback: FloatCallback? = null,
    var extraInfo: Map<String, Any> = mutableMapOf()
)
