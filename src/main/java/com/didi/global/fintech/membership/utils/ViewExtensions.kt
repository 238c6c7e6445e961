/*
 * Extension helpers that show text or images on views and hide the view when there is nothing to
 * show, plus dp and sp to pixel conversions. The file annotation makes Java callers reach these as
 * static methods of UiUtilsKt.
 */
@file:JvmName("UiUtilsKt")

package com.didi.global.fintech.membership.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

fun TextView.content(content:String?) {
    if(content.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        text = content
        visibility = View.VISIBLE
    }
}

fun ImageView.load(url: String?, invisible: Boolean = false) {
    if (url != null) {
        Glide.with(this).load(url).into(this)
        visibility = View.VISIBLE
    } else {
        visibility = ifElse(invisible, View.INVISIBLE, View.GONE)
    }
}

fun ImageView.loadWithDefault(url: String?, @DrawableRes defaultDrawable:Int) {
    visibility = View.VISIBLE
    if (url == null || Glide.with(this).load(url).error(defaultDrawable).placeholder(defaultDrawable).into(this) == null) {
        Glide.with(this).load(defaultDrawable).into(this)
    }
}

/**
 * dp as whole device pixels (rounded).
 */
fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * The extension compiles to a static dp2px(View, int), the same JVM signature as the function
 * below, so it needs its own JVM name.
 */
@JvmName("viewDp2px")
fun View.dp2px(dp: Int): Int = dp2px(context, dp)

fun dp2px(view: View, dp: Int): Int = view.dp2px(dp)

/**
 * sp as device pixels, after the user's font scale.
 */
fun sp2px(context: Context, sp: Int): Float = sp * context.resources.displayMetrics.scaledDensity
