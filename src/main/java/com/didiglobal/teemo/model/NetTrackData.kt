package com.didiglobal.teemo.model

/**
 * One broken rule: its name, the path it watched and the value found there (null: missing).
 */
class NetTrackData(val name: String?, val keyPath: String?, val keyValue: Any?)
