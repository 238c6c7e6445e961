package com.didi.little

/**
 * One open file descriptor of the process: the path it points at.
 */
data class FdInfo(var path: String = "")
