/*
 * Configures and refreshes the floating VoIP call bubble for the OneFloat library. decorate builds
 * the float from a fixed layout, starts its chronometer from a call start time, wires clicks to
 * the FloatJumpDelegate and excludes the web container and listed activities. update later feeds
 * new status and time into the same view, found under the "one_float_web" tag. Both paths share
 * startTime and voipStatus, and both report the view and status to GlobalCsVoipFloatManager.
 */
package com.didi.onefloat.globalcsvoipfloat

import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import com.didi.onefloat.OneFloat
import com.didi.onefloat.config.OnInvokeView
import com.didi.onefloat.fusion.FloatDecorator
import com.didi.onefloat.fusion.FloatWebHelper
import com.didi.onefloat.globalcsvoipfloat.enums.VoipStatus
import com.didi.onefloat.globalcsvoipfloat.utils.DisplayUtils
import com.didi.onefloat.lifecycle.LifecycleUtil
import com.didi.onefloat.log.FloatLog
import org.json.JSONObject

/**
 * 自定义的oneFloat装饰器，仅在该装饰器中做一些适配
 */
class GlobalCsVoipOneFloatDecorator(type: String, val delegate: FloatJumpDelegate) : FloatDecorator(type) {
    /**
     * Call start in wall-clock milliseconds, read from the "time" param and kept when params or
     * that key are absent. A value of 0 means unknown, which leaves the chronometer at zero and
     * stopped.
     */
    private var startTime: Long = 0
    private var voipStatus : Int = VoipStatus.NONE.ordinal
    private val logTag = "GlobalCsVoipOneFloatDecorator"

    override fun decorate(params: JSONObject?, builder: OneFloat.Builder): OneFloat.Builder {
        startTime = params?.optLong("time", startTime) ?: startTime
        val application = GlobalCsVoipFloatManager.application
        // With an application, the vertical offset is minus 160 dp converted to pixels; without
        // one, it falls back to the raw value 160.
        val point = if (application != null) {
            -DisplayUtils.dpToPx(application, 160)
        } else {
            160
        }
        val floatBuilder = builder
            .setLayout(R.layout.global_cs_voip_float_view_default_layout, object : OnInvokeView {
                @Override
                override fun invoke(view: View) {
                    FloatLog.i(logTag, "invoke params: $params")
                    GlobalCsVoipFloatManager.setFloatView(view)
                    val riderTimer: Chronometer = view.findViewById(R.id.rider_timer)
                    if(riderTimer.visibility == View.VISIBLE) {
                        if (startTime == 0L) {
                            riderTimer.base = SystemClock.elapsedRealtime()
                        } else {
                            // Moves the base back by the elapsed wall time. For example, a
                            // startTime 90 000 ms before now makes the chronometer read 01:30.
                            riderTimer.base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startTime)
                            riderTimer.start()
                        }
                    }

                    view.setOnClickListener { v ->
                        FloatLog.i(logTag, "invoke OnClick")
                        // If no activity has been resumed yet, the click is ignored.
                        LifecycleUtil.lastResumedActivity?.let {
                            delegate.backToFloatWebContainer(it)
                        }
                    }
                }
            })
            .setFloatCallback {
                beforeDismiss {
                    FloatLog.i(logTag, "decorate beforeDismiss")
                    // Before removal, the timer is frozen and hidden, and the status text is shown
                    // in its place.
                    it?.findViewById<Chronometer>(R.id.rider_timer)?.apply {
                        this.stop()
                        this.visibility = View.GONE
                    }
                    // 显示 仅语音
                    it?.findViewById<TextView>(R.id.rider_tv_voip_status)?.visibility = View.VISIBLE
                }
            }
          .setSideMargin(0)
          .setExtraInfo(mutableMapOf<String, Any>())
          .setGravity(
            Gravity.END or Gravity.BOTTOM,
            0,
            point
        )
            .setAnimator(null)
        // 不在容器页面上显示悬浮窗
        FloatLog.i(logTag, "decorate setFilter")
        FloatWebHelper.floatWebContainer?.let { floatBuilder.setFilter(it) }

        // Adds each of the manager's extra activities to the same filter as the web container.
        val filterActivitySet =  GlobalCsVoipFloatManager.filterActivitySet
        if(filterActivitySet != null && filterActivitySet.isNotEmpty()){
            filterActivitySet.forEach {
                floatBuilder.setFilter(it)
            }
        }
        return floatBuilder
    }

    override fun dismiss(params: JSONObject?) {
        // Dismisses the float by its tag and clears the stored status by passing an empty map.
        OneFloat.control("one_float_web")?.dismiss()
        GlobalCsVoipFloatManager.setVoipStatus(mutableMapOf())
    }

    override fun update(params: JSONObject?) {
        // optInt yields 0 when "status" is absent, so a missing status is treated as ordinal 0.
        // Values outside the enum's ordinal range leave voipStatus unchanged.
        val cStatus : Int? = params?.optInt("status")
        //少状态处理兜底
        if((cStatus != null) && (cStatus >= 0) && (cStatus < VoipStatus.values().size)){
            voipStatus = cStatus
            //重置状态
            val statusMap = mutableMapOf<String,Int>()
            statusMap["status"] = voipStatus
            GlobalCsVoipFloatManager.setVoipStatus(statusMap)
        }
        startTime = params?.optLong("time", startTime) ?: startTime
        OneFloat.control("one_float_web")?.floatView?.apply {
            GlobalCsVoipFloatManager.setFloatView(this)
            val riderTimer: Chronometer = this.findViewById(R.id.rider_timer)
            when(voipStatus){
                // At end of call, the timer is only stopped, and the method returns before the
                // restart below.
                VoipStatus.END_OF_CALL.ordinal -> {
                    OneFloat.control("one_float_web")?.floatView?.findViewById<Chronometer>(R.id.rider_timer)?.apply {
                        this.stop()
                    }
                    return
                }
            }
            if(riderTimer.visibility == View.VISIBLE) {
                if (startTime == 0L) {
                    riderTimer.base = SystemClock.elapsedRealtime()
                } else {
                    riderTimer.base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startTime)
                    riderTimer.start()
                }
            }
        }
    }
}
