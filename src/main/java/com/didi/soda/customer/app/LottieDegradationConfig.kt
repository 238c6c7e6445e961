package com.didi.soda.customer.app

import com.airbnb.lottie.RenderMode
import com.didichuxing.apollo.sdk.Apollo

/**
 * How Lottie animations are drawn, from the remote toggle soda_c_lottie_degradation: shadows kept
 * (shadow_switch 1), the render mode (render_mode 1 hardware, 2 software, else automatic) and
 * asynchronous updates (async_updates_switch 1). With the toggle off: shadows, automatic, no async.
 */
object LottieDegradationConfig {
    private fun param(key: String, default: Int): Int {
        val toggle = Apollo.getToggle("soda_c_lottie_degradation")
        return if (toggle.allow()) toggle.experiment.getIntParam(key, default) else default
    }

    @JvmStatic
    fun getShadowSwitch(): Int = param("shadow_switch", 1)

    @JvmStatic
    fun getRenderMode(): RenderMode = when (param("render_mode", 0)) {
        1 -> RenderMode.HARDWARE
        2 -> RenderMode.SOFTWARE
        else -> RenderMode.AUTOMATIC
    }

    @JvmStatic
    fun getAsyncUpdatesSwitch(): Int = param("async_updates_switch", 0)
}
