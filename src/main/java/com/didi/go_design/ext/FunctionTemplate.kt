/*
 * Runs block only when every argument is non-null; otherwise it returns null without calling it.
 */
package com.didi.go_design.ext

inline fun <R> doIfNotNull(vararg args: Any?, block: () -> R): R? {
    if (args.filterNotNull().size == args.size) {
        return block.invoke()
    }
    return null
}
