/*
 * Fills a FrameLayout with text views from a layout chosen by content type and styles them and the
 * container from a resolved spec. bind must come first, because every other method either returns
 * early without a spec or acts on the views that bind inflated. While loading, the text is hidden
 * and clicks are turned off. The container gets a flat default background, and a
 * LoadingDotRenderer paints dots whenever the host calls onDraw. The container's previous
 * background is kept so that leaving the loading state restores it.
 */
package com.didi.payment.wallet_ui_v2.button.render

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.button.api.ButtonLayoutPolicy
import com.didi.payment.wallet_ui_v2.button.spec.ButtonContentType
import com.didi.payment.wallet_ui_v2.button.spec.ButtonResolvedSpec
import com.didiglobal.font.DIDIFontUtils

class V2ButtonRenderer(
    private val container: FrameLayout
) : ButtonRenderer {

    /**
     * Stays null until bind, which makes onDraw, setLoading and getMeasuredSize no-ops.
     */
    private var spec: ButtonResolvedSpec? = null
    private var mainText: TextView? = null
    /**
     * Layouts that have no sub text view leave this null, and every use goes through a safe call.
     */
    private var subText: TextView? = null
    private var loadingRenderer: LoadingDotRenderer? = null
    private var isLoading = false
    private var savedBackground: Drawable? = null

    override fun bind(spec: ButtonResolvedSpec) {
        val wasLoading = isLoading
        if (wasLoading) setLoading(false)
        this.spec = spec
        inflateLayout(spec.contentType)
        applyStyle(spec)
        if (wasLoading) setLoading(true)
    }

    override fun setText(text: String) {
        mainText?.text = text
    }

    override fun setSubText(subText: String) {
        this.subText?.text = subText
    }

    override fun setEnabled(enabled: Boolean) {
        mainText?.isEnabled = enabled
        subText?.isEnabled = enabled
    }

    override fun setLoading(loading: Boolean) {
        val specValue = spec ?: return
        // A spec that does not support loading can still leave the loading state, but can never
        // enter it.
        if (!specValue.loadingSupported && loading) return
        // Repeated calls with the same value do nothing, so the saved background is never
        // overwritten by the loading one.
        if (isLoading == loading) return
        isLoading = loading
        if (loading) {
            mainText?.visibility = View.INVISIBLE
            subText?.visibility = View.INVISIBLE
            container.isClickable = false
            savedBackground = container.background
            if (specValue.hasBackground) {
                // The loading background is always built in the default, non-pressed and
                // non-disabled colours, so it does not react to state.
                container.background = createBackground(specValue, false, false)
            }
            if (loadingRenderer == null) {
                loadingRenderer = LoadingDotRenderer(container)
            }
            loadingRenderer?.start()
        } else {
            loadingRenderer?.stop()
            // Restores whatever the container showed before loading, including null when the spec
            // has no background.
            container.background = savedBackground
            savedBackground = null
            container.isClickable = true
            mainText?.visibility = View.VISIBLE
            subText?.visibility = View.VISIBLE
        }
    }

    override fun onDraw(canvas: Canvas) {
        val specValue = spec ?: return
        if (isLoading) {
            // Dots use the default main text colour, so they match the hidden label.
            loadingRenderer?.render(canvas, container.width, container.height, specValue.defaultMainTextColor)
        }
    }

    override fun getMeasuredSize(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int>? {
        val specValue = spec ?: return null
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Returning null leaves the measuring to the caller. This happens for a wrap-content
        // button with no minimum width, unless the parent fixes the width exactly.
        if (specValue.widthPolicy == ButtonLayoutPolicy.WRAP_CONTENT && specValue.minWidthPx == 0 && widthMode != MeasureSpec.EXACTLY) {
            return null
        }
        when (widthMode) {
            // With AT_MOST 400 and a minWidthPx of 200, a button that is not full width measures
            // its content, at least 200 and at most 400 wide, while a full-width one takes all 400.
            MeasureSpec.AT_MOST -> widthSize = if (specValue.widthPolicy != ButtonLayoutPolicy.FULL_WIDTH) {
                minOf(widthSize, maxOf(specValue.minWidthPx, measureContentWidth(widthSize)))
            } else {
                widthSize
            }
            MeasureSpec.EXACTLY -> { }
            else -> if (specValue.widthPolicy != ButtonLayoutPolicy.FULL_WIDTH) {
                // An UNSPECIFIED width falls back to minWidthPx unless the button is full width,
                // in which case the spec size is kept.
                widthSize = specValue.minWidthPx
            }
        }
        // The spec height is used unless the parent imposes an exact height.
        val heightValue = if (heightMode == MeasureSpec.EXACTLY) heightSize else specValue.heightPx
        return widthSize to heightValue
    }

    override fun onAttached() {
        if (isLoading && loadingRenderer == null) {
            loadingRenderer = LoadingDotRenderer(container)
            loadingRenderer?.start()
        }
    }

    private fun measureContentWidth(maxWidth: Int): Int {
        val horizontalPadding = container.paddingLeft + container.paddingRight
        val childMaxWidth = (maxWidth - horizontalPadding).coerceAtLeast(0)
        var contentWidth = 0
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            child.measure(
                MeasureSpec.makeMeasureSpec(childMaxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            contentWidth = maxOf(contentWidth, child.measuredWidth)
        }
        return contentWidth + horizontalPadding
    }

    override fun onDetached() {
        loadingRenderer?.onDetached()
        // Dropping the renderer means the next setLoading(true) builds a fresh one.
        loadingRenderer = null
    }

    private fun inflateLayout(contentType: ButtonContentType) {
        // Clearing first keeps a repeated bind from stacking several inflated layouts in the
        // container.
        container.removeAllViews()
        val layoutRes = when (contentType) {
            ButtonContentType.TEXT_ONLY -> R.layout.fin_view_btn_text_only
            ButtonContentType.TEXT_WITH_DESC -> R.layout.fin_view_btn_text_with_desc
            ButtonContentType.TEXT_LINK -> R.layout.fin_view_btn_text_link
        }
        LayoutInflater.from(container.context).inflate(layoutRes, container, true)
        mainText = container.findViewById(R.id.btn_main_text)
        subText = container.findViewById(R.id.btn_sub_text)
    }

    private fun applyStyle(spec: ButtonResolvedSpec) {
        mainText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.mainTextSizePx.toFloat())
        // Without a spec sub text size, the sub text is set to 12 raw pixels.
        subText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.subTextSizePx?.toFloat() ?: 12f)
        mainText?.typeface = DIDIFontUtils.getDidiTypeface(container.context, spec.mainTextFontType)
        subText?.typeface = DIDIFontUtils.getDidiTypeface(container.context, spec.subTextFontType)
        if (spec.underline) {
            // Only the underline bit of the existing paint flags is changed, so other flags keep
            // their values.
            mainText?.paintFlags = mainText!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            mainText?.paintFlags = mainText!!.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
        applyTextColor(spec)
        if (spec.hasBackground) {
            applyBackground(spec)
        } else {
            container.background = null
        }
        // Only horizontal padding is set, and vertical padding is always reset to zero.
        container.setPadding(spec.paddingHorizontalPx, 0, spec.paddingHorizontalPx, 0)
    }

    private fun applyTextColor(spec: ButtonResolvedSpec) {
        // ColorStateList takes the first matching entry, so disabled must come before pressed, and
        // the empty catch-all must come last.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        )
        val colors = intArrayOf(
            spec.disabledMainTextColor,
            spec.pressedMainTextColor,
            spec.defaultMainTextColor
        )
        // Both text views share one list, so the sub text follows the main text colours.
        val colorStateList = ColorStateList(states, colors)
        mainText?.setTextColor(colorStateList)
        subText?.setTextColor(colorStateList)
    }

    private fun applyBackground(spec: ButtonResolvedSpec) {
        val stateListDrawable = StateListDrawable()
        // StateListDrawable also matches in order: disabled first, then pressed, then the empty
        // default entry.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), createBackground(spec, true, false))
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), createBackground(spec, false, true))
        stateListDrawable.addState(intArrayOf(), createBackground(spec, false, false))
        container.background = stateListDrawable
    }

    private fun createBackground(spec: ButtonResolvedSpec, isDisabled: Boolean, isPressed: Boolean): GradientDrawable =
        GradientDrawable().apply {
            cornerRadius = spec.cornerRadiusPx.toFloat()
            val color = when {
                // A missing colour for a state becomes transparent rather than falling back to
                // another state's colour.
                isDisabled -> spec.disabledBgColor ?: Color.TRANSPARENT
                isPressed -> spec.pressedBgColor ?: Color.TRANSPARENT
                else -> spec.defaultBgColor ?: Color.TRANSPARENT
            }
            setColor(color)
            // A border is added only when the spec asks for one, with width and colour picked for
            // the same state as the fill.
            if (spec.hasBorder) {
                val borderWidth = when {
                    isDisabled -> spec.disabledBorderWidthPx
                    isPressed -> spec.pressedBorderWidthPx
                    else -> spec.defaultBorderWidthPx
                }
                val borderColor = when {
                    isDisabled -> spec.disabledBorderColor ?: Color.TRANSPARENT
                    isPressed -> spec.pressedBorderColor ?: Color.TRANSPARENT
                    else -> spec.defaultBorderColor ?: Color.TRANSPARENT
                }
                setStroke(borderWidth, borderColor)
            }
        }
}
