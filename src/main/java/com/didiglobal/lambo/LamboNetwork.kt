package com.didiglobal.lambo

import com.didiglobal.lambo.track.NetworkTrack
import java.util.concurrent.ConcurrentHashMap

/**
 * The network tracks by trace name; a null or empty name is the default trace.
 */
object LamboNetwork {

    private val tracks = ConcurrentHashMap<String, NetworkTrack>()

    @JvmStatic
    fun get(traceName: String?): NetworkTrack {
        val name = if (traceName.isNullOrEmpty()) Lambo.DEFAULT_TRACE else traceName
        return tracks.getOrPut(name) { NetworkTrack(name) }
    }
}
