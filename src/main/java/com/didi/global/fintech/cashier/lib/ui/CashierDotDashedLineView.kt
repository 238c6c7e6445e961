/*
 * Draws a horizontal row of filled dots, centred vertically in the view. The constructor sets
 * density-scaled defaults, and XML attributes can override them. onDraw works out the dot count
 * and spacing from the current width on every pass. The setters change the same fields that onDraw
 * reads and call invalidate, so the next draw uses the new values.
 */
package com.didi.global.fintech.cashier.lib.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import kotlin.math.max

/**
 * 点点虚线[装修]
 */
class CashierDotDashedLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var dotGap: Float = 0f
    private var dotColor: Int = Color.BLACK
    private var dotRadius: Float = 0f
    private var bgColor: Int = 0

    /**
     * Defaults are converted from dp so that dot size follows screen density. Each attribute read
     * falls back to the value set just before it.
     */
    init {
        dotGap = CashierUIUtils.dp2px(context, 6f).toFloat()
        dotColor = Color.BLACK
        dotRadius = CashierUIUtils.dp2px(context, 2f).toFloat()
        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CashierDotDashedLineView,
                0,
                0
            )
            dotColor = typedArray.getColor(
                R.styleable.CashierDotDashedLineView_dotDashLine_dotColor,
                dotColor
            )
            dotRadius = typedArray.getDimension(
                R.styleable.CashierDotDashedLineView_dotDashLine_dotRadius,
                dotRadius
            )
            dotGap = typedArray.getDimension(
                R.styleable.CashierDotDashedLineView_dotDashLine_dotGap,
                dotGap
            )
            bgColor = typedArray.getColor(
                R.styleable.CashierDotDashedLineView_dotDashLine_bgColor,
                bgColor
            )
            // The TypedArray is recycled only after every read, because it must not be used
            // afterwards.
            typedArray.recycle()
        }
        // The colour is applied after the attributes are read, so a colour set in XML replaces
        // black.
        dotPaint.setColor(dotColor)
        dotPaint.setStyle(Paint.Style.FILL)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(bgColor)
        val width: Float = getWidth().toFloat()
        val height: Float = getHeight().toFloat()
        val centerY: Float = height / 2f
        val drawWidth: Float = width - dotRadius * 2
        // The count fits dots separated by at least dotGap between the first and last centres.
        // For example, width 100px, radius 2px and gap 6px give drawWidth 96 and 10 dots.
        val dotCount: Int = ((drawWidth - dotRadius * 2) / (dotRadius * 2 + dotGap)).toInt() + 1
        var dotSpacing = 0F
        if (dotCount > 1)
            // dotGap is the smallest allowed spacing. In the example the fitted term is 92/9 − 4
            // ≈ 6.22, so the spacing is about 6.22px. With a single dot the spacing stays 0 and
            // this division is skipped.
            dotSpacing = max((drawWidth - dotRadius * 2) / (dotCount - 1) - dotRadius * 2, dotGap)
        for (i in 0 until dotCount) {
            // The first centre sits one diameter from the left edge. Each later dot moves by the
            // diameter plus the spacing, which is about 10.22px in the example.
            val centerX: Float = dotRadius * 2 + i * (dotRadius * 2 + dotSpacing)
            canvas.drawCircle(centerX, centerY, dotRadius, dotPaint)
        }


    }

    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
        invalidate()
    }

    fun setDotColor(dotColor: Int) {
        this.dotColor = dotColor
        // The dots are drawn with dotPaint's colour, so setting the field alone would not change
        // them.
        dotPaint.setColor(dotColor)
        invalidate()
    }

    fun setDotGap(dotGap: Float) {
        this.dotGap = dotGap
        invalidate()
    }

    fun setDotRadius(dotRadius: Float) {
        // Only a redraw is requested here; the dot count and spacing are recomputed from the new
        // radius in the next onDraw.
        this.dotRadius = dotRadius
        invalidate()
    }


}
