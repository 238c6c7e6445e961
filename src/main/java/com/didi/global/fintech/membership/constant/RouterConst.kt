/*
 * Builds a router URI from scheme, host and path, copies string parameters into the request as
 * extras, starts it, and relays the activity result.
 */
package com.didi.global.fintech.membership.constant

import android.content.Context
import android.content.Intent

import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback

object RouterConst {
    /**
     * The default scheme is the pattern ".*", so a call with `host` "membership" and `path`
     * "/main" builds ".*://membership/main".
     */
    const val SCHEME = ".*"
    const val HOST = "membership"

    const val LAUNCH = "/launch"
    const val MAIN = "/main"
    const val WEB_PAGE = "/web_page"
    const val FACE_PAGE = "/face_page"
    const val TEST = "/test"
    const val DEBUG = "/debug"
    const val CORE_COUNTRY_LIST_PATH = "/country_list"

    const val PATH_RETAIN = "/retain"
    const val PATH_BIOMETRIC = "/biometric"

    fun start(
        context: Context,
        scheme: String = SCHEME,
        host: String,
        path: String,
        params: Map<String, String>? = null,
        callback: RouterCallback.ActivityCallback? = null,
    ) {
        // `path` is appended directly after `host`, so it must start with "/", as every path
        // constant here does.
        val request = DRouter.build("$scheme://$host$path")

        //设置请求参数
        params?.keys?.forEach { key ->
            request.putExtra(key, params[key])
        }

        // Forwards the activity result to the optional caller callback
        request.start(context, object : RouterCallback.ActivityCallback() {
            // A result is always delivered here. When the caller passed no callback, the result is
            // dropped.
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                callback?.onActivityResult(resultCode, data)
            }
        })
    }
}
