/*
 * Paints the optional full-view mask, then the dot animation centered in the view, delegating the
 * dots and their animation to LoadingDotRenderer.
 */
package com.didi.payment.wallet_ui_v2.loading.render

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.didi.payment.wallet_ui_v2.button.render.LoadingDotRenderer
import com.didi.payment.wallet_ui_v2.loading.spec.LoadingResolvedSpec

/** FinLoading 渲染器实现，委托 LoadingDotRenderer 绘制点阵，管理遮罩和可点击状态 */
class FinLoadingRenderer(private val view: View) : LoadingRenderer {

    private val dotRenderer = LoadingDotRenderer(view)
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas, width: Int, height: Int, spec: LoadingResolvedSpec) {
        if (spec.hasMask) {
            // The color is set before the alpha because setting the color replaces the alpha, so
            // maskAlpha overrides the color's own alpha.
            maskPaint.color = spec.maskColorInt
            maskPaint.alpha = spec.maskAlpha
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        }

        val chartSize = spec.containerSizePx
        // Centers the square dot area: a 1080px width with a 120px container gives an offsetX of
        // 480.
        val offsetX = (width - chartSize) / 2f
        val offsetY = (height - chartSize) / 2f

        canvas.save()
        canvas.translate(offsetX, offsetY)
        dotRenderer.render(canvas, chartSize, chartSize, spec.dotColorInt)
        canvas.restore()
    }

    override fun show(spec: LoadingResolvedSpec) {
        dotRenderer.start()
        if (spec.hasMask) {
            // A clickable view receives touch events, which lets FinLoading swallow them under the
            // mask.
            view.isClickable = true
        }
    }

    override fun hide(spec: LoadingResolvedSpec) {
        dotRenderer.stop()
        if (spec.hasMask) {
            view.isClickable = false
        }
    }

    override fun onDetached() {
        dotRenderer.onDetached()
    }
}
