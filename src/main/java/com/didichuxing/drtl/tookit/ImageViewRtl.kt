/*
 * Right-to-left helpers for views: an icon set through setSrc is mirrored when the layout runs
 * right to left (a back arrow then points the other way).
 */
package com.didichuxing.drtl.tookit

import android.widget.ImageView
import androidx.annotation.DrawableRes

fun ImageView.setSrc(@DrawableRes resId: Int) {
    setImageResource(resId)
    drawable?.isAutoMirrored = true
}
