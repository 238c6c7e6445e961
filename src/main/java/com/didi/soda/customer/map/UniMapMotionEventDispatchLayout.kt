/*
 * Wraps the map layout and reroutes touches: when consumeMapMotionEvent is true, a touch strictly
 * inside mapDisplayRectF and outside every exclusion area is dispatched to mMapLayout instead of
 * this layout's children. All other touches use normal FrameLayout dispatch. Exclusion areas are
 * maps keyed x, y, w and h, compared against the event coordinates directly.
 */
package com.didi.soda.customer.map

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.util.DimenUtil
import logging.AppLogger

/**
 * 将地图显示区域内的触摸事件分发给地图布局
 */
class UniMapMotionEventDispatchLayout : FrameLayout {
    companion object {
        const val TAG = "UniMapMotionEventDispatchLayout"
    }

    /**
     * When null, touches inside the map rectangle fall back to normal dispatch.
     */
    var mMapLayout: FrameLayout? = null
    /**
     * When null, all four edges become 0, so no point passes the strict bounds test and the map
     * layout gets no events.
     */
    var mapDisplayRectF: RectF? = null
    var consumeMapMotionEvent: Boolean = false

    /**
     * 不分发给地图布局的区域
     */
    var excludeFlutterHitAreas: List<Map<String, Float>>? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            // An action index beyond the pointer list is treated as malformed; returning false
            // reports it unhandled.
            if (ev.actionIndex >= ev.pointerCount) {
                AppLogger.e(TAG, "dispatchTouchEvent error, ev=${DimenUtil.eventToString(ev)}")
                return false
            }
            if (!consumeMapMotionEvent) {
                return super.dispatchTouchEvent(ev)
            }

            // 手势在地图显示区域内且不在排除区域时，交给地图布局处理
            val rect = mapDisplayRectF
            val left = rect?.left ?: 0F
            val top = rect?.top ?: 0F
            val right = rect?.right ?: 0F
            val bottom = rect?.bottom ?: 0F
            // Bounds are exclusive: with left 0 and right 100, a touch at x = 100 stays with this
            // layout.
            if (ev.y > top && ev.y < bottom && ev.x > left && ev.x < right && !isInExcludedArea(ev)) {
                mMapLayout?.let {
                    return it.dispatchTouchEvent(ev)
                } ?: return super.dispatchTouchEvent(ev)
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            LogErrorHelper.logException(TAG, e)
            return false
        }
    }

    /**
     * 是否在事件排除区域
     */
    fun isInExcludedArea(ev: MotionEvent): Boolean {
        // Missing keys default to 0, so an area lacking w or h has no extent and never matches.
        // Example: x 10 and w 20 match only 10 < ev.x < 30.
        excludeFlutterHitAreas?.let {
            val size = it.size
            for (i in 0 until size) {
                val area = it[i]
                val x = area["x"] ?: 0F
                val y = area["y"] ?: 0F
                val w = area["w"] ?: 0F
                val h = area["h"] ?: 0F

                if (ev.y > y && ev.y < y + h && ev.x > x && ev.x < x + w) {
                    return true
                }
            }
        }
        return false
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
