/*
 * Draws a filled custom shape behind this RelativeLayout's children. Its two top corners flare
 * outward over smallRadius, and its two bottom corners are rounded inward over bigRadius. The
 * radii and the fill colour come from XML attributes, and the setters change them and call
 * invalidate(). A gradient set by setBgColor(List) stays on the shared paint as a shader, so it is
 * used instead of the paint's plain colour until setBgColor(Int) clears it.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.RelativeLayout
import reporting.ExceptionReporter
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.ResourceUtils

class ShopStatusBgLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    val TAG = "ShopStatusBgLayout"
    val path = Path()
    val paint = Paint()
    var customerBgColor: Int = ResourceUtils.getColor(R.color.white)
    var bigRadius: Float = 0f
    var smallRadius:Float = 0f
    init {
        if (attrs != null) {
            // Without attributes, both radii stay 0 and the colour is white, which draws a plain
            // rectangle.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ShopStatusBgLayout)
            bigRadius = ta.getDimension(R.styleable.ShopStatusBgLayout_soldOutBigRadius, 0f)
            smallRadius = ta.getDimension(R.styleable.ShopStatusBgLayout_soldOutSmallRadius, 0f)
            customerBgColor = ta.getColor(R.styleable.ShopStatusBgLayout_soldOutCustomerBgColor, ResourceUtils.getColor(R.color.white))
            ta.recycle()
        }
    }


    override fun dispatchDraw(canvas: Canvas) {
        // The colour is reset from customerBgColor on every draw. A shader, once set, still takes
        // its place.
        paint.color = customerBgColor
        paint.style = Paint.Style.FILL
        // The shape is rebuilt on every draw, so drop the previous contours first
        path.reset()
        path.moveTo(0f, 0f)
        // The top edge runs at y = smallRadius and curves up to (0,0) and (width,0). For example,
        // with smallRadius 8 and width 100, it spans x 8..92.
        path.quadTo(0f, smallRadius, smallRadius, smallRadius)
        path.lineTo(width.toFloat() - smallRadius, smallRadius)
        path.quadTo(width.toFloat(), smallRadius, width.toFloat(), 0f)
        path.lineTo(width.toFloat(), height - bigRadius)
        path.quadTo(width.toFloat(), height.toFloat(), width - bigRadius, height.toFloat())
        path.lineTo(bigRadius, height.toFloat())
        path.quadTo(0f, height.toFloat(), 0f, height - bigRadius)
        path.close()
        canvas.drawPath(path, paint)
        // The shape is drawn before the children, so they paint on top of it.
        super.dispatchDraw(canvas)
    }
    /**
     * 设置背景颜色
     */
    fun setBgColor(color: List<String>) {
        try {
            // Any list of size one or less gets a two-slot array, because LinearGradient needs at
            // least two colours.
            var colorArr = IntArray(if (color.size <= 1) 2 else color.size)
            if (color.size <= 1) {
                // With one colour, slot 1 is set here and the loop fills slot 0, so both ends
                // match and the fill is solid. An empty list throws on color[0], and the catch
                // reports it.
                colorArr[1] = Color.parseColor(color[0])
            }
            for (i in color.indices) {
                colorArr[i] = Color.parseColor(color[i])
            }
            // The gradient runs horizontally from 0 to the width the view has at call time.
            val lg = LinearGradient(0f, height.toFloat(), width.toFloat(), height.toFloat(), colorArr, null, Shader.TileMode.CLAMP)
            paint.shader = lg
            invalidate()
        } catch (exc: Exception) {
            ExceptionReporter.report(exc, ExceptionKind.EXPECTED)
        }

    }

    fun setRadius(smallRadius: Float, bigRadius: Float) {
        this.smallRadius = smallRadius
        this.bigRadius = bigRadius
        invalidate()
    }

    /**
     * 设置背景颜色
     */
    fun setBgColor(color: Int) {
        // dispatchDraw paints with customerBgColor, so the colour is kept there
        customerBgColor = color
        paint.shader = null
        invalidate()
    }
}
