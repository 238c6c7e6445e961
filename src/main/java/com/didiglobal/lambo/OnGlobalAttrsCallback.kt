package com.didiglobal.lambo

/**
 * Gives the attributes added to every span (a span's own attribute of the same key wins).
 */
fun interface OnGlobalAttrsCallback {
    fun getGlobalAttrs(): Map<String, Any?>?
}
