package com.didiglobal.lambo

/**
 * Sees every span's attributes before the span is kept and returns the attributes to keep.
 */
fun interface OnAttrsFilterCallback {
    fun filterAttrs(traceName: String, spanName: String, attrs: Map<String, Any?>): Map<String, Any?>
}
