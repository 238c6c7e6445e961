/*
 * Maps a switch's checked and enabled flags to one of four states, each carrying a design-token
 * name.
 */
package com.didi.payment.wallet_ui_v2.switch_.api

enum class SwitchToken(val designTokenName: String) {
    ON_ENABLED("pay99_switch_on_enabled"),
    ON_DISABLED("pay99_switch_on_disabled"),
    OFF_ENABLED("pay99_switch_off_enabled"),
    OFF_DISABLED("pay99_switch_off_disabled");
    companion object {
        /**
         * Every flag pair hits exactly one branch, so else only covers unchecked and disabled.
         */
        fun from(checked: Boolean, enabled: Boolean): SwitchToken = when {
            checked && enabled -> ON_ENABLED
            checked && !enabled -> ON_DISABLED
            !checked && enabled -> OFF_ENABLED
            else -> OFF_DISABLED
        }
    }
}
