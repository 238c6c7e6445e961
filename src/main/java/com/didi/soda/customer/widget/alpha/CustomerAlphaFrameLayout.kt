/*
 * Fades a FrameLayout to a pressed opacity while it is touched, restores the normal opacity on
 * release or cancel, and fires a click on release. The three public fields are read from XML
 * attributes during construction and clamped to 0..1. They are consulted on every touch event, and
 * code can also change them directly afterwards.
 */
package com.didi.soda.customer.widget.alpha

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.didi.soda.customer.R

/**
 * 带有点击事件时视图透明度改变的 framelayout
 */
class CustomerAlphaFrameLayout : FrameLayout {

    /**
     * Opacity restored after an up or cancel event; the view's alpha is not set to it at
     * construction.
     */
    @JvmField
    var normalAlpha: Float = 1.0f
    @JvmField
    var pressedAlpha: Float = 0.5f
    /**
     * Stays false when the view is built without attributes, so touches go straight to FrameLayout
     * unless code sets it; when inflated from XML it defaults to true.
     */
    @JvmField
    var alphaEnabled: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // With no attribute set there is nothing to read, so the field defaults remain.
        if (attrs == null) {
            return
        }
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomerAlphaViewLayout, defStyleAttr, 0)
        try {
            normalAlpha = typedArray.getFloat(
                R.styleable.CustomerAlphaViewLayout_normalAlpha,
                1.0f
            ).coerceIn(0.0f, 1.0f)
            pressedAlpha = typedArray.getFloat(
                R.styleable.CustomerAlphaViewLayout_pressedAlpha,
                0.5f
            ).coerceIn(0.0f, 1.0f)
            alphaEnabled = typedArray.getBoolean(
                R.styleable.CustomerAlphaViewLayout_alphaEnable,
                true
            )
        } finally {
            typedArray.recycle()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When either flag is off, the view acts as a plain FrameLayout and its alpha is left
        // untouched.
        if (!alphaEnabled || !isEnabled) {
            return super.onTouchEvent(event)
        }
        when (event?.action) {
            // Returning true claims the gesture, so the matching UP or CANCEL event is delivered
            // here.
            MotionEvent.ACTION_DOWN -> {
                alpha = pressedAlpha
                return true
            }
            MotionEvent.ACTION_UP -> {
                alpha = normalAlpha
                // Only ACTION_UP triggers the click; moves and other actions fall through to
                // FrameLayout.
                performClick()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                alpha = normalAlpha
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
