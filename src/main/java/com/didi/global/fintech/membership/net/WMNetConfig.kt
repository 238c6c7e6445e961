/*
 * Picks the membership server base URL on every read: the BR host when
 * MmbAppUtils.isBrazilClient() is true, otherwise the MX host.
 */
package com.didi.global.fintech.membership.net

import com.didi.global.fintech.membership.utils.MmbAppUtils

/**
 * @ClassPath com.didi.global.fintech.membership.net.WMNetConfig
 */
object WMNetConfig {
    const val WM_NET_SERVER_URL_BR = "https://hermes.api-br.example"
    const val WM_NET_SERVER_URL_MX = "https://hermes.api-mx.example"

    val membershipBaseUrl: String
        get() = if (MmbAppUtils.isBrazilClient()) WM_NET_SERVER_URL_BR else WM_NET_SERVER_URL_MX

}
