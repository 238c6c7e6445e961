package com.didi.soda.customer.foundation.util

import com.didichuxing.apollo.sdk.Apollo

/**
 * Image-list settings from the remote toggle soda_c_glide_config: the largest fling speed (dp per
 * second) a list allows, 0 when the toggle is off or gives none.
 */
object GlideConfig {
    @JvmStatic
    fun getMaxFlingVelocity(): Int {
        val toggle = Apollo.getToggle("soda_c_glide_config")
        return if (toggle.allow()) toggle.experiment.getIntParam("max_fling_velocity", 0) else 0
    }
}
