/*
 * Supplies the HTTP headers and URL cleanup required by the router-registered header service
 * contract, with all token work delegated to FintechTokenController. The header property builds a
 * new map on each read: first the tracking id, then everything from fintechHeader.
 */
package com.didi.payment.diff_soda.rpc

import com.didi.drouter.annotation.Service
import com.didi.global.fintech.membership.constant.MmbParam
import com.didi.global.fintech.service.http.HttpHeaderService
import com.didichuxing.omega.sdk.Omega
import com.pribeno.diff_base.rpc.FintechTokenController

@Service(function = [HttpHeaderService::class], cache = 2)
class MxHttpHeaderProvider : HttpHeaderService {
    override val fintechHeader: Map<String, String>
        get() {
        val fintechTokenController = FintechTokenController
        return mapOf(
            "didi-fintech-header-content" to with(fintechTokenController) { getHeaderContent().safeContent() }
        )
    }

    override val header: Map<String, String>
        get() {
        return HashMap<String, String>().apply {
            // The fintech servers read the Omega id under the membership's name for it.
            put(MmbParam.OMEGA_ID, Omega.getOmegaIdSafety())
            // This runs after the tracking id is put, so a fintechHeader entry with the same key
            // would replace it.
            putAll(fintechHeader)
        }
    }

    override fun removeQueryKey(url: String, keySet: Set<String>?): String {
        // Stripping the keys in keySet from url is passed straight to the token controller, and a
        // null keySet is forwarded unchanged.
        return FintechTokenController.removeToken(url, keySet)
    }

    override val isApp: Boolean
        get() {
        // This provider reports false on every read.
        return false
    }
}
