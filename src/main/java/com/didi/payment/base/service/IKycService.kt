/*
 * Opens a sign-up screen and reports a boolean experiment flag.
 */
package com.didi.payment.base.service

import android.content.Context

interface IKycService {

    fun go2SignUpActivity(context: Context?, sourceType: String = "2", fromResultPage: Boolean = false)

    fun getApolloExp(): Boolean
}
