/*
 * View-side helpers: dimensions and colours from resources (the same lookups as ResourceUtils),
 * null-safe number conversions, and small text-view and view helpers.
 */
package com.didi.soda.customer.foundation.util

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.didi.soda.customer.app.GlobalContext

object DimenUtil {

    @JvmStatic fun getDimensionPixelSize(id: Int): Int = ResourceUtils.getDimensionPixelSize(id)
    @JvmStatic fun getDimension(id: Int): Float = ResourceUtils.getDimensionPixelSize(id).toFloat()
    @JvmStatic fun getColor(id: Int): Int = ResourceUtils.getColor(id)
    @JvmStatic fun getString(id: Int): String = ResourceUtils.getString(id)
    @JvmStatic fun getContext(): Context? = GlobalContext.getContext()

    /** The simple name of the calling class, for log lines. */
    @JvmStatic
    fun getLogTag(): String {
        val caller = Throwable().stackTrace.getOrNull(1)?.className ?: return "DimenUtil"
        return caller.substringAfterLast('.').substringBefore('$')
    }

    /** A number, or a text holding one, as an Int; 0 for anything else. */
    @JvmStatic fun safeInt(value: Any?): Int = toIntOr(value, 0)

    /** As safeInt, but -1 when there is no number. */
    @JvmStatic fun toInt(value: Any?): Int = toIntOr(value, -1)

    @JvmStatic fun parseIntOr(text: String?, fallback: Int): Int = toIntOr(text, fallback)

    private fun toIntOr(value: Any?, fallback: Int): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.trim().toIntOrNull() ?: value.trim().toDoubleOrNull()?.toInt() ?: fallback
        else -> fallback
    }

    @JvmStatic fun toJsonString(value: Any?): String? = GsonUtil.toJson(value)

    @JvmStatic fun join(parts: List<CharSequence>?): String = TextUtils.join(", ", parts ?: emptyList<CharSequence>())

    @JvmStatic fun eventToString(ev: MotionEvent?): String = ev?.toString() ?: "null"

    @JvmStatic
    fun setPadding(view: View?, left: Number, top: Number, right: Number, bottom: Number) {
        view?.setPadding(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    /** Text size in sp; sizes of 0 or less leave the view as it is. */
    @JvmStatic
    fun setTextSize(view: TextView?, size: Number?) {
        if (view != null && size != null && size.toFloat() > 0) {
            view.textSize = size.toFloat()
        }
    }

    /** A colour given as text (#RRGGBB or #AARRGGBB); text that is no colour is ignored. */
    @JvmStatic
    fun setTextColor(view: TextView?, color: String?) {
        if (view == null || color.isNullOrEmpty()) {
            return
        }
        try {
            view.setTextColor(Color.parseColor(color))
        } catch (e: IllegalArgumentException) {
            // not a colour
        }
    }

    /** The emphasised display style (style 2): bold text. */
    @JvmStatic
    fun applyDisplayStyle(view: TextView?) {
        view?.setTypeface(view.typeface, Typeface.BOLD)
    }

    @JvmStatic
    fun isVisibleOnScreen(view: View?): Boolean {
        return view != null && view.isShown && view.getGlobalVisibleRect(Rect())
    }
}

/** A number, or a text holding one, as an Int; 0 for anything else (DimenUtil.safeInt). */
fun safeToInt(value: Any?): Int = DimenUtil.safeInt(value)

/** A number, or a text holding one, as a Long; 0 for anything else. */
fun safeToLong(value: Any?): Long = when (value) {
    is Number -> value.toLong()
    is String -> value.trim().toLongOrNull() ?: 0L
    else -> 0L
}

/** A dimension resource's size in pixels (DimenUtil.getDimensionPixelSize). */
fun Int.getDimenPx(): Int = DimenUtil.getDimensionPixelSize(this)

/** A number that may be missing (a topic's scene), 0 when it is. */
fun Int?.orZero(): Int = this ?: 0
