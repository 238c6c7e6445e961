package com.didi.global.fintech.cashier.ui.kts

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import com.google.gson.Gson

private val gson = Gson()

fun Context.dp2px(dp: Number): Int = CashierUIUtils.dp2px(this, dp)

fun View.dp2px(dp: Number): Int = context.dp2px(dp)

fun Context.string(@StringRes id: Int): String = getString(id)

/**
 * Parses a colour such as "#FFFFFF"; an empty or malformed one falls back to [default].
 */
fun Context.getColor(color: String?, default: String = "#000000"): Int =
    try {
        Color.parseColor(color)
    } catch (e: Exception) {
        Color.parseColor(default)
    }

fun Any?.toJson(): String = gson.toJson(this)

/**
 * Loads the url into the view; a null url hides it (INVISIBLE keeps its space, GONE does not).
 */
fun ImageView.load(url: String?, invisible: Boolean = false) {
    if (url != null) {
        Glide.with(this).load(url).into(this)
        visibility = View.VISIBLE
    } else {
        visibility = if (invisible) View.INVISIBLE else View.GONE
    }
}

/**
 * Always shows the view: the url, or [defaultDrawable] when it is null, while loading and after a failure.
 */
fun ImageView.loadWithDefault(url: String?, @DrawableRes defaultDrawable: Int) {
    visibility = View.VISIBLE
    if (url == null) {
        Glide.with(this).load(defaultDrawable).into(this)
    } else {
        Glide.with(this).load(url).error(defaultDrawable).placeholder(defaultDrawable).into(this)
    }
}
