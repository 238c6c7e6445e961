/*
 * Told, on the main thread, whether a remote library load succeeded.
 */
package com.didi.tools.ultron.loader

interface Callback {
    fun onSuccess()

    fun onFailure(throwable: Throwable)
}
