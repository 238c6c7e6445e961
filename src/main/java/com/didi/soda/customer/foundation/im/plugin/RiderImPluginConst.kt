/*
 * Constants for the rider IM plugin, read statically through the companion object.
 */
package com.didi.soda.customer.foundation.im.plugin

/**
 * 持有IM RiderPlugin需要的常量
 * 如 pluginCode 等
 */
class RiderImPluginConst {
    companion object {
        /**
        * RiderIm Plugin Code
        */
        const val riderImPluginCode: Int = 100004
        /**
         * Plugin Code Text
         */
        const val riderImPluginCodeText: String = "100004"
        /**
         * Plugin flags
         */
        const val riderImPluginFlags: Int = 393232
    }
}
