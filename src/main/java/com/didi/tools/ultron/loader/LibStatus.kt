/*
 * Declares the two states a library's presence can take.
 */
package com.didi.tools.ultron.loader

internal enum class LibStatus {
    EXIST, NOT_EXIST
}
