/*
 * Base class for stepper buttons that show a plus or a minus sign and turn grey when limited. The
 * type and initial value come from XML attributes, defaulting to SUB and 1, and changing the type
 * triggers a redraw. onDraw picks one of four empty drawing hooks from the type and the enabled
 * state, and subclasses fill those hooks in.
 */
package com.didi.payment.wallet_ui.stepper

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletThemeContainer
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.stepper.WalletStepperType.Companion.SUB

open class WalletStepper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : WalletThemeContainer(context, attrs, defStyleAttr, defStyleRes) {

    @WalletStepperType
    var stepperType: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    open var stepperValue: Int = 0

    init {
        context.obtainStyledAttributes(attrs, com.didi.payment.wallet_ui.R.styleable.WalletStepper).apply {
            stepperType = getInt(com.didi.payment.wallet_ui.R.styleable.WalletStepper_stepperType, SUB)
            stepperValue = getInt(com.didi.payment.wallet_ui.R.styleable.WalletStepper_stepperValue, 1)
            // This returns the TypedArray to its pool, so every value must be read before this
            // call.
            recycle()
        }
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val enable = isEnabled
        // Only SUB draws a minus, and ADD or any other value falls through to the plus hooks. The
        // enabled state uses the theme text colour for btnLevel, and the disabled state uses grey
        // 3.
        if (stepperType == SUB) {
            if (enable) {
                drawNormalSub(canvas, localConfig.getEnableTextColor(btnLevel))
            } else {
                drawLimitSub(canvas, UiUtils.getColor(R.color.go_color_grey_3))
            }
        } else {
            if (enable) {
                drawNormalAdd(canvas, localConfig.getEnableTextColor(btnLevel))
            } else {
                drawLimitAdd(canvas, UiUtils.getColor(R.color.go_color_grey_3))
            }
        }
    }

    open fun toLimit() {
        // The guard makes repeated calls a no-op and skips a needless redraw; toNormal mirrors it.
        if (!isEnabled) {
            return
        }
        isEnabled = false
        invalidate()
    }

    open fun toNormal() {
        if (isEnabled) {
            return
        }
        isEnabled = true
        invalidate()
    }

    /**
     * Empty by default; subclasses draw the glyph here.
     */
    open fun drawNormalAdd(canvas: Canvas, @ColorInt addNormalColor: Int) {

    }

    open fun drawNormalSub(canvas: Canvas, @ColorInt subNormalColor: Int) {

    }

    open fun drawLimitAdd(canvas: Canvas, @ColorInt addLimitColor: Int) {

    }

    open fun drawLimitSub(canvas: Canvas, @ColorInt subLimitColor: Int) {

    }

}
