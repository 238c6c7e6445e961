/*
 * Draws a check box from the config in the status it holds. Setting status or the enabled flag
 * redraws, and a tap flips status in performClick before the click listeners run. onMeasure asks
 * for the config size plus padding. onDraw centres a square of that size in the padded area, fills
 * it and then strokes a check, a dash or an outline with the same shared paint.
 */
package com.didi.payment.wallet_ui.selector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.config.IWalletCheckBoxConfig
import com.didi.payment.wallet_ui.getViewSize
import kotlin.math.ceil

/**
 * Rounded square drawn from IWalletCheckBoxConfig in three states: unchecked (outlined),
 * checked (filled with a check mark) and part checked (filled with a dash), each with disabled
 * colours. A tap checks an unchecked or part-checked box and unchecks a checked one.
 */
open class WalletCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        var globalConfig: IWalletCheckBoxConfig =
            DRouter.build(IWalletCheckBoxConfig::class.java).service ?: object : IWalletCheckBoxConfig {}
    }

    val config: IWalletCheckBoxConfig = initConfig(globalConfig)

    /**
     * Any value is stored and redrawn, even an unchanged one. Anything other than CHECKED or
     * PART_CHECKED draws as unchecked.
     */
    @WalletCheckBoxStatus
    var status: Int = WalletCheckBoxStatus.UNCHECKED
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()

    init {
        // Without this, a tap reaches performClick only once a click listener has been set.
        isClickable = true
    }

    open fun initConfig(originConfig: IWalletCheckBoxConfig): IWalletCheckBoxConfig = originConfig

    override fun performClick(): Boolean {
        // Status changes before super.performClick, so an OnClickListener already sees the new
        // value.
        status = if (status == WalletCheckBoxStatus.CHECKED) WalletCheckBoxStatus.UNCHECKED
        else WalletCheckBoxStatus.CHECKED
        return super.performClick()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The config size may be fractional and is rounded up: 18.2 with 4 px padding on each side
        // asks for 27 px.
        val size = ceil(config.getSize()).toInt()
        setMeasuredDimension(
            getViewSize(widthMeasureSpec, size + paddingLeft + paddingRight),
            getViewSize(heightMeasureSpec, size + paddingTop + paddingBottom)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = config.getSize()
        // Centre of the padded area: width 40 with padding 4 left and 8 right gives cx = 4 + 28 /
        // 2 = 18.
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        rect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2)
        val corner = config.getRectCorner()
        // The paint is shared across branches and draws, so every draw starts again from FILL.
        paint.style = Paint.Style.FILL
        when (status) {
            WalletCheckBoxStatus.CHECKED, WalletCheckBoxStatus.PART_CHECKED -> {
                val checked = status == WalletCheckBoxStatus.CHECKED
                paint.color = when {
                    checked && isEnabled -> config.getCheckedBg()
                    checked -> config.getCheckedDisableBg()
                    isEnabled -> config.getPartCheckedBg()
                    else -> config.getPartCheckedDisableBg()
                }
                canvas.drawRoundRect(rect, corner, corner, paint)
                // The path field is reused, so its old segments are cleared first.
                path.reset()
                if (checked) {
                    val w = config.getCheckedPathWidth()
                    val h = config.getCheckedPathHeight()
                    // The check mark runs from the left middle down to a point 0.6 h in, then up
                    // to the top right. With w 10 and h 8 around (20, 20), the points are (15,
                    // 20), (19.8, 24) and (25, 16).
                    path.moveTo(cx - w / 2, cy)
                    path.lineTo(cx - w / 2 + h * 0.6f, cy + h / 2)
                    path.lineTo(cx + w / 2, cy - h / 2)
                } else {
                    val w = config.getPartCheckedWidth()
                    path.moveTo(cx - w / 2, cy)
                    path.lineTo(cx + w / 2, cy)
                }
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = config.getCheckedPathStrokeWidth()
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                paint.color = config.getCheckedPathStrokeColor()
                canvas.drawPath(path, paint)
            }
            else -> {
                paint.color = if (isEnabled) config.getUncheckedBg() else config.getUncheckedDisableBg()
                canvas.drawRoundRect(rect, corner, corner, paint)
                val stroke = config.getUncheckedStrokeWidth()
                // A stroke is centred on its edge, so insetting by half its width keeps the
                // outline inside the filled square. Stroke 2 on a 20 px box gives a rect from 1 to
                // 19 whose stroke spans 0 to 20. rect is set again at the start of each draw.
                rect.inset(stroke / 2, stroke / 2)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = stroke
                paint.color = if (isEnabled) config.getUncheckedStrokeBg() else config.getUncheckedDisableStrokeBg()
                canvas.drawRoundRect(rect, corner, corner, paint)
            }
        }
    }
}
