package com.didiglobal.teemo.model

/**
 * The rules to run on one watched exchange: the config, the API key it was found under and, for
 * a BFF ability, the path that picked it.
 */
class PathConfig(val config: NetConfigData, val urlFlag: String?, val bffKeyPath: String?)
