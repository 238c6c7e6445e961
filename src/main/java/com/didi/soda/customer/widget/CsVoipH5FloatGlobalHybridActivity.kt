/*
 * Opens a web page in a separate task through a static helper that puts a WebConfig into the
 * intent. It then passes each lifecycle event to a GlobalCsFloatTaskChangeProxy after the base web
 * activity has handled it.
 */
package com.didi.soda.customer.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.didi.onefloat.globalcsvoipfloat.GlobalCsFloatTaskChangeProxy
import com.didi.soda.customer.h5.CustomerWebActivity
import com.didi.soda.web.config.WebConfig
import kotlin.jvm.JvmStatic

/**
 * <p> 客服电话H5悬浮窗口容器
 */
class CsVoipH5FloatGlobalHybridActivity : CustomerWebActivity() {

    private val floatTaskProxy: GlobalCsFloatTaskChangeProxy = GlobalCsFloatTaskChangeProxy()

    companion object {
        @JvmStatic
        fun showFloatingWebActivity(activity: Activity, globalCsVoipH5Url: String) {
            val config = WebConfig()
            config.url = globalCsVoipH5Url
            // The title bar is turned off for this page.
            config.showTitleBar = false

            val intent = Intent()
            intent.putExtra("WebPage.Key.WebConfig", config)
            intent.setClass(activity, CsVoipH5FloatGlobalHybridActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK starts the page in its own task, and the override of finish
            // below ends that whole task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The proxy gets the launch intent after the base activity has set up the page.
        floatTaskProxy.onCreate(this, intent)
    }

    override fun onResume() {
        super.onResume()
        floatTaskProxy.onResume(this)
    }

    override fun onStop() {
        super.onStop()
        floatTaskProxy.onStop(this)
    }

    /**
     * Back presses go only to the proxy, and super is never called, so the default finish-on-back
     * does not run here.
     */
    override fun onBackPressed() {
        floatTaskProxy.onBackPressed(this)
    }

    /**
     * Every finish, including one triggered inside the base class, removes the whole task.
     */
    override fun finish() {
        finishAndRemoveTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        floatTaskProxy.onDestroy()
    }
}
