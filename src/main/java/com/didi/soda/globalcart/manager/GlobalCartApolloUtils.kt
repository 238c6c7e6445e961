/*
 * Fixes the cart style once, when the companion is first initialized: 1 if GlobalContext reports
 * the new UI, otherwise 2. Later UI changes do not alter it, and hitNewStyle accepts either value.
 */
package com.didi.soda.globalcart.manager

import com.didi.soda.customer.app.GlobalContext

class GlobalCartApolloUtils {
    companion object {

        //1:新版，2：老版
        private val globalCartStyleValue: Int =
            if (GlobalContext.isNewUi()) {
                1
            } else {
                2
            }

        @JvmStatic
        val globalCartStyle: Int
            get() = globalCartStyleValue

        @JvmStatic
        fun hitNewStyle(): Boolean {
            return globalCartStyle == 1 || globalCartStyle == 2
        }


    }
}
