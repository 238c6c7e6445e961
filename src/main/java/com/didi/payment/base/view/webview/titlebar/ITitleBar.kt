/*
 * Contract for adding a view with layout params to a title bar, or removing one by tag, given an
 * Activity.
 */
package com.didi.payment.base.view.webview.titlebar

import android.app.Activity
import android.view.View
import android.view.ViewGroup

interface ITitleBar {

    fun addViewToTitleBar(context: Activity, view: View, layoutParams: ViewGroup.LayoutParams)


    fun removeViewFromTitleBar(context: Activity, tag: Any)
}
