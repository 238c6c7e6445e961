/*
 * The main page's foreground listener: each time the app comes back to the screen it tracks how
 * long it was away, under the main page's scope.
 */
package com.didi.soda.home.delegate

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.app.ApplicationForeground
import com.didi.soda.customer.foundation.tracker.OmegaTracker

class CustomerApplicationForegroundImpl(private val scopeContext: ScopeContext?) : ApplicationForeground {

    override fun onBecomeForeground(currentForegroundTime: Long, lastBackgroundTime: Long) {
        if (lastBackgroundTime > 0) {
            OmegaTracker.Builder.create("sailing_c_x_app_foreground", scopeContext)
                    .addEventParam("background_duration", currentForegroundTime - lastBackgroundTime)
                    .build().track()
        }
    }

    override fun onBecomeBackground(currentBackgroundTime: Long, lastForegroundTime: Long) {
    }
}
