/*
 * A remote library that could not be loaded: no record names it, or its file could not be had.
 */
package com.didi.tools.ultron.loader

class LibraryLoadException(val libraryName: String, message: String) : Exception("$libraryName: $message")
