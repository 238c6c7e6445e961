/*
 * Rewrites scheme jumps to groceryFlutterPage by mapping their path extra through
 * GroceryPathMap.holder.pathMap, then marks the extras as coming from a scheme. It returns true
 * to stop the jump when no mapping exists and false to let it go on.
 */
package com.didi.soda.customer.flutter.geocery

import com.didi.soda.router.Interceptor
import com.didi.soda.router.Request
import com.didi.soda.router.Route
import logging.AppLogger

class GroceryFlutterPageInterceptor : Interceptor {

    // 将 scheme 跳转中的 path 映射为 Flutter 路径，没有对应路径时拦截跳转
    override fun intercept(request: Request?, route: Route?): Boolean {
        val bundle = request?.getExtras()
        val uri = request?.getUrl()
        if (uri?.contains("groceryFlutterPage") == true) {
            bundle?.putBoolean("isScheme", true)
            val srcPath = bundle?.getString("path") ?: ""
            // A missing path becomes an empty key, so a request with no path is blocked unless the
            // map has an entry for the empty string.
            val destPath = GroceryPathMap.holder.pathMap()[srcPath] as String?
            if (destPath.isNullOrEmpty()) {
                AppLogger.info("GroceryPath", "no path, srcPath: $srcPath")
                return true
            }
            bundle?.putString("path", destPath)
            return false
        }
        return false
    }

}
