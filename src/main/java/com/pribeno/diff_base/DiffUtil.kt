/*
 * The wallet's per-app differences: each app registers its own value for a diff key once (the
 * route ROUTER_DIFF_INDEX).
 */
package com.pribeno.diff_base

object DiffUtil {
    private val values = HashMap<String, Any>()

    @Volatile
    private var init = false

    @JvmStatic
    fun isInit(): Boolean = init

    @JvmStatic
    fun setInit(init: Boolean) {
        this.init = init
    }

    @JvmStatic
    fun putDiffValue(key: String, value: Any) {
        values[key] = value
    }
}
