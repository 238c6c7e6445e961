/*
 * Routes touches either to a separate map container or to this layout's own children. While
 * allFlutterEvent is set, every event takes the normal FrameLayout path. When it is cleared and
 * sodaMapView is set, touches inside a vertical band bounded by mapPaddingTop and mapPaddingBottom
 * go straight to the map view instead.
 */
package com.didi.soda.customer.widget.xpanel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.didi.app.nova.support.util.DisplayUtils

/**
 *  用于点击事件的转发
 */
class NewXPanelFrameTouchLayout: FrameLayout{

    /**
     * 地图容器
     */
    var sodaMapView: FrameLayout? = null

    var mapPaddingTop: Double = 0.0
    var mapPaddingBottom: Double = 0.0

    /**
     * Each entry describes a rectangle with x, y, width and height keys in dp; a missing key
     * counts as 0.
     */
    var hitFrames: List<Map<String, Double>>? = null

    var allFlutterEvent: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun isTouchInHitFrames(ev: MotionEvent): Boolean {
        hitFrames?.let { frames ->
            if (frames.isEmpty()) return false
            for (frame in frames) {

                val x = frame["x"]?.toFloat() ?: 0F
                val y = frame["y"]?.toFloat() ?: 0F
                val width = frame["width"]?.toFloat() ?: 0F
                val height = frame["height"]?.toFloat() ?: 0F

                val realX = DisplayUtils.dip2px(context, x)
                val realY = DisplayUtils.dip2px(context, y)
                val realWidth = DisplayUtils.dip2px(context, width)
                val realHeight = DisplayUtils.dip2px(context, height)
                // Bounds are strict: at density 2, a frame at y 20 dp with height 50 dp matches
                // only touches whose y lies between 40 and 140 px, with both edges excluded.
                if (ev.y > realY && ev.y < realY + realHeight && ev.x > realX && ev.x < realX + realWidth) {
                    return true
                }
            }
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (allFlutterEvent) return super.dispatchTouchEvent(ev)
        val togound = sodaMapView?.let {
            // Example at density 2: a height of 1000 px with a top of 50 dp and a bottom of 100 dp
            // gives a band from 100 to 800 px, exclusive at both ends.
            if (ev.y < this.height - DisplayUtils.dip2px(context, mapPaddingBottom.toFloat()) && ev.y > DisplayUtils.dip2px(context, mapPaddingTop.toFloat())) {
                it.dispatchTouchEvent(ev)
            } else {
                super.dispatchTouchEvent(ev)
            }
        } ?: super.dispatchTouchEvent(ev)
        return togound

    }
}
