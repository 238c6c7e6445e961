package com.didiglobal.lambo

import com.didiglobal.lambo.track.BaseTrack
import com.didiglobal.lambo.track.TraceTrack
import java.util.concurrent.ConcurrentHashMap

/**
 * The tracks by trace name, one per name for the whole process; a null or empty name is the
 * default trace.
 */
object Lambo {

    const val DEFAULT_TRACE = "default"

    private val tracks = ConcurrentHashMap<String, TraceTrack>()

    @JvmStatic
    fun get(): BaseTrack = get(null)

    @JvmStatic
    fun get(traceName: String?): BaseTrack {
        val name = if (traceName.isNullOrEmpty()) DEFAULT_TRACE else traceName
        return tracks.getOrPut(name) { TraceTrack(name) }
    }
}
