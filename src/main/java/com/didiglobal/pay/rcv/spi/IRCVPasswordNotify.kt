/*
 * Declares how the password dialog hands off a reset-password request.
 */
package com.didiglobal.pay.rcv.spi

import android.content.Context

interface IRCVPasswordNotify {

    fun onResetPassword(context: Context?, source: String, bizLine: String, resetPwdScene: String)

}
