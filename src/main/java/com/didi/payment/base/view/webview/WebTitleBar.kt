package com.didi.payment.base.view.webview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The title bar of the web pages: a back button, the page title in the middle and a space on the
 * right for the page's own buttons (found again by their tag), over an optional bottom shadow.
 */
class WebTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val bar = RelativeLayout(context)
    val backView = ImageView(context)
    val titleView = TextView(context)
    private val shadow = View(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        backView.setImageResource(android.R.drawable.ic_media_previous)
        backView.scaleType = ImageView.ScaleType.CENTER
        backView.contentDescription = "back"
        bar.addView(backView, RelativeLayout.LayoutParams(dp(44), dp(44)).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.ALIGN_PARENT_START)
        })
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.setTextColor(Color.BLACK)
        titleView.gravity = Gravity.CENTER
        titleView.maxLines = 1
        bar.addView(titleView, RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, dp(48)))
        shadow.setBackgroundColor(Color.parseColor("#1F000000"))
        addView(shadow, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    private fun dp(value: Int) = (value * density).toInt()

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setOnBackClickListener(listener: OnClickListener?) {
        backView.setOnClickListener(listener)
    }

    /** Colours as "#RRGGBB" strings; an empty or unreadable one leaves the colour as it is. */
    fun setColors(bgColor: String?, titleColor: String?) {
        parse(bgColor)?.let { setBackgroundColor(it) }
        parse(titleColor)?.let {
            titleView.setTextColor(it)
            backView.setColorFilter(it)
        }
    }

    fun setShadowHidden(hidden: Boolean) {
        shadow.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /** Adds a view of the page on the bar, in the bar's own layout (e.g. aligned to its end). */
    fun addRightView(view: View, layoutParams: ViewGroup.LayoutParams) {
        bar.addView(view, layoutParams)
    }

    /** Removes the page's views that carry this tag. */
    fun removeViewByTag(tag: Any) {
        for (i in bar.childCount - 1 downTo 0) {
            val child = bar.getChildAt(i)
            if (child !== backView && child !== titleView && child.tag == tag) bar.removeViewAt(i)
        }
    }

    private fun parse(color: String?): Int? {
        if (color.isNullOrEmpty()) return null
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
