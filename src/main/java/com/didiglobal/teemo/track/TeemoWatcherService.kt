package com.didiglobal.teemo.track

import com.didiglobal.teemo.model.WatchData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands every watched exchange to the watchers registered in the process (e.g. a debug panel or
 * a business check), before it is reported.
 */
class TeemoWatcherService private constructor() {

    fun interface Watcher {
        fun onWatch(data: WatchData)
    }

    companion object {
        private val INSTANCE = TeemoWatcherService()

        @JvmStatic
        fun getInstance(): TeemoWatcherService = INSTANCE
    }

    private val watchers = CopyOnWriteArrayList<Watcher>()

    fun watcher(data: WatchData) {
        watchers.forEach { it.onWatch(data) }
    }
}
