/*
 * Times the steps of an app launch: beginTrace and endTrace around each named step (the first
 * begin and end of a name count), flags the launch carries, and track() sends one Omega event with
 * each finished step's duration in milliseconds, then starts over.
 */
package com.didi.soda.customer.foundation.tracker

import android.os.SystemClock
import com.didichuxing.omega.sdk.Omega

class LaunchAppTracker {

    companion object {
        private const val EVENT = "tech_sailing_c_app_launch"

        private val begins = HashMap<String, Long>()
        private val durations = LinkedHashMap<String, Long>()
        private val flags = HashMap<String, Any>()

        @JvmStatic
        @Synchronized
        fun beginTrace(name: String) {
            if (!begins.containsKey(name)) {
                begins[name] = SystemClock.elapsedRealtime()
            }
        }

        @JvmStatic
        @Synchronized
        fun endTrace(name: String) {
            val begin = begins[name] ?: return
            if (!durations.containsKey(name)) {
                durations[name] = SystemClock.elapsedRealtime() - begin
            }
        }

        /** 1 for the redesigned home, 2 for the other. */
        @JvmStatic
        @Synchronized
        fun attachHomeRedesignFlag(flag: Int) {
            flags["home_redesign"] = flag
        }

        /** Drops the launch's steps and flags unsent (a launch that failed to show its page). */
        @JvmStatic
        @Synchronized
        fun clear() {
            begins.clear()
            durations.clear()
            flags.clear()
        }

        @JvmStatic
        @Synchronized
        fun track() {
            if (durations.isEmpty()) {
                return
            }
            val params = HashMap<String, Any>(flags)
            params.putAll(durations)
            Omega.trackEvent(EVENT, params)
            begins.clear()
            durations.clear()
            flags.clear()
        }
    }
}
