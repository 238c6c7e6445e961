/*
 * Told when a library file was downloaded (or found already downloaded) and verified.
 */
package com.didi.tools.ultron.loader

interface UltronDownloadListener {
    fun onLibDownloadSuccess(libName: String)
}
