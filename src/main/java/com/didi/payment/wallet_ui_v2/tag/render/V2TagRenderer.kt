/*
 * Turns a TagToken and three caller colors into view styling. applyToken resolves a
 * TagResolvedSpec through TagSpecResolver, caches it with the token, and pushes padding, a rounded
 * background, text style and icon size onto the passed views. measureSize and setIcon read that
 * cached spec, so applyToken must run first; until then measureSize reports 0 by 0 and setIcon
 * does nothing. Measuring takes one of two paths, depending on whether the container is the tag
 * view itself, and an EXACTLY parent spec always wins over the spec's own sizes.
 */
package com.didi.payment.wallet_ui_v2.tag.render

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui_v2.tag.api.TagToken
import com.didi.payment.wallet_ui_v2.tag.spec.TagResolvedSpec
import com.didi.payment.wallet_ui_v2.tag.spec.TagSpecResolver

class V2TagRenderer(
    val context: Context
) : TagRenderer {

    /**
     * Set on every applyToken and exposed through token; stays null until the first call.
     */
    var lastToken: TagToken? = null
    /**
     * Cached result of the last resolve; null means no token has been applied yet.
     */
    var currentSpec: TagResolvedSpec? = null

    override val token: TagToken?
        get() = lastToken

    override fun applyToken(
        finTag: ViewGroup,
        container: ViewGroup,
        textView: TextView,
        iconView: ImageView?,
        token: TagToken,
        @ColorInt textColor: Int,
        @ColorInt borderColor: Int,
        @ColorInt backgroundColor: Int
    ) {
        lastToken = token

        // All three colors are passed for every token, but each builder keeps only the ones its
        // style draws, e.g. WEAK keeps just textColor.
        val spec = TagSpecResolver.resolve(
            context = context,
            token = token,
            textColor = textColor,
            borderColor = borderColor,
            backgroundColor = backgroundColor
        )
        currentSpec = spec

        applyPadding(container, spec)
        applyBackground(container, spec)
        applyTextStyle(textView, spec)
        applyIconLayout(iconView, spec)
    }

    override fun measureSize(
        finTag: View,
        container: ViewGroup,
        textView: TextView,
        iconView: ImageView?,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ): Pair<Int, Int> {
        // Without a cached spec there is nothing to size against, so the tag collapses to 0 by 0.
        val spec = currentSpec ?: return 0 to 0

        val containerWidth: Int
        val containerHeight: Int

        // When the container is the tag itself, the text is measured inside the width left after
        // padding and the padding is added back. For example, AT_MOST 200 with 12 px horizontal
        // padding gives the text AT_MOST 176, and a 100 px wide text yields 124. Otherwise the
        // container measures itself with the parent's specs.
        if (container === finTag) {
            val innerWidthSpec = resolveInnerMeasureSpec(widthMeasureSpec, spec)
            // Height is left UNSPECIFIED so the text reports its natural height, to which the
            // vertical padding is then added.
            textView.measure(innerWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            val textWidth = textView.measuredWidth
            val textHeight = textView.measuredHeight
            containerWidth = textWidth + spec.paddingHorizontalPx * 2
            containerHeight = textHeight + spec.paddingVerticalPx * 2
        } else {
            container.measure(widthMeasureSpec, heightMeasureSpec)
            containerWidth = container.measuredWidth
            containerHeight = container.measuredHeight
        }

        // This only sizes the icon view itself; it adds nothing to containerWidth or
        // containerHeight.
        if (iconView != null && spec.iconSupported) {
            val iconWSpec = View.MeasureSpec.makeMeasureSpec(spec.iconWidthPx, View.MeasureSpec.EXACTLY)
            val iconHSpec = View.MeasureSpec.makeMeasureSpec(spec.iconHeightPx, View.MeasureSpec.EXACTLY)
            iconView.measure(iconWSpec, iconHSpec)
        }

        // An EXACTLY size overrides everything; AT_MOST and UNSPECIFIED both take the content
        // width, even past an AT_MOST limit.
        val finalWidth = when (View.MeasureSpec.getMode(widthMeasureSpec)) {
            View.MeasureSpec.EXACTLY -> View.MeasureSpec.getSize(widthMeasureSpec)
            else -> containerWidth
        }

        val finalHeight = when (View.MeasureSpec.getMode(heightMeasureSpec)) {
            View.MeasureSpec.EXACTLY -> View.MeasureSpec.getSize(heightMeasureSpec)
            else -> {
                // A fixed spec height replaces the measured one, and the result is never shorter
                // than a supported icon; e.g. heightPx 0, content 30 and icon 16 give 30.
                val tagHeight = if (spec.heightPx > 0) spec.heightPx else containerHeight
                val iconHeight = if (spec.iconSupported) spec.iconHeightPx else 0
                maxOf(tagHeight, iconHeight)
            }
        }

        return finalWidth to finalHeight
    }

    override fun setText(textView: TextView, text: CharSequence?) {
        textView.text = text ?: ""
    }

    /**
     * Shows the drawable only when a spec exists, it supports icons and the icon is non-null;
     * otherwise hides the view, except with no spec, where the view is left untouched.
     */
    override fun setIcon(iconView: ImageView?, icon: Drawable?) {
        if (iconView == null) return

        val spec = currentSpec
        if (spec == null) return

        if (spec.iconSupported) {
            if (icon != null) {
                iconView.setImageDrawable(icon)
                iconView.visibility = View.VISIBLE
            } else {
                iconView.visibility = View.GONE
            }
        } else {
            iconView.visibility = View.GONE
        }
    }

    /**
     * Needs no spec, unlike setIcon.
     */
    override fun clearIcon(iconView: ImageView?) {
        iconView?.setImageDrawable(null)
        iconView?.visibility = View.GONE
    }

    fun applyPadding(container: ViewGroup, spec: TagResolvedSpec) {
        container.setPadding(
            spec.paddingHorizontalPx,
            spec.paddingVerticalPx,
            spec.paddingHorizontalPx,
            spec.paddingVerticalPx
        )
    }

    fun applyTextStyle(textView: TextView, spec: TagResolvedSpec) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.textSizePx)
        textView.setTypeface(null, spec.fontWeight)
        textView.setTextColor(ColorStateList.valueOf(spec.textColor))
    }

    fun applyBackground(container: ViewGroup, spec: TagResolvedSpec) {
        val drawable = GradientDrawable()

        // A zero radius keeps the drawable's default square corners.
        if (spec.cornerRadiusPx > 0) {
            drawable.cornerRadius = spec.cornerRadiusPx.toFloat()
        }

        // A null background, as in WEAK and the outline styles, becomes a transparent fill.
        drawable.setColor(spec.backgroundColor ?: android.graphics.Color.TRANSPARENT)

        // hasBorder also checks that borderColor is non-null, which keeps the !! below from
        // throwing.
        if (spec.hasBorder()) {
            drawable.setStroke(spec.borderWidthPx, spec.borderColor!!)
        }

        container.background = drawable
    }

    /**
     * Sizes the icon from the spec and starts it hidden in both branches, leaving setIcon to
     * decide visibility.
     */
    fun applyIconLayout(iconView: ImageView?, spec: TagResolvedSpec) {
        if (iconView == null) return

        if (spec.iconSupported) {
            // The icon view must already have layout params here; reassigning them asks for a new
            // layout.
            val layoutParams = iconView.layoutParams
            layoutParams.width = spec.iconWidthPx
            layoutParams.height = spec.iconHeightPx
            iconView.layoutParams = layoutParams
            iconView.visibility = View.GONE
        } else {
            iconView.visibility = View.GONE
        }
    }

    /**
     * Shrinks the parent's width spec by both horizontal paddings, keeping its mode and never
     * dropping below 0; e.g. EXACTLY 20 with 12 px padding gives EXACTLY 0. UNSPECIFIED comes back
     * as UNSPECIFIED 0.
     */
    fun resolveInnerMeasureSpec(parentSpec: Int, spec: TagResolvedSpec): Int {
        val mode = View.MeasureSpec.getMode(parentSpec)
        val size = View.MeasureSpec.getSize(parentSpec)

        return when (mode) {
            View.MeasureSpec.EXACTLY -> {
                val innerSize = (size - spec.paddingHorizontalPx * 2).coerceAtLeast(0)
                View.MeasureSpec.makeMeasureSpec(innerSize, View.MeasureSpec.EXACTLY)
            }
            View.MeasureSpec.AT_MOST -> {
                val innerSize = (size - spec.paddingHorizontalPx * 2).coerceAtLeast(0)
                View.MeasureSpec.makeMeasureSpec(innerSize, View.MeasureSpec.AT_MOST)
            }
            else -> View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
    }
}
