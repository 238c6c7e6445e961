package com.didi.payment.base.service

import org.json.JSONObject

/**
 * The authorization module's settings red dot: fed with the wallet home's data, asked whether
 * the dot shows.
 */
interface IFinAuthService {

    fun onDataUpdate(obj: JSONObject?)

    fun showRedDot(): Boolean
}
