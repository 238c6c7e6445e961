/*
 * Where the loader's events go (load start, success, failure, downloads), each under its key with
 * its fields.
 */
package com.didi.tools.ultron.loader

interface Reporter {
    fun report(key: String, info: Map<String, Any?>)
}
