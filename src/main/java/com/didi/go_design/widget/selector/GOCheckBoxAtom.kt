/*
 * Draws a checkbox as an icon-font glyph centered in its container over a rounded-rectangle
 * background, and animates the glyph color between the unchecked and selected colors when the
 * state changes. init must run first. It binds the container, which supplies the context for every
 * resource lookup, and it sets mChecked, which throws if read earlier. The checked state is
 * committed only when an animation ends. Indeterminate is a separate display state, set by
 * setIndeterminate and cleared by the next check or uncheck animation.
 */
package com.didi.go_design.widget.selector

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.view.View
import androidx.core.animation.addListener
import com.didi.go_design.R
import com.didi.go_design.utils.GOFontUtils
import com.didi.go_design.utils.GOResUtils
import kotlin.properties.Delegates

/**
 * @description checkboxAtom
 */
internal class GOCheckBoxAtom : ICustomSelectorAtom {

    private val context: Context
        get() {
            return mContainer.context
        }
    /**
     * Committed checked state. It is set in init and at the end of each animation, not when an
     * animation starts.
     */
    private var mChecked: Boolean by Delegates.notNull()

    private lateinit var mContainer: View

    private var textColor: Int by Delegates.notNull()

    private var backgroundColor: Int by Delegates.notNull()

    private var iconText: String = ""

    private val textPaint = TextPaint()

    private val backgroundPaint = Paint()

    private val iconBounds = RectF()

    private var cornerRadius: Float = 0f

    var iconWidth = 0

    private var iconHeight = 0

    private val textBounds = Rect()

    private var animatorSet: AnimatorSet? = null

    private fun getIconColor(): Int {
        // Indeterminate counts as selected for the color even while mChecked is false.
        return if (mChecked || indeterminate) {
            getSelectedColor()
        } else {
            getUncheckedColor()
        }
    }

    private fun getCheckedIcon(): String {
        return GOResUtils.getString(context, R.string.go_icon_checkbox1_filled)
    }

    private fun getUncheckedIcon(): String {
        return GOResUtils.getString(context, R.string.go_icon_checkbox1_outlined)
    }

    private fun getIndeterminateIcon(): String {
        return GOResUtils.getString(context, R.string.go_icon_checkbox2_filled)
    }

    /**
     * Looks only at mChecked; setIndeterminate applies the indeterminate glyph directly.
     */
    private fun getIconText(): String {
        return if (mChecked) getCheckedIcon() else getUncheckedIcon()
    }

    private fun getSelectedColor(): Int {
        return GOResUtils.getColor(context, R.color.go_selector_icon_enable_selected_color)
    }

    private fun getUncheckedColor(): Int {
        return GOResUtils.getColor(context, R.color.go_selector_icon_enable_unselected_color)
    }

    override fun init(container: View, checked: Boolean) {
        this.mContainer = container
        mChecked = checked
        // mChecked must be set before initPaints, which reads it through getIconColor. Disabled
        // colors then replace the enabled ones. refreshIcon runs last because text measurement
        // needs the size and typeface set in initPaints.
        initPaints()
        if (!container.isEnabled) applyDisabledColors()
        refreshIcon()
    }

    private fun initPaints() {
        textPaint.textSize = GOResUtils.getDimens(context, R.dimen.go_selector_icon_size)
        textPaint.typeface = GOFontUtils.getIconTypeface(context)
        textPaint.textAlign = Paint.Align.CENTER
        textColor = getIconColor()
        backgroundColor = GOResUtils.getColor(
            context,
            R.color.go_selector_icon_background_color
        )
        backgroundPaint.style = Paint.Style.FILL
    }

    private fun refreshIcon() {
        iconText = getIconText()
        updateTextBounds()
        cornerRadius =
            GOResUtils.getDimens(context, R.dimen.go_multi_selector_rect_radius).toFloat()
    }

    private fun updateTextBounds() {
        textBounds.left = 0
        textBounds.top = 0
        textPaint.getTextBounds(iconText, 0, iconText.length, textBounds)
        // Width is the advance width and height is the tight glyph height; together they form the
        // size that getSize reports to the container's onMeasure.
        iconWidth = textPaint.measureText(iconText).toInt()
        iconHeight = textBounds.height()
    }

    override fun onDraw(canvas: Canvas) {
        textPaint.color = textColor
        backgroundPaint.color = backgroundColor
        val centerX = (mContainer.width / 2).toFloat()
        val centerY = (mContainer.height / 2).toFloat()
        // Moves the baseline so the ascent-to-descent span is centered. With ascent -20 and
        // descent 5, the baseline sits at centerY + 7.5, so the span runs from centerY - 12.5 to
        // centerY + 12.5.
        val drawTextY = centerY - (textPaint.descent() + textPaint.ascent()) / 2
        val textWidth = textPaint.measureText(iconText)
        iconBounds.left = centerX - (textWidth / 2)
        iconBounds.right = centerX + (textWidth / 2)
        iconBounds.top = drawTextY + textPaint.ascent()
        iconBounds.bottom = drawTextY + textPaint.descent()
        // 画背景
        canvas.drawRoundRect(iconBounds, cornerRadius, cornerRadius, backgroundPaint)
        canvas.drawText(
            iconText,
            centerX,
            drawTextY,
            textPaint
        )
    }

    override fun setEnabled(enabled: Boolean) {
        // Compares against the container's current flag, so it must be called before the container
        // updates its own enabled state. An unchanged value returns early.
        if (enabled == mContainer.isEnabled) {
            return
        }
        // Ending a running animation jumps it to its final frame and commits mChecked, so the
        // colors chosen below match the settled state.
        endAnim()
        if (enabled) {
            textColor = getIconColor()
            backgroundColor = GOResUtils.getColor(
                context,
                R.color.go_selector_icon_background_color
            )
        } else {
            applyDisabledColors()
        }
    }

    private fun applyDisabledColors() {
        textColor = GOResUtils.getColor(
            context,
            R.color.go_selector_text_icon_disabled_color
        )
        backgroundColor =
            if (mChecked) {
                GOResUtils.getColor(
                    context,
                    R.color.go_selector_icon_background_color
                )
            } else {
                GOResUtils.getColor(
                    context,
                    R.color.go_selector_icon_background_disabled_color
                )
            }
    }

    override fun getSize(): Pair<Int, Int> {
        return Pair(iconWidth, iconHeight)
    }

    private var indeterminate = false

    fun setIndeterminate() {
        indeterminate = true
        textColor = getIconColor()
        iconText = getIndeterminateIcon()
        mContainer.invalidate()
    }

    override fun playCheckAnim() {
        indeterminate = false
        // Ending any running animation first lets its end listener commit its state before this
        // one starts. The filled glyph appears at the start, while mChecked becomes true only at
        // the end of the 200 ms color change.
        endAnim()
        ValueAnimator.ofArgb(getUncheckedColor(), getSelectedColor()).apply {
            duration = 200L
            addListener(
                onStart = {
                    iconText = getCheckedIcon()
                    updateTextBounds()
                }
            )
            addUpdateListener {
                onCheckAnimUpdate(this@GOCheckBoxAtom, it)
            }
            addListener(
                onEnd = {
                    mChecked = true
                }
            )
            if (animatorSet == null) {
                animatorSet = AnimatorSet()
            }
            animatorSet?.play(this)
            animatorSet?.start()
        }
    }

    private fun onCheckAnimUpdate(atom: GOCheckBoxAtom, animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        // While the container is disabled, the animation leaves the disabled text color in place,
        // but the container still redraws.
        if (atom.mContainer.isEnabled) {
            atom.textColor = color
        }
        atom.mContainer.invalidate()
    }

    private fun onUncheckAnimUpdate(atom: GOCheckBoxAtom, animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        if (atom.mContainer.isEnabled) {
            atom.textColor = color
        }
        atom.mContainer.invalidate()
    }


    override fun playUnCheckAnim() {
        indeterminate = false
        endAnim()
        // Unlike the check animation, the filled glyph stays during the color fade. It is swapped
        // for the outline only in the end listener, together with mChecked = false.
        ValueAnimator.ofArgb(getSelectedColor(), getUncheckedColor()).apply {
            duration = 200L
            addUpdateListener {
                onUncheckAnimUpdate(this@GOCheckBoxAtom, it)
            }
            addListener(
                onEnd = {
                    mChecked = false
                    iconText = getUncheckedIcon()
                    updateTextBounds()
                    mContainer.invalidate()
                }
            )
            if (animatorSet == null) {
                animatorSet = AnimatorSet()
            }
            animatorSet?.play(this)
            animatorSet?.start()
        }
    }

    override fun endAnim() {
        // end() jumps to the final value and runs the end listeners, which commits the state.
        // Clearing the reference makes the next animation build a new set.
        animatorSet?.end()
        animatorSet = null
    }
}
