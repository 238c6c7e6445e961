/*
 * What the host sets for the login kit: the country the device is in, the law texts the sign-in
 * names (the hint of the terms to accept, the data-export law page), and the session id of the
 * sign-in now running.
 */
package com.didi.unifylogin.api

object LoginPreferredConfig {

    private val locationCountry: String? = null
    private val lawHint: String = ""
    private var loginSessionId: String? = null

    /** The data-export law page; the sign-in asks for that agreement only when it is set. */
    @JvmStatic
    var dataExportLawUrl: String? = null

    /** The device's country, an ISO 3166 two-letter code, or null when not known. */
    @JvmStatic
    fun getLocationCountry(): String? = locationCountry

    @JvmStatic
    fun getLawHint(): String = lawHint

    @JvmStatic
    fun getLoginSessionId(): String? = loginSessionId

    @JvmStatic
    fun setLoginSessionId(sessionId: String?) {
        loginSessionId = sessionId
    }
}
