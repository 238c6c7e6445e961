/*
 * Serializable holder for a nullable list of authorization settings, null by default.
 */
package com.didi.payment.auth.net.model

import java.io.Serializable

data class AuthListData(
    val settings: List<AuthListSetting>? = null,
) : Serializable {

}
