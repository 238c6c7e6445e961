/*
 * Serializable authorization setting with nullable type, display text, link and extra details.
 */
package com.didi.payment.auth.net.model

import java.io.Serializable

data class AuthListSetting(
    val type: String? = null,
    val title: String? = null,
    val subTitle: String? = null,
    val linkUrl: String? = null,
    val extra: AuthListSettingExtra? = null
) : Serializable {

    fun typeFinAuth(): Boolean {
        // A null type gives false; only the exact string "71" gives true.
        return type?.equals("71") ?: false
    }
}
