/*
 * Told when the app comes to the screen (an activity starts while none was started) and when it
 * leaves it (the last started activity stops), with the time of this change and of the last
 * opposite one (0 before the first), in milliseconds since the epoch.
 */
package com.didi.soda.customer.app

interface ApplicationForeground {
    fun onBecomeForeground(currentForegroundTime: Long, lastBackgroundTime: Long)

    fun onBecomeBackground(currentBackgroundTime: Long, lastForegroundTime: Long)
}
