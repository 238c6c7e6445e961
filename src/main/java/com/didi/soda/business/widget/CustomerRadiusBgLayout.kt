/*
 * Draws a filled shape along the right edge behind its children, with a curve whose size is
 * radius, and then lets RelativeLayout draw the children on top. Color and radius come from XML
 * attributes. They can be changed later through setRadius and the two setBgColor overloads, and
 * each of these invalidates to redraw.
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

import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.ResourceUtils

import reporting.ExceptionReporter

class CustomerRadiusBgLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val tag: String = "StepperBgLayout"

    //圆角半径
    private var radius: Float = 0F

    private var path = Path()
    private var paint = Paint()

    private var bgColor: Int = ResourceUtils.getColor(R.color.white)

    /**
     * Attributes are read only when the view is inflated from XML. Otherwise radius stays 0 and
     * the color stays white.
     */
    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomerRadiusBgLayout)
            radius = ta.getDimension(R.styleable.CustomerRadiusBgLayout_smallRadius, 0F)
            bgColor = ta.getColor(R.styleable.CustomerRadiusBgLayout_customerBgColor, ResourceUtils.getColor(R.color.white))


            ta.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        paint.color = bgColor
        paint.style = Paint.Style.FILL
        // The shape is rebuilt on every draw, so drop the previous contours first
        path.reset()
        // With width 100 and radius 10, the path starts at (100,0), curves through control point
        // (100,10) to (90,10), runs straight to (100,height) and closes back to the start.
        path.moveTo(width.toFloat(), 0F)
        path.quadTo(width.toFloat(), radius, width.toFloat() - radius, radius)
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
        // Drawing the path before super keeps the children painted above it.
        super.dispatchDraw(canvas)
    }

    /**
     * Turns color strings into a horizontal gradient from x=0 to the view's width at call time. A
     * single color fills both array slots (slot 1 explicitly, slot 0 in the loop), which gives a
     * flat color. An empty list or an unparsable string throws inside the try and is reported
     * rather than crashing.
     */
    fun setBgColor(colorList: List<String>) {
        try {
            var colorIntArray =  IntArray(if(colorList.size<=1) 2 else  colorList.size)
            if(colorList.size<=1){
                colorIntArray[1] = Color.parseColor(colorList[0])
            }
            colorList.forEachIndexed { index, s -> colorIntArray[index] = Color.parseColor(s) }

            //当前视图高度
            var ln1 = LinearGradient(0f, height.toFloat(), width.toFloat(), height.toFloat(), colorIntArray, null, Shader.TileMode.CLAMP)
            paint.setShader(ln1)
            invalidate()
        }catch (e:Exception){
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
        }

    }

    fun setRadius(smallRadius: Float) {
        radius = smallRadius
        invalidate()
    }

    fun setBgColor(color: Int) {

        bgColor = color
        paint.shader = null
        paint.color = color
        invalidate()
    }


}
