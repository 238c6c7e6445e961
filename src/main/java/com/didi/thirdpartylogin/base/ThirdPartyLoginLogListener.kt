/*
 * Callback through which third-party login code passes possibly null log text.
 */
package com.didi.thirdpartylogin.base

interface ThirdPartyLoginLogListener{
    fun addLogWithTab(log: String?)
}
