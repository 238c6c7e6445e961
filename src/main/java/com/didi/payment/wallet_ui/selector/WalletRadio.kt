/*
 * Draws a round selection mark from the config. The checked flag changes only through check and
 * uncheck, which do nothing when already in that state. Setting type or the enabled flag redraws.
 * onDraw centres circles of the config size in the padded area and picks one of three looks: the
 * unchecked ring, the checked dot or the PROTOCOL check mark.
 */
package com.didi.payment.wallet_ui.selector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.config.IWalletRadioConfig
import com.didi.payment.wallet_ui.getViewSize
import kotlin.math.ceil

/**
 * Round selection mark drawn from IWalletRadioConfig: unchecked is a thin ring (outer circle with
 * a large inner circle), checked a filled circle with a small inner dot, or, for the PROTOCOL
 * type, a filled circle with a check mark. Disabled states use the config's disable colours. The
 * owner checks and unchecks it; a tap does not change it.
 */
open class WalletRadio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        var globalConfig: IWalletRadioConfig =
            DRouter.build(IWalletRadioConfig::class.java).service ?: object : IWalletRadioConfig {}
    }

    val config: IWalletRadioConfig = initConfig(globalConfig)

    /**
     * Private and never changed by touch, since this view has no click handling.
     */
    private var checked = false

    @WalletRadioType
    var type: Int = WalletRadioType.COMMON
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    open fun initConfig(originConfig: IWalletRadioConfig): IWalletRadioConfig = originConfig

    fun isChecked() = checked

    fun check() {
        if (checked) return
        checked = true
        invalidate()
    }

    fun uncheck() {
        if (!checked) return
        checked = false
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = ceil(config.getSize()).toInt()
        setMeasuredDimension(
            getViewSize(widthMeasureSpec, size + paddingLeft + paddingRight),
            getViewSize(heightMeasureSpec, size + paddingTop + paddingBottom)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val radius = config.getSize() / 2
        paint.style = Paint.Style.FILL
        // An inner circle painted over the outer one leaves a ring (size minus inner size) / 2
        // wide: sizes 20 and 16 give a 2 px ring.
        if (!checked) {
            paint.color = if (isEnabled) config.getUncheckedOutColor() else config.getUncheckedOutDisableColor()
            canvas.drawCircle(cx, cy, radius, paint)
            paint.color = if (isEnabled) config.getUncheckedInnerColor() else config.getUncheckedInnerDisableColor()
            canvas.drawCircle(cx, cy, config.getUncheckedInnerSize() / 2, paint)
        } else if (type == WalletRadioType.PROTOCOL) {
            // A disabled PROTOCOL mark shares the general checked disable colour, and the check
            // stroke keeps one colour whether the view is enabled or not.
            paint.color = if (isEnabled) config.getProtocolCheckedOutColor() else config.getCheckedOutDisableColor()
            canvas.drawCircle(cx, cy, radius, paint)
            val w = config.getProtocolCheckedPathWidth()
            val h = config.getProtocolCheckedPathHeight()
            path.reset()
            // Same check geometry as WalletCheckBox: from the left middle, down to 0.6 h in, then
            // up to the top right.
            path.moveTo(cx - w / 2, cy)
            path.lineTo(cx - w / 2 + h * 0.6f, cy + h / 2)
            path.lineTo(cx + w / 2, cy - h / 2)
            // This switch to STROKE lasts only for this draw, because the next draw starts again
            // from FILL.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = config.getProtocolCheckedPathStrokeWidth()
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeJoin = Paint.Join.ROUND
            paint.color = config.getProtocolCheckedInnerColor()
            canvas.drawPath(path, paint)
        } else {
            paint.color = if (isEnabled) config.getCheckedOutColor() else config.getCheckedOutDisableColor()
            canvas.drawCircle(cx, cy, radius, paint)
            paint.color = if (isEnabled) config.getCheckedInnerColor() else config.getCheckedInnerDisableColor()
            // The inner dot is drawn over the outer circle with half of getCheckedInnerSize as its
            // radius.
            canvas.drawCircle(cx, cy, config.getCheckedInnerSize() / 2, paint)
        }
    }
}
