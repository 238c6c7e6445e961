/*
 * Decides whether the loader may take an action (such as "loadLibraryRemote"); a denied remote
 * load falls back to the system loader.
 */
package com.didi.tools.ultron.loader

interface Controller {
    fun controlAllowed(action: String): Boolean
}
