/*
 * Holds one library's download record; libName keeps only the last path segment of name, e.g.
 * "lib/a.so" gives "a.so".
 */
package com.didi.tools.ultron.loader.data

import androidx.annotation.RestrictTo
import java.io.File

@RestrictTo(RestrictTo.Scope.LIBRARY)
data class SoRecord(val name: String, val url: String, val md5: String, val mode: Int, val xxHash: String) {
    val libName: String = File(name).name
}
