/*
 * On success the password step yields an access token; on failure it yields an action and a
 * message.
 */
package com.didi.global.fintech.cashier.core.contract

interface IGlobalCashierPasswordActionCallback {
    fun onPasswordSuccess(accessToken: String)
    fun onPasswordFailed(action: String,message:String)
}
