/*
 * Reads the membership's remote toggles: a string parameter of a toggle, and the source a flow
 * reports under, which a toggle may map to another name.
 */
package com.didi.global.fintech.membership.utils

import com.didichuxing.apollo.sdk.Apollo

object MmbApolloUtil {

    /** Toggle whose parameters map a caller's source to the source the membership reports. */
    private const val SOURCE_TOGGLE = "fintech_membership_source_map"

    /**
     * The string parameter [key] of toggle [name], or [default] when the toggle is off or lacks
     * the parameter.
     */
    @JvmStatic
    fun getParam(name: String, key: String, default: String): String {
        val toggle = Apollo.getToggle(name)
        if (!toggle.allow()) return default
        return toggle.experiment?.getStringParam(key, default) ?: default
    }

    /** The source mapped by the source toggle, or [source] itself when it maps nothing. */
    @JvmStatic
    fun getMmbSource(source: String): String {
        val mapped = getParam(SOURCE_TOGGLE, source, "")
        return if (mapped.isEmpty()) source else mapped
    }
}
