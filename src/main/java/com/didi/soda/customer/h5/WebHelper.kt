/*
 * The app's web side: init starts the hybrid engine (FusionEngine) that the web pages and their
 * bridge modules run on, with the application's context.
 */
package com.didi.soda.customer.h5

import android.app.Application
import com.didi.onehybrid.FusionEngine

object WebHelper {

    @JvmStatic
    fun init(application: Application) {
        FusionEngine.init(application)
    }
}
